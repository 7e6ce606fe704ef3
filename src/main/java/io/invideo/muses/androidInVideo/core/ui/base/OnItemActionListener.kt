/*
 * Callbacks for selecting an item along with its map of download resources, or for showing the
 * paywall prompt for an item.
 */
package io.invideo.muses.androidInvideo.core.ui.base

interface OnItemActionListener<T> {
    fun onItemSelected(element: T, downloadResources: Map<String, String?>)
    fun showPayWallTriggerPopUp(element: T)
}
