package utils

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager

/**
 * Setup shared by the activities before they inflate their layouts.
 */
object ActivitySetup {

    /** Applies the theme chosen in settings: light, dark, or the system's. */
    fun apply(activity: Activity) {
        val mode = when (PreferenceManager.getDefaultSharedPreferences(activity).getString("theme", "system")) {
            "light" -> AppCompatDelegate.MODE_NIGHT_NO
            "dark" -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        AppCompatDelegate.setDefaultNightMode(mode)
    }
}
