/*
 * Loads one rewarded ad and one interstitial ad through the Google Mobile Ads SDK and shows them
 * on request. The constructor starts the SDK and requests both ads at once. Each load callback
 * stores its ad in a nullable field, and that field is the only sign that an ad is ready. Each
 * show call installs a full-screen callback that clears the field when the ad is dismissed or
 * fails to show, so a loaded ad is shown at most once and a new one is requested only when init
 * runs again.
 */
package com.torrozo.videoeditor.manager

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Switch
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R

class AdsManager(val context: Context){

    private var mInterstitialAd: InterstitialAd? = null

    init{
        MobileAds.initialize(context)
        init()
    }

    /**
     * Public so callers can request fresh ads after a shown ad has cleared its field; each call
     * starts both loads again and overwrites the fields when they finish.
     */
    fun init(){
        loadRewarded()

        val intestitialId = context.getString(R.string.id_intestitial)
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            context,
            intestitialId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                // A failed load leaves the field null, so showIntestitial only logs until a later
                // load succeeds.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            })
    }

    private var rewardedAd: RewardedAd? = null

    /**
     * True only between a successful load and the dismissal or show failure of that ad.
     */
    fun isRewardedLoaded():Boolean = rewardedAd != null

    private fun loadRewarded(){
        val rewardsId = context.getString(R.string.id_rewards)
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(context, rewardsId, adRequest, object : RewardedAdLoadCallback() {

                override fun onAdLoaded(ad: RewardedAd) {
                    Log.v("onRewardedAdLoaded", "ok")
                    rewardedAd = ad
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.v("onRewardedAdLoaded", "fail " + adError.code)
                    rewardedAd = null
                }
        })
    }

    fun showRewarded(activity: Activity, watermarkProLabel: View, watermarkSwitch: Switch){
        // When no rewarded ad is loaded, nothing is shown and both views are left as they are.
        rewardedAd?.let { ad ->
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    rewardedAd = null
                }

                override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                    // Called when ad fails to show.
                    rewardedAd = null
                }
            }
            // The listener runs only if the user earns the reward: it records the watermark reward
            // with the billing manager, unchecks the watermark switch and hides the pro label.
            ad.show(
                activity,
                OnUserEarnedRewardListener() { rewardItem ->
                    App.get().billingManager.setWatermarkReward(true)
                    watermarkSwitch.isChecked = false
                    watermarkProLabel.visibility = View.INVISIBLE
                }
            )
        }

    }

    fun showIntestitial(activity: Activity){
        // The callback is set before show, so a dismissal or a show failure clears the field and
        // the same ad is not shown twice.
        if (mInterstitialAd != null) {
            mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    mInterstitialAd = null
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    mInterstitialAd = null
                }
            }
            mInterstitialAd?.show(activity)
        } else {
            Log.d("AdsManager", "The interstitial wasn't loaded yet.")
        }
    }

}
