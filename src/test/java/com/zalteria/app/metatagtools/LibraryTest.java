/*
 * Checks the helper libraries under Robolectric: StateLayout's switching, saving and restoring of
 * states, the two about-screen dialogs, FileDirUtils' readers and download writer, and
 * MeasureTask's padding wait. StateLayouts are built in code with the app theme and attributes, so
 * onFinishInflate is called by hand, and the dialogs are shown in a fresh AppCompatActivity
 * through show, which passes the title and file as arguments. Assertions read public fields such
 * as views and currentAnimator directly.
 */
package com.zalteria.app.metatagtools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.garvelor.app.aboutscreen.FileTextDialog;
import com.garvelor.app.aboutscreen.WebViewDialog;
import com.zalteria.app.metatagtools.utils.FileDirUtils;
import com.zalteria.app.metatagtools.utils.MeasureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import app.garvelor.statelayout.StateLayout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Adds contentViews TextViews as content, then calls onFinishInflate as inflation from XML
     * would; with two content views the test expects IllegalArgumentException.
     */
    private static StateLayout stateLayout(int contentViews) {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.stateAnimationEnabled, "true")
                .addAttribute(R.attr.stateErrorLayout, "@layout/layout_error")
                .addAttribute(R.attr.stateNoContentLayout, "@layout/layout_empty")
                .build();
        StateLayout layout = new StateLayout(context, attributes);
        for (int i = 0; i < contentViews; i++) {
            layout.addView(new TextView(context));
        }
        layout.onFinishInflate();
        return layout;
    }

    /**
     * Exactly the view given must be VISIBLE among the three state views at indices 0 to 2, and
     * the others GONE.
     */
    private static void assertShown(StateLayout layout, View shown) {
        for (int state = 0; state <= 2; state++) {
            View view = layout.views.get(state);
            assertEquals(view == shown ? View.VISIBLE : View.GONE, view.getVisibility());
        }
    }

    @Test
    public void stateLayoutShowsOneStateAndKeepsItAcrossSaveAndRestore() {
        StateLayout layout = stateLayout(1);
        View content = layout.getChildAt(0);
        layout.setState(1, false);
        assertShown(layout, layout.views.get(1));
        layout.setState(2, false);
        View error = layout.getErrorView();
        assertNotNull(error.findViewById(R.id.error_title));
        assertShown(layout, error);
        // Showing the error state leaves the current animator on the error view with a 350 ms
        // duration.
        assertEquals(error, layout.currentAnimator.getTarget());
        assertEquals(350, layout.currentAnimator.getDuration());

        Parcel parcel = Parcel.obtain();
        layout.onSaveInstanceState().writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first byte written; without it
        // reading would start at the end.
        parcel.setDataPosition(0);
        StateLayout restored = stateLayout(1);
        // The restored layout is a fresh one whose state comes only from the parcel.
        restored.onRestoreInstanceState(StateLayout.SavedState.CREATOR.createFromParcel(parcel));
        assertEquals(2, restored.getCurrentState());
        assertShown(restored, restored.getErrorView());
        restored.setState(0, false);
        assertShown(restored, restored.getChildAt(0));
        // Content views are not saved: the restored layout keeps its own TextView.
        assertTrue(content != restored.getChildAt(0));
    }

    @Test
    public void stateLayoutRejectsAnUnknownStateAndASecondContentView() {
        StateLayout layout = stateLayout(1);
        layout.setState(1, false);
        // An unknown state throws and leaves the current state and visible view as they were.
        assertThrows(IllegalStateException.class, () -> layout.setState(3, false));
        assertEquals(1, layout.getCurrentState());
        assertShown(layout, layout.views.get(1));
        assertThrows(IllegalArgumentException.class, () -> stateLayout(2));
    }

    /**
     * showNow commits the fragment at once, so getDialog is usable as soon as this returns; the
     * title doubles as the fragment tag.
     */
    private static <T extends DialogFragment> T show(T dialog, String title, String file) {
        Bundle arguments = new Bundle();
        arguments.putString("ARG_TITLE", title);
        arguments.putString("ARG_KEY_FILE", file);
        dialog.setArguments(arguments);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dialog.showNow(host.getSupportFragmentManager(), title);
        return dialog;
    }

    @Test
    public void fileTextDialogShowsTheAssetWithLiveLinksOrFailsWithoutIt() {
        AlertDialog dialog = (AlertDialog) show(new FileTextDialog(), "Licences", "licenses.html").getDialog();
        assertEquals("Licences", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("This app uses jsoup"));
        // Exactly one link span, and a LinkMovementMethod so it responds to taps.
        assertEquals(1, ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length);
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);

        // A missing asset surfaces as IOException from showing the dialog.
        assertThrows(IOException.class, () -> show(new FileTextDialog(), "Missing", "missing.html"));
    }

    @Test
    public void webViewDialogLoadsTheAddressAndOpensItInAnotherApp() {
        String address = "https://www.example.com/licences";
        // Here the file argument carries a web address, which the dialog loads in its WebView.
        WebViewDialog fragment = show(new WebViewDialog(), "Licences", address);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        WebView web = dialog.findViewById(R.id.web_view);
        ProgressBar progress = dialog.findViewById(R.id.progress);
        assertEquals(address, shadowOf(web).getLastLoadedUrl());
        // Progress reaching 100 hides the progress bar and reveals the page.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        AppCompatActivity host = (AppCompatActivity) fragment.requireActivity();
        Button open = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        // Index 0 is the left drawable: the neutral button carries an icon there.
        assertNotNull(open.getCompoundDrawables()[0]);
        open.performClick();
        // Lets the click's posted work run before the started intent is read; the click also
        // dismisses the dialog.
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(address, started.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fileDirUtilsReadsFilesResourcesAndAssetsAndSavesToDownloads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = File.createTempFile("read", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes());
        }
        // readFileFromURI takes a plain path here and yields null for a file that does not exist.
        assertEquals("abc", FileDirUtils.readFileFromURI(file.getPath()).toString());
        assertNull(FileDirUtils.readFileFromURI(file.getPath() + ".missing"));
        // 'P' is the second byte of the PNG signature, so the resource comes back as raw file
        // bytes.
        assertEquals('P', FileDirUtils.readFileFromRes(context, R.drawable.ic_launcher_round).toByteArray()[1]);
        assertTrue(FileDirUtils.readFileFromAssets(context, "licenses.html").toString().contains("jsoup"));
        assertNull(FileDirUtils.readFileFromAssets(context, "missing.html"));

        // Saving the same name twice returns true both times and overwrites, leaving second in the
        // file.
        for (String text : new String[]{"first", "second"}) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            buffer.write(text.getBytes());
            assertTrue(FileDirUtils.saveInDownloads(buffer, "saved.txt"));
        }
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "saved.txt");
        assertEquals("second", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void measureTaskWaitsOnlyTheRestOfTheTime() throws Exception {
        MeasureTask task = new MeasureTask();
        // MeasureTask's clock starts at construction, so at least 100 ms pass before end.
        Thread.sleep(100);
        task.end();
        long elapsed = task.getEndTime() - task.getStartTime();
        assertTrue(elapsed >= 100);

        long before = System.currentTimeMillis();
        // The target is 200 ms above the measured time, so the wait is 200: for example, 103 ms
        // elapsed and 303 asked leave 200 to wait.
        task.waitTaskIfLess(elapsed + 200);
        long waited = System.currentTimeMillis() - before;
        // 199 rather than 200 allows for millisecond rounding between the two clock readings.
        assertTrue(String.valueOf(waited), waited >= 199);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MeasureTask");
        assertEquals("wait: 200 miliseconds", logs.get(logs.size() - 1).msg);
        // Asking for no more than the elapsed time waits nothing and logs nothing.
        task.waitTaskIfLess(elapsed);
        assertEquals(logs.size(), ShadowLog.getLogsForTag("MeasureTask").size());
        // A wait cut short by an interrupt keeps it for the caller.
        Thread.currentThread().interrupt();
        task.waitTaskIfLess(elapsed + 200);
        assertTrue(Thread.interrupted());
    }
}
