/*
 * Robolectric tests of settings as MainActivity sees them. Turning on the DEV_MODE switch in
 * SettingsActivity leads MainActivity to recreate itself with a developer-mode menu item, which
 * navigates to a screen that lists the stored settings. The "theme" preference sets AppCompat's
 * default night mode when MainActivity starts, and the settings screen's about header shows the
 * round launcher icon.
 */
package com.zalteria.app.metatagtools;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.zalteria.app.metatagtools.preferences.SettingsActivity;

import java.lang.reflect.Field;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Idles first so that posted work such as a menu rebuild has run, then reads the visibility of
     * the toolbar item.
     */
    private static boolean devModeVisible(Activity activity) {
        shadowOf(getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.action_dev_mode).isVisible();
    }

    @Test
    public void developerModeSwitchShowsTheMenuItemThatListsTheSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = controller.get();
        assertFalse(devModeVisible(first));

        // The settings item starts SettingsActivity for a result; Robolectric does not launch it,
        // so the test builds it from the captured intent.
        shadowOf(first).clickMenuItem(R.id.action_settings);
        Intent settingsIntent = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        // The test expects the preference screen to be the first fragment of the settings
        // activity.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        SwitchPreferenceCompat devMode = fragment.findPreference("DEV_MODE");
        // Clicking flips the switch, which stores DEV_MODE as true; the settings list checked at
        // the end shows it.
        devMode.performClick();
        // Delivering the settings result back to the first activity and idling makes MainActivity
        // recreate: the controller then holds a new instance.
        shadowOf(first).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();

        MainActivity recreated = controller.get();
        assertNotSame(first, recreated);
        assertTrue(devModeVisible(recreated));
        shadowOf(recreated).clickMenuItem(R.id.action_dev_mode);
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.devModeFragment,
                Navigation.findNavController(recreated, R.id.nav_host_fragment).getCurrentDestination().getId());
        // The nav host's primary child is the dev-mode fragment, whose root view is a TextView
        // that lists settings as "key = value".
        TextView list = (TextView) recreated.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment().getView();
        assertTrue(list.getText().toString(), list.getText().toString().contains("DEV_MODE = true"));
    }

    @Test
    public void themeChoiceReachesTheNightMode() throws Exception {
        // AppCompat recreates every activity it still holds on a change: those of earlier tests are gone.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // sActivityDelegates is a private static field of AppCompatDelegate, reachable only
        // through reflection; clearing it leaves this test's activities as the only ones the
        // change acts on.
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        try {
            PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit().putString("theme", "dark").commit();
            // MainActivity reads "theme" when it starts: "dark" gives MODE_NIGHT_YES and "light"
            // gives MODE_NIGHT_NO.
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit().putString("theme", "light").commit();
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        } finally {
            // The default night mode is static and outlives the test, so it goes back to following
            // the system for the tests after it.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void aboutHeaderShowsTheAppIcon() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ImageView icon = settings.findViewById(R.id.about_app_icon);
        assertNotNull(icon.getDrawable());
        // getCreatedFromResId names the resource Robolectric built the drawable from, which proves
        // the icon is the round launcher image.
        assertEquals(R.drawable.ic_launcher_round, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
