/*
 * Holds one node of a binary tree with comparable keys, an optional payload, links to both
 * children and the parent, and a stored height. The secondary constructors create a detached node
 * of height 1. The init block points the parent link of any children it is given back at this
 * node.
 */
package io.invideo.shared.libs.dsa

class TreeNode<Key : Comparable<Key>, Payload> internal constructor(
    internal var key: Key,
    var payload: Payload?,
    internal var leftChild: TreeNode<Key, Payload>?,
    internal var rightChild: TreeNode<Key, Payload>?,
    internal var parent: TreeNode<Key, Payload>?,
    internal var height: Int
) {
    constructor(key: Key, payload: Payload?) : this(key, payload, null, null, null, 1)
    constructor(key: Key) : this(key, null)

    init {
        if (this.leftChild != null) this.leftChild!!.parent = this
        if (this.rightChild != null) this.rightChild!!.parent = this
    }

    fun isRoot(): Boolean {
        return parent == null
    }

    fun isLeaf(): Boolean {
        return rightChild == null && leftChild == null
    }

    fun isLeftChild(): Boolean {
        // Compares by identity, so it is true only when the parent's left slot holds this exact
        // object. A root returns false.
        return if (parent != null) parent!!.leftChild === this else false
    }

    fun isRightChild(): Boolean {
        return if (parent != null) parent!!.rightChild === this else false
    }

    val hasLeftChild: Boolean
        get() = leftChild != null
    val hasRightChild: Boolean
        get() = rightChild != null
    val hasKeyChild: Boolean
        get() = leftChild != null || rightChild != null
    val hasBothChildren: Boolean
        get() = leftChild != null && rightChild != null
}
