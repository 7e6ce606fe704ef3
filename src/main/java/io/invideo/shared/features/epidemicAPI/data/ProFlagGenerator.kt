/*
 * Gives each track hash a pseudo-random pro flag that stays the same for that hash. A fixed seed
 * fills a 1,000-entry table once, and the hash picks an entry; for example, hash -3 maps to index
 * 997.
 */
package io.invideo.shared.features.epidemicAPI.data

import kotlin.random.Random

internal class ProFlagGenerator {
    companion object {
        private const val IS_PRO_PROBABILITY = 0.5f
        private const val SIZE = 1_000
        private const val SEED = 42
    }

    private val rand = Random(SEED)

    private val flagArray = BooleanArray(SIZE) { rand.nextFloat() < IS_PRO_PROBABILITY }

    fun getProFlag(trackIdHash: Int): Boolean {
        // floor modulo keeps the index non-negative for negative hashes
        val index = trackIdHash.mod(SIZE)

        return flagArray[index]
    }
}
