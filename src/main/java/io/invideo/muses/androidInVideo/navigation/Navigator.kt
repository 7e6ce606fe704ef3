/*
 * Separates asking for navigation from performing it. navigate wraps the request in an Event and
 * posts it to LiveData. navigateBy makes a fragment observe that LiveData and run the matching
 * NavController call.
 */
package io.invideo.muses.androidInvideo.navigation

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import io.invideo.muses.androidInvideo.navigation.event.consume
import io.invideo.muses.androidInvideo.navigation.event.Event

class Navigator {

  private val navLiveData = MutableLiveData<Event<NavigateTo>>()
  val navigatedTo: Event<NavigateTo>?
    get() = navLiveData.value

  fun navigate(navigateTo: NavigateTo) {
    // LiveData's setValue must be called on the main thread.
    navLiveData.value = Event(navigateTo)
  }

  fun navigate(direction: NavDirections) {
    navLiveData.value = Event(NavigateTo.Action(direction))
  }

  fun navigateBy(fragment: Fragment) {
    // The fragment is the lifecycle owner, so navigation runs only while it is at least started.
    navLiveData.observe(fragment) {
      it.consume {
        fragment.findNavController().apply {
          // The when covers every NavigateTo subtype, and each one maps to a single NavController
          // call.
          when (val navigateTo = it.data) {
            NavigateTo.Back -> popBackStack()
            is NavigateTo.BackTo -> {
              popBackStack(navigateTo.destinationId, navigateTo.inclusive)
            }
            is NavigateTo.Action -> navigate(navigateTo.direction)
            is NavigateTo.DeepLink -> navigate(navigateTo.uri(), navigateTo.navOptions)
          }
        }
      }
    }
  }
}
