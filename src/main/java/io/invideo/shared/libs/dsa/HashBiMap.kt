/*
 * Bidirectional map built from two HashMaps with the same initial capacity; `create` copies a map
 * in.
 */
package io.invideo.shared.libs.dsa

import java.util.HashMap

class HashBiMap<K, V>(capacity: Int = 16) :
        AbstractBiMap<K, V>(HashMap(capacity), HashMap(capacity)) {

    companion object {
        fun <K, V> create(map: Map<K, V>): HashBiMap<K, V> {
            return HashBiMap<K, V>().apply {
                putAll(map)
            }
        }
    }

}
