/*
 * Stand-in for a rate-this-app helper that the registry does not serve. RateThisApp loads the
 * state kept in preferences and counts this launch; the listeners below carry out the dialog's
 * buttons, its cancel and its dismiss, and store what they decide.
 */
package ratethisapp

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
 * askLaterDate is the date of the last "later" (the install date until then); dialogRef, the
 * dialog shown, is held across instances so that a recreated activity does not show a second one.
 */
class RateThisApp(@JvmField val context: Context) {
    @JvmField var installDate: Date
    @JvmField var launchTimes: Int
    @JvmField var optOut: Boolean
    @JvmField var askLaterDate: Date
    @JvmField var config = Config()
    var dialogRef: WeakReference<out Dialog>?
        get() = shownDialog
        set(value) {
            shownDialog = value
        }

    init {
        val preferences = preferences()
        val installDate = preferences.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())
        this.installDate = Date(installDate)
        launchTimes = preferences.getInt(KEY_LAUNCH_TIMES, 0) + 1
        optOut = preferences.getBoolean(KEY_OPT_OUT, false)
        askLaterDate = Date(preferences.getLong(KEY_ASK_LATER_DATE, installDate))
        preferences.edit().putLong(KEY_INSTALL_DATE, installDate).putInt(KEY_LAUNCH_TIMES, launchTimes).apply()
    }

    private fun preferences(): SharedPreferences = context.getSharedPreferences("rate_this_app", Context.MODE_PRIVATE)

    /** Asks again later: the count starts over from now. */
    fun later() {
        askLaterDate = Date()
        launchTimes = 0
        preferences().edit().putLong(KEY_ASK_LATER_DATE, askLaterDate.time).putInt(KEY_LAUNCH_TIMES, 0).apply()
    }

    /** Never asks again. */
    fun optOut() {
        optOut = true
        preferences().edit().putBoolean(KEY_OPT_OUT, true).apply()
    }

    /** The configuration: the store address that "rate now" opens, the app's own page when null. */
    class Config(@JvmField val url: String? = null)

    private companion object {
        var shownDialog: WeakReference<out Dialog>? = null
    }
}

/** A cancel counts as "later". */
class CancelListener(private val rate: RateThisApp) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) = rate.later()
}

/** "Later". */
class LaterListener(private val rate: RateThisApp) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = rate.later()
}

/** "No, thanks". */
class NoThanksListener(private val rate: RateThisApp) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = rate.optOut()
}

/** "Rate now": opens the app's store page and never asks again. */
class RateNowListener(private val rate: RateThisApp) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val address = rate.config.url ?: "https://play.google.com/store/apps/details?id=" + rate.context.packageName
        rate.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(address)))
        rate.optOut()
    }
}

/** A dismiss lets go of the dialog. */
class DismissListener(private val rate: RateThisApp) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        rate.dialogRef = null
    }
}
