/*
 * Drives the analyzer under Robolectric from the form to the finished report. MainActivity's URL
 * field, switches and button write the static urlStr and metatagParameters of
 * MetatagAnalyzerActivity, which builds its report through TaskPresenter when created. Pages come
 * from a local TestServer, where a held page waits for release, so a test can see the loading
 * state first or let it time out. As those fields are static, each report test sets them before
 * building the activity. The last two tests call TaskPresenter directly to check its messages and
 * status with no activity.
 */
package com.zalteria.app.metatagtools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zalteria.app.metatagtools.models.MetatagParamModel;
import com.zalteria.app.metatagtools.models.MetatagReportModel;
import com.zalteria.app.metatagtools.models.TaskModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.List;

import static com.zalteria.app.metatagtools.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeTest {

    /**
     * Has a title of 29 characters, an author whose content is only spaces, a verification code,
     * and meta, http-equiv, Open Graph, Dublin Core and link tags, covering what the first report
     * test looks for.
     */
    private static final String FULL_PAGE = "<html lang=\"en\"><head><meta charset=\"UTF-8\">"
            + "<title>A page title of a good length</title>"
            + "<meta name=\"description\" content=\"A description of the page that is long enough to be good.\">"
            + "<meta name=\"viewport\" content=\"width=device-width\">"
            + "<meta name=\"keywords\" content=\"seo, meta, tags\">"
            + "<meta name=\"robots\" content=\"index, follow\">"
            + "<meta name=\"google-site-verification\" content=\"code123\">"
            + "<meta name=\"author\" content=\"  \">"
            + "<meta property=\"og:title\" content=\"Graph title\">"
            + "<meta name=\"DC.creator\" content=\"Dublin creator\">"
            + "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">"
            + "<link rel=\"canonical\" href=\"https://example.com/\"></head><body></body></html>";

    /**
     * Turns the form's three switches into a fresh model: check, advice and verification codes, in
     * that order.
     */
    private static MetatagParamModel parameters(boolean check, boolean advice, boolean verifyCodes) {
        MetatagParamModel parameters = new MetatagParamModel();
        parameters.setCheckAnalize(check);
        parameters.setShowAdvice(advice);
        parameters.setSearchEngineVerifyCode(verifyCodes);
        return parameters;
    }

    /**
     * Null when no view has the id, which is how callers read that no snackbar is shown.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void urlFieldChecksTheUrlWhenItLosesFocus() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextInputLayout box = activity.findViewById(R.id.input_url_box);
        EditText field = box.getEditText();
        // Any focusable view works as the place to move focus to.
        View otherView = activity.findViewById(R.id.switch_metatags_check);

        field.requestFocus();
        // Focusing the field raises the soft keyboard.
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        String[][] cases = {
                {"", activity.getString(R.string.metatag_analyzer_enter_url_error)},
                {"ftp://example.com/", activity.getString(R.string.metatag_analyzer_enter_url_error2)},
                {"http://", activity.getString(R.string.metatag_analyzer_enter_url_error3)},
                {"https://www.example.com/page", null},
        };
        // Each case types while focused and then moves focus away: urlStr follows the text at
        // once, while the error is only set once focus leaves; the case's URL is the failure
        // message.
        for (String[] c : cases) {
            field.requestFocus();
            field.setText(c[0]);
            assertEquals(c[0], MetatagAnalyzerActivity.urlStr);
            otherView.requestFocus();
            assertEquals(c[0], c[1], box.getError() == null ? null : box.getError().toString());
        }
    }

    @Test
    public void switchesSetTheReportParameters() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Switch check = activity.findViewById(R.id.switch_metatags_check);
        Switch advice = activity.findViewById(R.id.switch_metatags_advice);
        Switch verifyCodes = activity.findViewById(R.id.switch_metatags_search_engine);
        // The same static instance that the switches write to; by default check is on and advice
        // off.
        MetatagParamModel parameters = MetatagAnalyzerActivity.metatagParameters;
        assertTrue(parameters.isCheckAnalize());
        assertFalse(parameters.isShowAdvice());

        // Advice cannot be on without check: checking advice turns check back on, and unchecking
        // check clears advice, with the model following both switches.
        check.setChecked(false);
        advice.setChecked(true);
        assertTrue(check.isChecked());
        assertTrue(parameters.isCheckAnalize() && parameters.isShowAdvice());
        check.setChecked(false);
        assertFalse(advice.isChecked());
        assertFalse(parameters.isCheckAnalize() || parameters.isShowAdvice());
        verifyCodes.setChecked(true);
        assertTrue(parameters.isSearchEngineVerifyCode());
    }

    @Test
    public void analyzeStartsTheReportOnlyForAnAcceptedUrl() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextInputLayout box = activity.findViewById(R.id.input_url_box);
        View fab = activity.findViewById(R.id.fab);

        // An empty URL gives no new activity and a snackbar with the same message the field shows.
        box.getEditText().setText("");
        fab.performClick();
        // Idling the main looper lets the snackbar be added to the view tree before its text is
        // read.
        shadowOf(activity.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.metatag_analyzer_enter_url_error),
                text(activity, com.google.android.material.R.id.snackbar_text));

        // An accepted URL starts the report activity.
        box.getEditText().setText("https://www.example.com/");
        fab.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MetatagAnalyzerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void reportShowsLoadingThenTheRowsOfEachSection() throws Exception {
        try (TestServer server = TestServer.http()) {
            // The held page does not answer until release, so the loading state can be seen first.
            MetatagAnalyzerActivity.urlStr = server.held("/", FULL_PAGE);
            MetatagAnalyzerActivity.metatagParameters = parameters(true, true, true);
            MetatagAnalyzerActivity activity = Robolectric.buildActivity(MetatagAnalyzerActivity.class).setup().get();
            TextView report = activity.findViewById(R.id.report_output);
            View reportScroll = (View) report.getParent();
            // The report's scroll parent stays GONE while loading.
            assertEquals(View.GONE, reportScroll.getVisibility());

            server.release();
            // After release the test polls until the report becomes visible.
            waitFor(() -> reportScroll.getVisibility() == View.VISIBLE);
            String text = report.getText().toString();
            // The report text begins with the status line and the URL, each followed by a newline.
            assertTrue(text, text.startsWith("HTTP OK 200\n" + MetatagAnalyzerActivity.urlStr + "\n"));
            // Each upper-cased section heading must be found after the previous one, so the eight
            // sections appear in this order; starting from 0 also puts the first heading after the
            // header lines.
            int last = 0;
            for (int section : new int[]{R.string.metatag_analyzer_section_important,
                    R.string.metatag_analyzer_section_verify_code, R.string.metatag_analyzer_section_all_meta_html5,
                    R.string.metatag_analyzer_section_all_metanames, R.string.metatag_analyzer_section_all_httpequiv,
                    R.string.metatag_analyzer_section_all_dublincore, R.string.metatag_analyzer_section_all_opengraph,
                    R.string.metatag_analyzer_section_all_linkrelations}) {
                int at = text.indexOf(activity.getString(section).toUpperCase() + "\n");
                assertTrue(text, at > last);
                last = at;
            }
            // A worked length: the title has 29 characters, shown under its text, followed by the
            // advice for a good title.
            assertTrue(text, text.contains("Title\nA page title of a good length\n29 characters\n"
                    + activity.getString(R.string.metatag_analyzer_advice_title_good) + "\n"));
            assertTrue(text.contains("google-site-verification\ncode123\nGoogle\n"));
            // A spaces-only author is reported with the empty-data message.
            assertTrue(text.contains("author\n" + activity.getString(R.string.metatag_analyzer_data_empty) + "\n"));
            assertTrue(text.contains("og:title\nGraph title\n") && text.contains("DC.creator\nDublin creator\n"));
            assertTrue(text.contains("X-UA-Compatible\nIE=edge\n") && text.contains("canonical\nhttps://example.com/\n"));
            // With check on, the row's heading carries a green colour span.
            Spanned spanned = (Spanned) report.getText();
            int title = text.indexOf("Title\n");
            ForegroundColorSpan[] colours = spanned.getSpans(title, title + 1, ForegroundColorSpan.class);
            assertEquals(activity.getColor(R.color.md_green_700), colours[0].getForegroundColor());
        }
    }

    @Test
    public void reportWithoutCheckOrAdviceHasNoColoursOrAdvice() throws Exception {
        try (TestServer server = TestServer.http()) {
            // A page with only a title, with check and advice off but verification codes on.
            MetatagAnalyzerActivity.urlStr = server.html("/", "<html><head><title>Short</title></head></html>");
            MetatagAnalyzerActivity.metatagParameters = parameters(false, false, true);
            MetatagAnalyzerActivity activity = Robolectric.buildActivity(MetatagAnalyzerActivity.class).setup().get();
            TextView report = activity.findViewById(R.id.report_output);
            waitFor(() -> ((View) report.getParent()).getVisibility() == View.VISIBLE);

            String text = report.getText().toString();
            // Without check the important section is left out, and without advice the missing-code
            // advice too; absent tags show the null-data message.
            assertFalse(text.contains(activity.getString(R.string.metatag_analyzer_section_important).toUpperCase()));
            assertFalse(text.contains(activity.getString(R.string.metatag_analyzer_advice_verify_code_empty)));
            assertTrue(text.contains(activity.getString(R.string.metatag_analyzer_data_null) + "\n"));
            Spanned spanned = (Spanned) report.getText();
            // Any colour span present must be plain black.
            for (ForegroundColorSpan colour : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)) {
                assertEquals(android.graphics.Color.BLACK, colour.getForegroundColor());
            }
        }
    }

    @Test
    public void failuresShowTheErrorViewAndTheirMessage() throws Exception {
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so a connection to it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try (TestServer server = TestServer.http(); TestServer secure = TestServer.https()) {
            // Columns: URL, expected error title, expected summary, and whether a snackbar with
            // the title is expected; only the refused connection expects none. The slow page is
            // never released, so it ends in the timeout.
            Object[][] cases = {
                    {server.page("/403", 403, "text/html", ""), R.string.network_error_403_label, R.string.network_error_403_summary, true},
                    {server.page("/404", 404, "text/html", ""), R.string.network_error_404_label, R.string.network_error_404_summary, true},
                    {server.page("/500", 500, "text/html", ""), R.string.network_error_500_label, R.string.network_error_500_summary, true},
                    {server.page("/503", 503, "text/html", ""), R.string.network_error_503_label, R.string.network_error_503_summary, true},
                    {server.page("/png", 200, "image/png", "png"), R.string.network_error_minetype_unsupported_label, R.string.network_error_minetype_unsupported_summary, true},
                    {secure.html("/", "<html></html>"), R.string.network_error_SSL_label, R.string.network_error_SSL_summary, true},
                    {"http://no-such-host.invalid/", R.string.network_error_DNS_label, R.string.network_error_DNS_summary, true},
                    {"http://127.0.0.1:" + closedPort + "/", R.string.network_error_refused_label, R.string.network_error_refused_summary, false},
                    {server.held("/slow", ""), R.string.network_error_timeout_label, R.string.network_error_timeout_summary, true},
            };
            for (Object[] c : cases) {
                ActivityController<MetatagAnalyzerActivity> report = runReport((String) c[0]);
                MetatagAnalyzerActivity activity = report.get();
                assertEquals(c[0].toString(), activity.getString((int) c[1]), text(activity, R.id.error_title));
                assertEquals(activity.getString((int) c[2]), text(activity, R.id.error_summary));
                assertEquals((boolean) c[3] ? activity.getString((int) c[1]) : null,
                        text(activity, com.google.android.material.R.id.snackbar_text));
                // Material shows one snackbar at a time, and holds the one that waits only by a weak
                // reference that a garbage collection may clear: end this case's activity, so that its
                // snackbar is gone before the next case shows one.
                report.pause().stop().destroy();
            }
            // Status 418 has no case above and ends in the generic title, with the raw message as
            // summary.
            MetatagAnalyzerActivity activity = runReport(server.page("/418", 418, "text/html", "")).get();
            assertEquals("Unknown Error:", text(activity, R.id.error_title));
            assertTrue(text(activity, R.id.error_summary).startsWith("418 HTTP error fetching URL"));
        }
    }

    /**
     * Changes only the URL, keeping whatever metatagParameters were last set, and waits until the
     * error title view can be found.
     */
    private static ActivityController<MetatagAnalyzerActivity> runReport(String url) throws InterruptedException {
        MetatagAnalyzerActivity.urlStr = url;
        ActivityController<MetatagAnalyzerActivity> report = Robolectric.buildActivity(MetatagAnalyzerActivity.class).setup();
        waitFor(() -> report.get().findViewById(R.id.error_title) != null);
        return report;
    }

    @Test
    public void withoutNetworkTheNeedInternetMessageAndAFailureArePosted() throws Exception {
        Context context = MyApplication.getAppContext();
        // Clears the active network so the presenter sees no connection.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The presenter is built directly, with no activity to observe it.
        TaskPresenter presenter = new TaskPresenter();
        presenter.buildReport("http://127.0.0.1:1/", parameters(true, false, false));
        waitFor(() -> presenter.getSnackbarMessage().getValue() != null);
        assertEquals(R.string.need_internet, (int) presenter.getSnackbarMessage().getValue());
        // The status value 3 is the one this test waits for before reading the failure's extra;
        // the report list stays unset.
        waitFor(() -> ((TaskModel) presenter.getTaskStatus().getValue()).getStatus() == 3);
        assertEquals(context.getString(R.string.need_internet), ((TaskModel) presenter.getTaskStatus().getValue()).getExtra());
        assertNull(presenter.getReportList().getValue());
    }

    @Test
    public void aSecondRunWhileOneRunsIsRefused() throws Exception {
        try (TestServer server = TestServer.http()) {
            TaskPresenter presenter = new TaskPresenter();
            // The held page keeps the first run busy; the second call is refused, and the message
            // is read without waiting, so it is set before buildReport returns.
            presenter.buildReport(server.held("/slow", ""), parameters(true, false, false));
            presenter.buildReport(server.html("/", FULL_PAGE), parameters(true, false, false));
            assertEquals(R.string.task_running, (int) presenter.getSnackbarMessage().getValue());
        }
    }
}
