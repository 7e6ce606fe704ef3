/*
 * Supplies the string used as a tag's map key and as an enum's encoded value.
 */
package io.invideo.shared.libs.editor.timeline.store.tags.internal

interface Keyed {
    val key: String
}
