package io.invideo.shared.libs.timelineinteraction.data

class StrokeGfxModel(val id: String, val property: StrokeProperty, val value: Float) {

    /**
     * Properties that composes [StrokeGfxModel]
     */
    enum class StrokeProperty { OPACITY, SIZE }

    companion object {

        private const val MIN_LIMIT = 0f
        private const val MAX_LIMIT = 1f

        /**
         * Includes both 0f and 1f; invoke keeps intensity as given and uses the property name,
         * e.g. "SIZE", as id.
         */
        val OPACITY_RANGE = MIN_LIMIT..MAX_LIMIT

        // this invoke operator is use to avoid need of instance as `StrokeGfxModel.invoke(...)`
        operator fun invoke(property: StrokeProperty, intensity: Float) = StrokeGfxModel(property.name, property, intensity)
    }
}
