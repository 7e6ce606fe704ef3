/*
 * Supplies the snapping library with Duration items whose distance to another Duration is their
 * absolute difference, so 2 s and 500 ms are 1.5 s apart.
 */
package io.invideo.muses.androidInVideo.feature.timeline.viewmodel

import io.invideo.shared.libs.snapping.Item
import io.invideo.shared.libs.snapping.ItemBuilder
import kotlin.time.Duration

class DurationItemBuilder : ItemBuilder<Duration> {

    override fun createItem(pos: Duration): Item<Duration> {
        return DurationItem(pos)
    }

    class DurationItem(pos: Duration) : Item<Duration>(pos) {
        override fun distance(other: Duration): Duration {
            return (other - pos).absoluteValue
        }
    }
}
