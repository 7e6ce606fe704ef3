/*
 * Tests for the dsa structures: IntAVLTree balance and closest-key lookup, HashBiMap value
 * uniqueness, and LRUCache eviction by total size. It also covers updateFirstOrNull from
 * collectionsx.
 */
package io.invideo.shared.libs.dsa

import io.invideo.shared.libs.collectionsx.updateFirstOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DsaTest {

    @Test
    fun avlTreeStaysBalancedAndFindsTheClosestKey() {
        val tree = IntAVLTree<Int>()
        (1..1023).forEach { tree[it * 10] = it }
        assertEquals(10, tree.root!!.height)
        // 503 is 3 away from 500, which is within the threshold, so the value stored at key 500 is
        // returned.
        assertEquals(500, tree.findClosestEntry(503, threshold = 3))
        // 505 is 5 from both 500 and 510, which is beyond a threshold of 4, so the result is -1.
        assertEquals(-1, tree.findClosestEntry(505, threshold = 4))

        (1..1000).forEach { tree.delete(it * 10) }
        // description lists the keys in order, and the regex pulls them back out as numbers.
        val inOrder = Regex("\\d+").findAll(tree.root!!.description).map { it.value.toInt() }.toList()
        assertEquals((1001..1023).map { it * 10 }, inOrder)
        // With no distance limit, the smallest remaining key, 10010, is closest to 0.
        assertEquals(10010, tree.findClosestEntry(0, threshold = Int.MAX_VALUE))
        // 23 keys remain, and the tree stays shallow after 1000 deletions.
        assertTrue(tree.root!!.height <= 6)
    }

    @Test
    fun biMapKeepsValuesUnique() {
        val players = HashBiMap.create(mapOf("clip-1" to "player-a"))
        // forcePut moves "player-a" from clip-1 to clip-2 instead of failing.
        players.forcePut("clip-2", "player-a")
        assertNull(players["clip-1"])
        assertEquals("clip-2", players.inverse["player-a"])
        // A plain put of a value that is already present throws.
        val refused = runCatching { players.put("clip-3", "player-a") }
        assertTrue(refused.isFailure)
        players.remove("clip-2")
        assertTrue(players.isEmpty() && players.inverse.isEmpty())
    }

    @Test
    fun lruCacheEvictsTheLeastRecentlyUsed() {
        val evicted = mutableListOf<String>()
        // Size counts bytes through sizeOf, with a limit of 10.
        val cache = LRUCache<String, ByteArray>(maxCacheSize = 10, onRemove = { evicted += it.key }, sizeOf = { it.size })
        cache["a"] = ByteArray(4)
        cache["b"] = ByteArray(4)
        // Reading "a" makes "b" the least recently used.
        cache["a"]
        // 12 bytes exceed 10, so "b" is evicted and the total drops back to 8.
        cache["c"] = ByteArray(4)
        assertEquals(listOf("b"), evicted)
        assertEquals(listOf(1, 9, 3), listOf(1, 2, 3).updateFirstOrNull { if (this == 2) 9 else this })
    }
}
