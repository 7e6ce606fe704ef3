package io.invideo.muses.androidInvideo.libs.core.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Extension function to provide a ViewBinding delegate for Fragments.
 *
 * @param T The type of ViewBinding.
 * @param viewBindingFactory A lambda function that creates an instance of the ViewBinding.
 * @return An instance of FragmentViewBindingDelegate for this Fragment and factory.
 */
fun <T : ViewBinding> Fragment.viewBinding(
    viewBindingFactory: (View) -> T
): FragmentViewBindingDelegate<T> = FragmentViewBindingDelegate(this, viewBindingFactory)
