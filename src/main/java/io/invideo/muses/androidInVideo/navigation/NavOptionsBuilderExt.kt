/*
 * Makes a destination slide up when it enters and slide down when it is popped.
 */
package io.invideo.muses.androidInvideo.navigation

import androidx.navigation.NavOptionsBuilder
import io.invideo.muses.androidInvideo.core.R

fun NavOptionsBuilder.slideUpAnimation() {
  anim {
    enter = R.anim.fragment_slide_up
    popExit = R.anim.fragment_slide_down
  }
}
