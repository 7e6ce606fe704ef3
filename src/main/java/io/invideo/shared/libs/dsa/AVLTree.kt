package io.invideo.shared.libs.dsa

import kotlin.math.abs

/**
 * Follows left children down to the smallest key and returns this node when it has no left child.
 * Recursion depth equals the tree height.
 */
fun <Key : Comparable<Key>, Payload> TreeNode<Key, Payload>.minimum() : TreeNode<Key, Payload> {
    var localResult : TreeNode<Key, Payload> = this

    leftChild?.minimum()?.let {
        localResult = it
    }
    return localResult
}

fun <Key : Comparable<Key>, Payload> TreeNode<Key, Payload>.maximum() : TreeNode<Key, Payload> {
    var localResult : TreeNode<Key, Payload> = this

    rightChild?.maximum()?.let {
        localResult = it
    }
    return localResult
}

val <Key : Comparable<Key>, Payload> TreeNode<Key, Payload>.debugDescription : String
    get() {

        var result = "key: $key, payload: $payload, height: $height"

        parent?.let {
            result += ", parent: ${it.key}"
        }
        leftChild?.let {
            result += ", left = [${it.debugDescription}]"
        }
        rightChild?.let {
            result += ", right = [${it.debugDescription}]"
        }
        return result
    }

val <Key : Comparable<Key>, Payload> AVLTree<Key, Payload>.debugDescription : String
    get() {

        return root?.debugDescription ?: "[]"
    }

val <Key : Comparable<Key>, Payload> TreeNode<Key, Payload>.description : String
    get() {

        // In-order layout, e.g. keys 1, 2, 3 balanced under 2 print as "(1) <- 2 -> (3)".
        var result = leftChild?.let { "(${it.description}) <- " } ?: ""
        result += "$key"
        result += rightChild?.let { " -> (${it.description})" } ?: ""

        return result
    }

val <Key : Comparable<Key>, Payload> AVLTree<Key, Payload>.description : String
    get() {

        return root?.description ?: "[]"
    }

// -----------------------------------------------------------------------------
// IntAVLTree
// -----------------------------------------------------------------------------

// Returns the key nearest to the given one, or -1 when none lies within the threshold.
fun <Payload> IntAVLTree<Payload>.findClosestEntry(key: Int, threshold: Int): Int {

    var iterator: TreeNode<Int, Payload>? = root
    var closestEntry = -1
    var lastDistance = Int.MAX_VALUE

    while (iterator != null) {

        if (key == iterator.key) {

            return iterator.key

        } else {

            // The nearest key in a binary search tree lies on the search path, so only visited
            // nodes are compared. The strict comparison keeps the higher node on equal distance.
            if (lastDistance > abs(iterator.key - key)) {

                lastDistance = abs(iterator.key - key)
                closestEntry = iterator.key

            }

            iterator = if (key > iterator.key) iterator.rightChild else iterator.leftChild

        }
    }

    // The threshold is inclusive. For example, key 10 with nearest 13 and threshold 3 returns 13.
    return if (lastDistance <= threshold) {
        closestEntry

    } else {
        -1
    }
}
