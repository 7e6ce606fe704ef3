/*
 * Stores key–payload pairs in a binary search tree kept AVL-balanced, with each node linked to its
 * parent. `set` and `delete` recurse down by key comparison. On the way back up they reattach each
 * returned subtree and its parent link, then call `balance`, which refreshes the node's cached
 * height and rotates when one side is two levels taller. The extension functions below find
 * subtree extremes, render the tree as text, and find the nearest key in an integer tree.
 */
package io.invideo.shared.libs.dsa

import kotlin.math.abs
import kotlin.math.max

/**
 * A self-balancing binary search tree: after each insert or delete the heights of any node's two
 * subtrees differ by at most one. Setting a key that is present replaces its payload.
 */
open class AVLTree<Key : Comparable<Key>, Payload> {

    /**
     * Rebuilt from whatever node the recursive call returns; its parent is cleared because that
     * node may be a former child whose parent link still names the removed or rotated old root.
     */
    var root: TreeNode<Key, Payload>? = null
        private set

    operator fun set(key: Key, payload: Payload) {
        root = insert(root, key, payload).also { it.parent = null }
    }

    fun delete(key: Key) {
        root = delete(root, key)?.also { it.parent = null }
    }

    private fun insert(node: TreeNode<Key, Payload>?, key: Key, payload: Payload): TreeNode<Key, Payload> {
        node ?: return TreeNode(key, payload)
        when {
            // The child must be reassigned and re-parented because the recursive call may hand
            // back a different node after rotating that subtree.
            key < node.key -> node.leftChild = insert(node.leftChild, key, payload).also { it.parent = node }
            key > node.key -> node.rightChild = insert(node.rightChild, key, payload).also { it.parent = node }
            else -> {
                // An equal key only swaps the payload, so the shape and heights are unchanged and
                // `balance` is skipped.
                node.payload = payload
                return node
            }
        }
        return balance(node)
    }

    private fun delete(node: TreeNode<Key, Payload>?, key: Key): TreeNode<Key, Payload>? {
        node ?: return null
        when {
            key < node.key -> node.leftChild = delete(node.leftChild, key)?.also { it.parent = node }
            key > node.key -> node.rightChild = delete(node.rightChild, key)?.also { it.parent = node }
            else -> {
                val left = node.leftChild
                val right = node.rightChild
                // With zero or one child, that child (or null) replaces this node; the caller's
                // `also` fixes its parent link.
                if (left == null || right == null) return left ?: right
                // Two children: the in-order successor takes this node's place.
                val successor = right.minimum()
                // The successor's key and payload are copied here, then the successor is removed
                // from the right subtree; it has no left child, so that delete ends in the
                // one-child case above.
                node.key = successor.key
                node.payload = successor.payload
                node.rightChild = delete(right, successor.key)?.also { it.parent = node }
            }
        }
        return balance(node)
    }

    /**
     * A missing child counts as height 0, so a node with no children gets height 1 from
     * `updateHeight`.
     */
    private fun height(node: TreeNode<Key, Payload>?): Int = node?.height ?: 0

    private fun updateHeight(node: TreeNode<Key, Payload>) {
        node.height = 1 + max(height(node.leftChild), height(node.rightChild))
    }

    /**
     * Children are already balanced with fresh heights by the time this runs, so the factor is
     * within -2..2. Example: left height 2, right 0, and the left child's right side taller. The
     * left child is rotated left first, then this node is rotated right.
     */
    private fun balance(node: TreeNode<Key, Payload>): TreeNode<Key, Payload> {
        updateHeight(node)
        val balanceFactor = height(node.leftChild) - height(node.rightChild)
        if (balanceFactor > 1) {
            val left = node.leftChild!!
            // Strict `<` means equal grandchild heights, which deletion can produce, get a single
            // rotation.
            if (height(left.leftChild) < height(left.rightChild)) {
                node.leftChild = rotateLeft(left)
            }
            return rotateRight(node)
        }
        if (balanceFactor < -1) {
            val right = node.rightChild!!
            if (height(right.rightChild) < height(right.leftChild)) {
                node.rightChild = rotateRight(right)
            }
            return rotateLeft(node)
        }
        return node
    }

    /**
     * The pivot's right subtree moves under `node` as its left child, `node` becomes the pivot's
     * right child, and the pivot takes over `node`'s parent link.
     */
    private fun rotateRight(node: TreeNode<Key, Payload>): TreeNode<Key, Payload> {
        val pivot = node.leftChild!!
        node.leftChild = pivot.rightChild?.also { it.parent = node }
        pivot.rightChild = node
        pivot.parent = node.parent
        node.parent = pivot
        // `node` now sits below the pivot, so its height must be updated before the pivot's height
        // is computed from it.
        updateHeight(node)
        updateHeight(pivot)
        return pivot
    }

    private fun rotateLeft(node: TreeNode<Key, Payload>): TreeNode<Key, Payload> {
        val pivot = node.rightChild!!
        // Mirror of `rotateRight`: the pivot's left subtree becomes `node`'s right child.
        node.rightChild = pivot.leftChild?.also { it.parent = node }
        pivot.leftChild = node
        pivot.parent = node.parent
        node.parent = pivot
        updateHeight(node)
        updateHeight(pivot)
        return pivot
    }
}

/**
 * Follows left children recursively, so the recursion depth equals the length of the leftmost
 * path.
 */
fun <Key : Comparable<Key>, Payload> TreeNode<Key, Payload>.minimum() : TreeNode<Key, Payload> {
    var localResult : TreeNode<Key, Payload> = this

    leftChild?.minimum()?.let {
        localResult = it
    }
    return localResult
}

/**
 * Mirror of `minimum`, following right children.
 */
fun <Key : Comparable<Key>, Payload> TreeNode<Key, Payload>.maximum() : TreeNode<Key, Payload> {
    var localResult : TreeNode<Key, Payload> = this

    rightChild?.maximum()?.let {
        localResult = it
    }
    return localResult
}

/**
 * Recursive text listing key, payload, height and parent key, then nested left and right subtrees
 * in brackets.
 */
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

/**
 * In-order text; a root 2 with children 1 and 3 gives "(1) <- 2 -> (3)".
 */
val <Key : Comparable<Key>, Payload> TreeNode<Key, Payload>.description : String
    get() {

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

    // Walks one root-to-leaf search path, remembering the closest key seen; the keys just below
    // and just above `key` both lie on that path.
    var iterator: TreeNode<Int, Payload>? = root
    var closestEntry = -1
    var lastDistance = Int.MAX_VALUE

    while (iterator != null) {

        if (key == iterator.key) {

            return iterator.key

        } else {

            // Strict `>` keeps the first key on a tie. For key 5 with path 8, 4, 6, the result is
            // 4 (distance 1), and 6 does not replace it.
            if (lastDistance > abs(iterator.key - key)) {

                lastDistance = abs(iterator.key - key)
                closestEntry = iterator.key

            }

            iterator = if (key > iterator.key) iterator.rightChild else iterator.leftChild

        }
    }

    // An empty tree, or a best distance above the threshold, yields -1; e.g. nearest 4 for key 5
    // with threshold 0 gives -1.
    return if (lastDistance <= threshold) {
        closestEntry

    } else {
        -1
    }
}
