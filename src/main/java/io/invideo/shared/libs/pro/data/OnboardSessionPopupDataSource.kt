/*
 * A process-wide atomic flag that records whether the paywall was shown; clearMark can reset it.
 */
package io.invideo.shared.libs.pro.data

import kotlinx.atomicfu.atomic

object OnboardSessionPopupDataSource {
	private val hasShownPaywall = atomic(false)

	internal fun markShown() {
		hasShownPaywall.value = true
	}

	internal fun clearMark() {
		hasShownPaywall.value = false
	}

	internal fun hasShownProPopup(): Boolean {
		return hasShownPaywall.value
	}
}
