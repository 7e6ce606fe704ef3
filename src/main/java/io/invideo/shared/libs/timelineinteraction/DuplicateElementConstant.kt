package io.invideo.shared.libs.timelineinteraction

/**
 * Changing a value here changes the key; renaming the constant does not.
 */
object DuplicateElementConstant {
    const val KEY_REQUEST_DUPLICATE = "duplicateRequest"
    const val KEY_BUNDLE_DUPLICATE = "duplicateBundle"
}
