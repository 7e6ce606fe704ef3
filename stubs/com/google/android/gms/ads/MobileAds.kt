// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 20.x+, not servable here): there is no
// ad network, so no ad is ever filled. Every load fails on the main thread with ERROR_CODE_NO_FILL; with no ad
// loaded, nothing is shown and no reward is granted.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * initialize does nothing here, while the real call starts the SDK's initialization; the overload
 * taking a completion listener is absent.
 */
object MobileAds {
    @JvmStatic
    fun initialize(context: Context) = Unit

    internal fun noFill(failed: (LoadAdError) -> Unit) {
        Handler(Looper.getMainLooper()).post { failed(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill")) }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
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
