/*
 * Mutable two-way map whose inverse view and value set are also mutable.
 */
package io.invideo.shared.libs.dsa

interface MutableBiMap<K, V> : BiMap<K, V>, MutableMap<K, V> {
    override val inverse: MutableBiMap<V, K>

    override val values: MutableSet<V>

    fun forcePut(key: K, value: V): V?
}
