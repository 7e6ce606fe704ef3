/*
 * Keeps a string-keyed map of arbitrary objects and closes its Closable entries when the bag is
 * cleared; once cleared, any later insertion closes every Closable entry again right away.
 */
package io.invideo.arch.core.presentation

import io.invideo.coroutines.x.common.Closable

class BagOfTags {
    private val tagsMap = HashMap<String, Any>()
    private var isCleared = false

    fun<T> getTag(key: String): T? {
        @Suppress("UNCHECKED_CAST")
        val tag = tagsMap[key] as? T
        return tag
    }

    /**
     * Returns the stored value if one is present, otherwise stores and returns newValue; after
     * clear() closeAll runs on each insertion, so tags added late are closed immediately.
     */
    fun<T: Any> setTagIfAbsent(key: String, newValue: T): T {
        @Suppress("UNCHECKED_CAST")
        val value = tagsMap[key] as T? ?: newValue.also {
            tagsMap[key] = it
        }
        if (isCleared) {
            // ViewModel is might be already cleared, but the given tag was added after that and hasn't been closed
            closeAll()
        }
        return value
    }

    fun<T> remove(key: String): T? {
        @Suppress("UNCHECKED_CAST")
        val tag = tagsMap.remove(key) as? T
        return tag
    }

    fun clear() {
        isCleared = true

        closeAll()
        tagsMap.clear()
    }

    private fun closeAll() {
        val closables = ArrayList<Closable>()
        tagsMap.values.forEach {
            if (it is Closable) {
                closables.add(it)
            }
        }
        closables.forEach(Closable::close)
    }
}
