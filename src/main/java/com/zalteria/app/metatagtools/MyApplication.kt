/*
 * Runs before any activity, publishing itself as instance and loading the default preferences
 * before LoadSir is configured, so other code can reach both through the companion.
 */
package com.zalteria.app.metatagtools

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.kingja.loadsir.core.LoadSir
import com.zalteria.app.metatagtools.callback.EmptyCallback
import com.zalteria.app.metatagtools.callback.ErrorCallback
import com.zalteria.app.metatagtools.callback.LoadingCallback

/**
 * Holds the app's instance and its default preferences, and sets up LoadSir's callbacks, loading
 * first, for the report screen.
 */
class MyApplication : Application() {
    /**
     * Only onCreate assigns it; reading it earlier throws.
     */
    lateinit var preferences: SharedPreferences
        private set

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, since getAppContext and other users of instance fail on the
        // unset lateinit until this line runs.
        instance = this
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .addCallback(EmptyCallback())
            .addCallback(ErrorCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .commit()
    }

    companion object {
        lateinit var instance: MyApplication
            private set

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext
    }
}
