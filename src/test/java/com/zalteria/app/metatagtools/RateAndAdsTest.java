/*
 * Robolectric tests of what MainActivity does across launches and resumes: the rate dialog driven
 * by the "rate_this_app" shared preferences, the interstitial that AdCounter paces on resumes, and
 * hiding the keyboard on a touch outside the focused field. Within one test every launch builds a
 * new MainActivity over the same preferences, so counts and dates carry from launch to launch. The
 * helpers pick out the AlertDialog each launch shows through ShadowDialog and press its buttons,
 * idling the main looper so the dialog's handlers run.
 */
package com.zalteria.app.metatagtools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import ads.AdCounter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateAndAdsTest {

    /**
     * The activity of the latest launch; tests read its preferences and its started intents.
     */
    private MainActivity activity;

    /** Launches MainActivity and returns the rate dialog that this launch showed, if any. */
    private AlertDialog launch() {
        // ShadowDialog keeps every dialog shown in the test, so only those past this index belong
        // to this launch.
        int before = ShadowDialog.getShownDialogs().size();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Dialog shown : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            // isShowing leaves out a dialog that was already dismissed or cancelled during setup.
            if (shown instanceof AlertDialog && shown.isShowing()) {
                return (AlertDialog) shown;
            }
        }
        return null;
    }

    private AlertDialog launchTimes(int times) {
        AlertDialog dialog = null;
        for (int i = 1; i <= times; i++) {
            dialog = launch();
            // Every launch before the last must show no dialog and the last must show one; for
            // example, times 5 asserts none on launches 1 to 4 and a dialog on launch 5.
            assertEquals("launch " + i, i == times, dialog != null);
        }
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work that the click posts, so the dialog has closed before the check.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateDialogShowsOnTheFifthLaunchAndLaterOrCancelStartsTheCountAgain() {
        AlertDialog dialog = launchTimes(5);
        // The fifth launch's dialog is left open, and a sixth launch must not stack another one on
        // it.
        assertNull("no second dialog on a live one", launch());
        // Cancelling starts the count again: the next launchTimes(5) asserts no dialog on its
        // first four launches.
        dialog.cancel();
        shadowOf(getMainLooper()).idle();
        // The neutral button closes the dialog and puts off the next one, so the launch right
        // after shows none.
        click(launchTimes(5), AlertDialog.BUTTON_NEUTRAL);
        assertNull(launch());
    }

    @Test
    public void noThanksOrRateNowStopTheDialog() {
        click(launchTimes(5), AlertDialog.BUTTON_NEGATIVE);
        assertNull(launch());

        // Clearing the preferences forgets both the count and the earlier refusal, so the positive
        // button can be tried on a fresh count.
        activity.getSharedPreferences("rate_this_app", Context.MODE_PRIVATE).edit().clear().commit();
        click(launchTimes(5), AlertDialog.BUTTON_POSITIVE);
        // The positive button starts an ACTION_VIEW intent whose data ends with "?id=" and this
        // app's package name.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=" + activity.getPackageName()));
        assertNull(launch());
    }

    @Test
    public void rateDialogShowsWhenInstallAndLaterAreThreeDaysOld() {
        assertNull(launch());
        long now = System.currentTimeMillis();
        // Installed 4 days ago but put off only 2 days ago: the next launch shows no dialog, so
        // the later date must be old enough too.
        activity.getSharedPreferences("rate_this_app", Context.MODE_PRIVATE).edit()
                .putLong("install_date", now - TimeUnit.DAYS.toMillis(4))
                .putLong("ask_later_date", now - TimeUnit.DAYS.toMillis(2)).commit();
        assertNull(launch());
        // At exactly 3 days the dialog shows on only the third launch of this test, far under 5,
        // so the age rule alone is enough.
        activity.getSharedPreferences("rate_this_app", Context.MODE_PRIVATE).edit()
                .putLong("ask_later_date", now - TimeUnit.DAYS.toMillis(3)).commit();
        click(launch(), AlertDialog.BUTTON_NEUTRAL);
    }

    @Test
    public void interstitialShowsEachTimeTheCounterFires() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Counting starts at 2 because setup's own resume is the first; an ad is expected on every
        // resume that is a multiple of TICKS, up to the second one, for instance resumes 3 and 6
        // with a TICKS of 3.
        for (int resume = 2; resume <= 2 * AdCounter.TICKS; resume++) {
            Dialog before = ShadowDialog.getLatestDialog();
            controller.pause().resume();
            Dialog ad = ShadowDialog.getLatestDialog();
            // The ad must be a new dialog that is showing; when no dialog was ever shown both are
            // null, the comparison is already false and isShowing is never called on null.
            assertEquals("resume " + resume, resume % AdCounter.TICKS == 0, ad != before && ad.isShowing());
            if (ad != null) {
                ad.dismiss();
            }
        }
    }

    @Test
    public void touchOutsideTheFocusedFieldHidesTheKeyboardAndPassesTheTouchOn() {
        // A touch puts a device in touch mode, where a cleared focus stays cleared.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        launch();
        EditText field = activity.findViewById(R.id.input_url);
        Switch check = activity.findViewById(R.id.switch_metatags_check);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        field.requestFocus();
        // Robolectric's getCurrentFocus answers only what the test tells it.
        shadowOf(activity).setCurrentFocus(field);
        // The field has gained focus and the keyboard is up before any touch.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        // A touch inside the focused field keeps its focus and the keyboard.
        touch(field);
        assertTrue(field.isFocused());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        boolean checked = check.isChecked();
        // A touch elsewhere clears the focus and hides the keyboard, yet still reaches the switch,
        // which flips its checked state.
        touch(check);
        assertFalse(field.isFocused());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(!checked, check.isChecked());
    }

    /**
     * Sends a down and then an up, 10 ms apart, at the centre of the view's on-screen rectangle
     * through the activity's dispatchTouchEvent, so the activity sees the touch before the views
     * do; idling runs the click that the view posts on the up.
     */
    private void touch(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        shadowOf(getMainLooper()).idle();
    }
}
