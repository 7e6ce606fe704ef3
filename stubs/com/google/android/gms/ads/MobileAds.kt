// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 20.x+, not servable here): there is no
// ad network. Loading answers on the main thread with a stand-in ad for any non-empty ad unit id (a missing id
// fails with ERROR_CODE_INVALID_REQUEST); showing an ad shows nothing, counts as watched to the end (a rewarded
// ad grants its reward) and then reports the ad dismissed.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) = Unit

    internal fun <T> deliver(adUnitId: String, ad: () -> T, loaded: (T) -> Unit, failed: (LoadAdError) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (adUnitId.isEmpty()) failed(LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Missing ad unit id"))
            else loaded(ad())
        }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }

    companion object {
        const val ERROR_CODE_INVALID_REQUEST = 1
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() = Unit
    open fun onAdFailedToShowFullScreenContent(adError: AdError) = Unit
    open fun onAdShowedFullScreenContent() = Unit
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

interface RewardItem {
    val amount: Int
    val type: String
}
