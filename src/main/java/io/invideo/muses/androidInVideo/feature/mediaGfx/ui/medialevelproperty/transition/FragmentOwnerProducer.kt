package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import androidx.fragment.app.Fragment

/**
 * A no-arg function that returns a fixed [Fragment] reference.
 * Serves as the ownerProducer of the `by viewModels` delegate.
 */
class FragmentOwnerProducer(
    private val fragment: Fragment,
) : () -> Fragment {
    /**
     * Returns the same fragment on every call, so view models are scoped to it.
     */
    override fun invoke(): Fragment = fragment
}
