/*
 * A process-wide atomic flag for the pro popup; nothing here resets it once it is marked.
 */
package io.invideo.shared.libs.pro.data

import kotlinx.atomicfu.atomic

object ProPopupDataSource {
	private val hasShownPro = atomic(false)

	internal fun markShown() {
		hasShownPro.value = true
	}

	internal fun hasShownProPopup(): Boolean {
		return hasShownPro.value
	}
}
