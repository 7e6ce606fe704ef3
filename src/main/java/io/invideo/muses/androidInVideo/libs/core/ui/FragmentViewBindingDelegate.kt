package io.invideo.muses.androidInvideo.libs.core.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds the fragment's view on first read and drops the binding when the view is destroyed, so a
 * fragment kept on the back stack does not hold its old views.
 */
class FragmentViewBindingDelegate<T : ViewBinding>(
    val fragment: Fragment,
    val viewBindingFactory: (View) -> T
) : ReadOnlyProperty<Fragment, T> {
    private var binding: T? = null

    init {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                // observeForever hands the view's owner on as soon as the view exists, so this
                // observer comes before the fragment's own and is told of ON_DESTROY last: the
                // fragment's onDestroy observers can still read the binding.
                fragment.viewLifecycleOwnerLiveData.observeForever { viewLifecycleOwner ->
                    viewLifecycleOwner?.lifecycle?.addObserver(LifecycleEventObserver { _, viewEvent ->
                        if (viewEvent == Lifecycle.Event.ON_DESTROY) {
                            binding = null
                        }
                    })
                }
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }
        val lifecycle = fragment.viewLifecycleOwner.lifecycle
        check(lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            "Should not attempt to get bindings when Fragment views are destroyed."
        }
        return viewBindingFactory(thisRef.requireView()).also { binding = it }
    }
}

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
