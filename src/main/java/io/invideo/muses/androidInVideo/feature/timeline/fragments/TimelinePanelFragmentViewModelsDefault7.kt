/*
 * A () -> Fragment producer that returns the fragment it was built with, on every call.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import androidx.fragment.app.Fragment

class TimelinePanelFragmentViewModelsDefault7(private val fragment: Fragment) :
    () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
