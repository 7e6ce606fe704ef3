/*
 * Fixes `AVLTree` keys to Int, which `findClosestEntry` requires.
 */
package io.invideo.shared.libs.dsa

class IntAVLTree<Payload> : AVLTree<Int, Payload>()
