/*
 * Click callback carrying a string id and a nullable list of resource strings.
 */
package io.invideo.muses.androidInvideo.core.ui.base

interface ViewHolderActionListener {
    fun onClick(id: String, resources: List<String>?)
}
