/*
 * Represents a navigation request as data, so that Navigator can pass it along and map each case
 * to a NavController call.
 */
package io.invideo.muses.androidInvideo.navigation

import android.net.Uri
import androidx.annotation.IdRes
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions

sealed class NavigateTo {

  object Back : NavigateTo()
  /**
   * Pops back to destinationId; inclusive also removes that destination.
   */
  data class BackTo(
    @IdRes val destinationId: Int,
    val inclusive: Boolean,
  ) : NavigateTo()

  data class Action(val direction: NavDirections) : NavigateTo()
  data class DeepLink(val uri: String, val navOptions: NavOptions? = null) : NavigateTo() {
    fun uri(): Uri = Uri.parse(uri)
  }
}
