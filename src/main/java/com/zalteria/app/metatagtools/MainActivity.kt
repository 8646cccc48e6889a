/*
 * Hosts the app's main screen: it inflates the layout, ties the toolbar to a navigation graph, and
 * shows an anchored banner ad and a rating prompt chosen from launch and date counters. The
 * floating button runs the URL check of whichever fragment is showing, then either opens the
 * analyzer screen or shows the error. Menu items open settings, whose return always recreates the
 * activity, or a dev-mode destination shown only when the DEV_MODE preference is true. Lifecycle
 * callbacks pause, resume and destroy the banner, and each resume ticks an ad counter whose
 * callback loads an interstitial through adMob.
 */
package com.zalteria.app.metatagtools

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.preference.PreferenceManager

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.zalteria.app.metatagtools.preferences.SettingsActivity

import ads.AdCounter
import ads.AdMob
import ads.InterstitialLoadCallback

import databinding.ActivityMainBinding

import ratethisapp.CancelListener
import ratethisapp.DismissListener
import ratethisapp.LaterListener
import ratethisapp.NoThanksListener
import ratethisapp.RateNowListener
import ratethisapp.RateThisApp

import utils.ActivitySetup

import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit

class MainActivity : AppCompatActivity() {
    /**
     * Any return from settings, whatever its result code, recreates the activity, so onCreate and
     * onCreateOptionsMenu run again and pick up changed preferences such as DEV_MODE.
     */
    private val intentLauncher = registerForActivityResult(StartActivityForResult()) { recreate() }
    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    private lateinit var adView: AdView
    private lateinit var adMob: AdMob
    private lateinit var appBarConfiguration: AppBarConfiguration

    // Loads an interstitial ad each time the counter fires
    private val interstitialManager: AdCounter = AdCounter(MyApplication.instance.preferences) {
        // adMob is lateinit and assigned in onCreate; tick() is called here only from onResume,
        // which follows onCreate, so adMob is set by then.
        val adRequest = adMob.createAdRequest()
        val context = adMob.context
        InterstitialAd.load(
            context,
            context.getString(R.string.google_admob_interstitial_key),
            adRequest,
            InterstitialLoadCallback(adMob)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivitySetup.apply(this)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController

        // Because the config is built from the whole graph, only the start destination counts as
        // top level, and every other destination gets an Up arrow.
        appBarConfiguration = AppBarConfiguration(navController.graph)
        setupActionBarWithNavController(navController, appBarConfiguration)

        // Analyze: the URL field's own focus-loss check runs; a URL it accepts starts the report,
        // while its error text shows as a snackbar instead.
        binding.fab.setOnClickListener { view ->
            val urlBox = findViewById<TextInputLayout>(R.id.input_url_box)
            // If the current fragment has no input_url_box, or the box has no EditText, the click
            // does nothing.
            val urlField = urlBox?.editText ?: return@setOnClickListener
            // Calling the listener by hand with hasFocus false runs its check now, so the error
            // read next comes from this check and not an earlier one.
            urlField.onFocusChangeListener.onFocusChange(urlField, false)
            val error = urlBox.error
            if (error == null) {
                startActivity(Intent(this, MetatagAnalyzerActivity::class.java))
            } else {
                Snackbar.make(view, error, Snackbar.LENGTH_LONG).show()
            }
        }

        adView = AdView(this)
        binding.contentMain.adViewContainer.addView(adView)
        adView.adUnitId = getString(R.string.google_admob_main_banner_key)

        // Anchored adaptive banner as wide as the container, or the screen before layout
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        val density = outMetrics.density
        // The container is usually still 0 wide this early in onCreate; for example, a 1080 px
        // screen at density 2.75 then gives 1080 / 2.75 = 392.7, truncated to 392 dp.
        var adWidthPixels = binding.contentMain.adViewContainer.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth))
        adMob = AdMob(this, adView)

        val rateThisApp = RateThisApp(this)
        rateThisApp.config = RateThisApp.Config()
        // Ask for a rating after 5 launches, or 3 days after install and after the last "later"
        var showRateDialog = false
        // A true optOut suppresses the dialog no matter what launchTimes, installDate or
        // askLaterDate hold.
        if (!rateThisApp.optOut) {
            // From a launch count of 5 on, the dialog shows on every onCreate, recreations
            // included, unless optOut is set; with launchTimes 2, install 4 days ago and the last
            // "later" 1 day ago, no dialog shows.
            if (rateThisApp.launchTimes < 5) {
                // 3 days is 259,200,000 ms; both installDate and askLaterDate must be at least that
                // old, and either one alone is not enough.
                val threshold = TimeUnit.DAYS.toMillis(3)
                if (Date().time - rateThisApp.installDate.time >= threshold &&
                    Date().time - rateThisApp.askLaterDate.time >= threshold
                ) {
                    showRateDialog = true
                }
            } else {
                showRateDialog = true
            }
        }
        if (showRateDialog) {
            val builder = MaterialAlertDialogBuilder(rateThisApp.context)
            val dialogRef = rateThisApp.dialogRef
            // A dialog still held from an earlier show blocks a second one; the weak reference
            // lets a dismissed dialog be collected, after which get() returns null and a new
            // dialog may show.
            if (dialogRef == null || dialogRef.get() == null) {
                builder.setTitle(R.string.rta_dialog_title)
                builder.setMessage(R.string.rta_dialog_message)
                builder.setCancelable(true)
                builder.setPositiveButton(R.string.rta_dialog_ok, RateNowListener(rateThisApp))
                builder.setNeutralButton(R.string.rta_dialog_cancel, LaterListener(rateThisApp))
                builder.setNegativeButton(R.string.rta_dialog_no, NoThanksListener(rateThisApp))
                builder.setOnCancelListener(CancelListener(rateThisApp))
                builder.setOnDismissListener(DismissListener(rateThisApp))
                val dialog = builder.create()
                dialog.show()
                rateThisApp.dialogRef = WeakReference(dialog)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        val devModeItem = menu.findItem(R.id.action_dev_mode)
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        // The item stays hidden unless DEV_MODE is stored as true, and a missing key counts as
        // false.
        devModeItem.isVisible = sharedPref.getBoolean("DEV_MODE", false)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                intentLauncher.launch(Intent(this, SettingsActivity::class.java))
                true
            }
            R.id.action_dev_mode -> {
                navController.navigate(R.id.devModeFragment)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // At the start destination navigateUp returns false, so the default Up handling runs
        // instead.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The banner is released together with the activity, including when the activity is
        // recreated after settings.
        adView.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Pausing and resuming the banner with the activity keeps it from refreshing while the
        // screen is hidden.
        adView.pause()
    }

    override fun onResume() {
        super.onResume()
        adView.resume()
        // Runs on every resume, including the first one after onCreate and each return from the
        // analyzer or settings screens.
        interstitialManager.tick()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Hide the keyboard when touching outside the focused text field
        if (event.action == MotionEvent.ACTION_DOWN) {
            val focusedView = currentFocus
            if (focusedView is EditText) {
                val touchRect = Rect()
                focusedView.getGlobalVisibleRect(touchRect)
                // The visible rect and rawX/rawY are both screen coordinates, so a tap inside the
                // field's visible area keeps focus and the keyboard.
                if (!touchRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    focusedView.clearFocus()
                    val inputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        focusedView.windowToken,
                        0
                    )
                }
            }
        }
        // The event is always passed on, so the touched view still receives the tap that closed
        // the keyboard.
        return super.dispatchTouchEvent(event)
    }
}
