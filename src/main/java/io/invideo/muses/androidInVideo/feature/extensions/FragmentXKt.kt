/*
 * Fragment helpers that find the navigation controller above the nearest nav host and forward a
 * fragment result into the first child fragment.
 */
@file:JvmName("FragmentXKt")

package io.invideo.muses.androidInVideo.feature.extensions

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController

import io.invideo.muses.androidInvideo.core.ui.base.setFragmentResultToChild

fun Fragment.getParentNavController(): NavController? {
    var parent = this as Fragment?
    while (parent != null) {
        if (parent is NavHostFragment) {
            // Returns the controller of the host's parent rather than the host's own, so
            // navigation happens one level up; requireParentFragment throws if the host has no
            // parent.
            return parent.requireParentFragment().findNavController()
        }
        parent = parent.parentFragment
    }
    return null
}

internal fun Fragment.dispatchResultToChild(key: String, bundle: Bundle) {
    // Without any child fragment, the result is dropped.
    val child = childFragmentManager.fragments.firstOrNull() ?: return
    if (child is NavHostFragment) {
        child.setFragmentResultToChild(key, bundle)
    } else {
        setFragmentResultToChild(key, bundle)
    }
}
