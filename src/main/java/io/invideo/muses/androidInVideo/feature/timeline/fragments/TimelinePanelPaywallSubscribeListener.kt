/*
 * Dialog button callback for the paywall's subscribe button: it ignores the dialog and has the
 * fragment's navigator open the subscription deep link with source "Export".
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import android.content.DialogInterface

import io.invideo.muses.androidInVideo.feature.timeline.TimelineDeepLink

internal class TimelinePanelPaywallSubscribeListener(
    private val fragment: TimelinePanelFragment,
) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        fragment.navigator.navigate(
            TimelineDeepLink.navigateToSubscription(source = "Export")
        )
    }
}
