package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

/**
 * No-op boolean callback.
 */
internal object NoOpBooleanCallback : (Boolean) -> Unit {
    /**
     * Ignores the value, so one shared instance serves every caller.
     */
    override fun invoke(value: Boolean) {
        // Intentionally empty
    }
}
