/*
 * Stand-in for a rate-this-app helper that the registry does not serve. f_2 loads the state kept
 * in preferences and counts this launch; the listeners a_2 to e_2 carry out the dialog's buttons,
 * its cancel and its dismiss, and store what they decide.
 */
package q2

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import java.lang.ref.WeakReference
import java.util.Date

private const val KEY_INSTALL_DATE = "install_date"
private const val KEY_LAUNCH_TIMES = "launch_times"
private const val KEY_OPT_OUT = "opt_out"
private const val KEY_ASK_LATER_DATE = "ask_later_date"

/**
 * a the context, b the install date, c the launch count, d the opt-out flag, e the date of the
 * last "later" (the install date until then), f the configuration, g the dialog shown, held
 * across instances so that a recreated activity does not show a second one.
 */
class f_2(@JvmField val a: Context) {
    @JvmField var b: Date
    @JvmField var c: Int
    @JvmField var d: Boolean
    @JvmField var e: Date
    @JvmField var f = a_2()
    var g: WeakReference<out Dialog>?
        get() = shownDialog
        set(value) {
            shownDialog = value
        }

    init {
        val preferences = preferences()
        val installDate = preferences.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())
        b = Date(installDate)
        c = preferences.getInt(KEY_LAUNCH_TIMES, 0) + 1
        d = preferences.getBoolean(KEY_OPT_OUT, false)
        e = Date(preferences.getLong(KEY_ASK_LATER_DATE, installDate))
        preferences.edit().putLong(KEY_INSTALL_DATE, installDate).putInt(KEY_LAUNCH_TIMES, c).apply()
    }

    private fun preferences(): SharedPreferences = a.getSharedPreferences("rate_this_app", Context.MODE_PRIVATE)

    /** Asks again later: the count starts over from now. */
    fun later() {
        e = Date()
        c = 0
        preferences().edit().putLong(KEY_ASK_LATER_DATE, e.time).putInt(KEY_LAUNCH_TIMES, 0).apply()
    }

    /** Never asks again. */
    fun optOut() {
        d = true
        preferences().edit().putBoolean(KEY_OPT_OUT, true).apply()
    }

    /** The configuration: a the store address that "rate now" opens, the app's own page when null. */
    class a_2(@JvmField val a: String? = null)

    private companion object {
        var shownDialog: WeakReference<out Dialog>? = null
    }
}

/** A cancel counts as "later". */
class a_2(private val rate: f_2) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) = rate.later()
}

/** "Later". */
class b_2(private val rate: f_2) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = rate.later()
}

/** "No, thanks". */
class c_2(private val rate: f_2) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = rate.optOut()
}

/** "Rate now": opens the app's store page and never asks again. */
class d_2(private val rate: f_2) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val address = rate.f.a ?: "https://play.google.com/store/apps/details?id=" + rate.a.packageName
        rate.a.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(address)))
        rate.optOut()
    }
}

/** A dismiss lets go of the dialog. */
class e_2(private val rate: f_2) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        rate.g = null
    }
}
