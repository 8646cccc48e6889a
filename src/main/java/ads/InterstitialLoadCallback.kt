package ads

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Shows a loaded interstitial on the activity of adMob.
 */
class InterstitialLoadCallback(private val adMob: AdMob) : InterstitialAdLoadCallback() {

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        interstitialAd.show(adMob.context)
    }
}
