/*
 * Read-only bidirectional map contract; values become a Set because they are unique.
 */
package io.invideo.shared.libs.dsa

/**
 * A map whose values are unique too, so it can be read backwards through [inverse].
 */
interface BiMap<K, V> : Map<K, V> {
    val inverse: BiMap<V, K>

    override val values: Set<V>
}
