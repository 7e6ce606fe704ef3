package io.invideo.shared.libs.timelineinteraction

object DeleteElementConstant {
    /**
     * Same values as TextResultConstants.KEY_REQUEST_DELETE and KEY_BUNDLE_DELETE; as keys they
     * collide.
     */
    const val KEY_REQUEST = "deleteRequest"
    const val KEY_BUNDLE = "deleteBundle"
}
