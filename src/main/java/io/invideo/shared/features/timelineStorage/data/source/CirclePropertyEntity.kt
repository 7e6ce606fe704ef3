/*
 * Names the circle properties that CircleEntity animations are typed by: radius and colour.
 */
package io.invideo.shared.features.timelineStorage.data.source

enum class CirclePropertyEntity : PropEntity<CirclePropertyEntity> {
    RADIUS,
    COLOR
}
