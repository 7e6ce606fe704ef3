/*
 * Declares click, success and failure callbacks, each naming the source and method used.
 */
package io.invideo.muses.androidInvideo.onboarding.util

@Deprecated(message = "This is only for filmr App emit Amplitude event. It will remove soon.")
interface LoginCallback {
  fun onClick(from: String, with: String)

  fun onSuccess(from: String, with: String)

  fun onFailed(from: String, error: String, with: String)
}
