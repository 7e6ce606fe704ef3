/*
 * Reads a tag and creates it only when getTag returns null.
 */
package io.invideo.arch.core.presentation

inline fun<reified T: Any> BagOfTags.getTagOrPut(
    key: String,
    defaultValue: () -> T
): T {
    return getTag(key) ?: setTagIfAbsent(key, defaultValue())
}
