/*
 * Forwards ringing broadcasts to a callback: onReceive reads the telephony state extra and invokes
 * the supplied lambda only when it equals the ringing state.
 */
package io.invideo.muses.androidInvideo.core.ui.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

class CallStateReceiver(
    private val onReceive: () -> Unit
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.getStringExtra(TelephonyManager.EXTRA_STATE) == TelephonyManager.EXTRA_STATE_RINGING) {
            onReceive.invoke()
        }
    }
}
