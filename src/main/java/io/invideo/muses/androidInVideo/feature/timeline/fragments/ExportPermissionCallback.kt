/*
 * Wraps a no-argument callback, so that invoking this object simply runs it.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

private class ExportPermissionCallback(private val onPermission: () -> Unit) : () -> Unit {
    override fun invoke() {
        onPermission()
    }
}
