package ads

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Keeps the activity that shows the ads and loads the banner into its view.
 */
class AdMob(val context: Activity, adView: AdView) {

    init {
        adView.loadAd(createAdRequest())
    }

    fun createAdRequest(): AdRequest = AdRequest.Builder().build()
}
