/*
 * Each test serves a small HTML head from a local TestServer, has a new TaskPresenter build its
 * report for that URL with analysis and verification codes turned on, polls until the report list
 * holds a value, and then checks the status, content and advice of rows found by title. Statuses
 * are compared as plain ints: the tests pin the values 1 to 4 to each case without naming them.
 */
package com.zalteria.app.metatagtools;

import com.zalteria.app.metatagtools.models.MetatagParamModel;
import com.zalteria.app.metatagtools.models.MetatagReportModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.zalteria.app.metatagtools.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The scoring rules of TaskPresenter, read from the rows of its report. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {

    /**
     * A fresh server for each test, closed after it so its port and threads are freed.
     */
    private TestServer server;
    /**
     * Gives each report its own path, /0, /1 and so on, because HttpServer throws if a path is
     * registered twice.
     */
    private int pages;

    @Before
    public void startServer() throws Exception {
        server = TestServer.http();
    }

    @After
    public void stopServer() {
        server.close();
    }

    private List<MetatagReportModel> report(String head) throws InterruptedException {
        String url = server.html("/" + pages++, "<html><head>" + head + "</head><body></body></html>");
        MetatagParamModel parameters = new MetatagParamModel();
        parameters.setCheckAnalize(true);
        parameters.setSearchEngineVerifyCode(true);
        TaskPresenter presenter = new TaskPresenter();
        presenter.buildReport(url, parameters);
        // buildReport returns before the report is ready, so waitFor keeps idling the main looper
        // until the list has a value.
        waitFor(() -> presenter.getReportList().getValue() != null);
        return presenter.getReportList().getValue();
    }

    /**
     * Returns the first row with that title, or null when there is none, which the tests use to
     * show that a row is left out.
     */
    private static MetatagReportModel row(List<MetatagReportModel> rows, String title) {
        for (MetatagReportModel row : rows) {
            if (title.equals(row.getTitle())) {
                return row;
            }
        }
        return null;
    }

    private static String repeat(int length) {
        // A zero-filled char array with every zero replaced, so repeat(3) gives "aaa"; used to
        // land exactly on a length limit.
        return new String(new char[length]).replace('\0', 'a');
    }

    /**
     * The head text doubles as the failure message, naming the case that failed.
     */
    private void assertStatuses(String head, int title, int description, int keywords) throws InterruptedException {
        List<MetatagReportModel> rows = report(head);
        assertEquals(head, title, row(rows, "Title").getStatus());
        assertEquals(head, description, row(rows, "Description").getStatus());
        assertEquals(head, keywords, row(rows, "Keywords").getStatus());
    }

    @Test
    public void titleDescriptionAndKeywordLengthBands() throws Exception {
        // Empty head: title and description 3, keywords 4. A 19-character title, a description
        // with no content and two keywords each give 1.
        assertStatuses("", 3, 3, 4);
        assertStatuses("<title>" + repeat(19) + "</title><meta name=\"description\">"
                + "<meta name=\"keywords\" content=\"one, two\">", 1, 1, 1);
        assertStatuses("<title>" + repeat(20) + "</title><meta name=\"description\" content=\"" + repeat(50) + "\">"
                + "<meta name=\"keywords\" content=\"one, two, three\">", 2, 2, 2);
        assertStatuses("<title>" + repeat(60) + "</title><meta name=\"description\" content=\"" + repeat(160) + "\">"
                + "<meta name=\"keywords\" content=\"a b c d e f g h i j\">", 2, 2, 2);
        // Title lengths 20 and 60, description lengths 50 and 160 and 3 or 10 keywords give 2, and
        // one more of each gives 3, so both ends of each range count as inside; keywords separated
        // by spaces count like those separated by commas.
        assertStatuses("<title>" + repeat(61) + "</title><meta name=\"description\" content=\"" + repeat(161) + "\">"
                + "<meta name=\"keywords\" content=\"a b c d e f g h i j k\">", 3, 3, 3);
    }

    @Test
    public void charsetMatchMismatchUnsupportedAndAbsent() throws Exception {
        // A charset that matches the UTF-8 the server sends gives 2; another charset gives 1 with
        // advice naming the declared one first and UTF-8 second; an unknown name gives 3.
        assertEquals(2, row(report("<meta charset=\"utf-8\">"), "Content type").getStatus());
        MetatagReportModel mismatch = row(report(
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">"), "Content type");
        assertEquals(1, mismatch.getStatus());
        assertEquals(MyApplication.getAppContext().getString(R.string.metatag_analyzer_advice_charset_poor,
                "ISO-8859-1", "UTF-8"), mismatch.getAdvice());
        assertEquals(3, row(report("<meta charset=\"no-such-charset\">"), "Content type").getStatus());
        // With no charset at all the row is titled "Meta content type" instead of "Content type"
        // and has no content.
        MetatagReportModel absent = row(report(""), "Meta content type");
        assertEquals(3, absent.getStatus());
        assertNull(absent.getContent());
    }

    @Test
    public void viewportAndRobotsPresentEmptyOrAbsent() throws Exception {
        // A viewport or robots tag with content gives 2. With empty content the viewport gives 1
        // but robots 3; when absent the viewport gives 3 and the robots row is left out.
        List<MetatagReportModel> present = report("<meta name=\"viewport\" content=\"width=device-width\">"
                + "<meta name=\"robots\" content=\"noindex\">");
        assertEquals(2, row(present, "Viewport").getStatus());
        assertEquals(2, row(present, "Robots").getStatus());
        List<MetatagReportModel> empty = report("<meta name=\"viewport\" content=\"\"><meta name=\"robots\" content=\"\">");
        assertEquals(1, row(empty, "Viewport").getStatus());
        assertEquals(3, row(empty, "Robots").getStatus());
        List<MetatagReportModel> absent = report("");
        assertEquals(3, row(absent, "Viewport").getStatus());
        assertNull(row(absent, "Robots"));
    }

    @Test
    public void verificationCodesFoundOrNot() throws Exception {
        // Each code found gives a row titled by its meta name, with status 4, the code as content
        // and the engine's name as advice.
        List<MetatagReportModel> found = report("<meta name=\"google-site-verification\" content=\"g1\">"
                + "<meta name=\"msvalidate.01\" content=\"b1\"><meta name=\"yandex-verification\" content=\"y1\">");
        for (String[] code : new String[][]{{"google-site-verification", "g1", "Google"},
                {"msvalidate.01", "b1", "Bing"}, {"yandex-verification", "y1", "Yandex"}}) {
            MetatagReportModel row = row(found, code[0]);
            assertEquals(4, row.getStatus());
            assertEquals(code[1], row.getContent());
            assertEquals(code[2], row.getAdvice());
        }
        List<MetatagReportModel> none = report("");
        // With no code the report still has the section heading row, and the row right after it
        // has no title, status 3 and the empty-code advice.
        MetatagReportModel heading = row(none, MyApplication.getAppContext().getString(R.string.metatag_analyzer_section_verify_code));
        MetatagReportModel missing = none.get(none.indexOf(heading) + 1);
        assertNull(missing.getTitle());
        assertEquals(3, missing.getStatus());
        assertEquals(MyApplication.getAppContext().getString(R.string.metatag_analyzer_advice_verify_code_empty), missing.getAdvice());
    }
}
