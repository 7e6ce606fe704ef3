package io.invideo.shared.libs.timelineinteraction.data

class ShadowGfxModel(val id: String, val property: ShadowProperty, val value: Float) {

    /**
     * Properties that composes [ShadowGfxModel]
     */
    enum class ShadowProperty { OPACITY, BLUR, ANGLE, DISTANCE }

    companion object {

        private const val MIN_LIMIT = 0f
        private const val MAX_LIMIT = 1f

        /**
         * Closed range, both 0f and 1f included; invoke stores intensity unchanged and uses the
         * property name as id, e.g. "BLUR".
         */
        val OPACITY_RANGE = MIN_LIMIT..MAX_LIMIT

        // this invoke operator is use to avoid need of instance as `ShadowGfxModel.invoke(...)`
        operator fun invoke(property: ShadowProperty, intensity: Float) = ShadowGfxModel(property.name, property, intensity)
    }
}
