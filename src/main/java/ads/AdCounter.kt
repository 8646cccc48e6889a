package ads

import android.content.SharedPreferences

/**
 * Counts ticks in the given preferences, across launches, and runs onFire each time the count
 * reaches TICKS, then starts again.
 */
class AdCounter(private val preferences: SharedPreferences, private val onFire: () -> Unit) {

    fun tick() {
        val count = (preferences.getInt(KEY_COUNT, 0) + 1) % TICKS
        preferences.edit().putInt(KEY_COUNT, count).apply()
        if (count == 0) {
            onFire()
        }
    }

    companion object {
        const val TICKS = 5
        private const val KEY_COUNT = "ad_counter"
    }
}
