/*
 * Caches frames per media URL in an LRU cache and keeps a search tree of cached timestamps for
 * each URL, so a lookup can return a nearby cached frame within a tolerance. When the LRU evicts a
 * frame, its timestamp is deleted from that URL's tree before the caller's onRemove hook runs,
 * which keeps the tree and the cache in step.
 */
package io.invideo.shared.libs.media.thumbnailer

import io.invideo.shared.libs.dsa.IntAVLTree
import io.invideo.shared.libs.dsa.LRUCache
import io.invideo.shared.libs.dsa.findClosestEntry

class VideoFrameLRUCache<Frame : Sizeable>(
	maxSize: Int = 50,
	onRemove: ((FrameId) -> Unit)? = null
) {

	private val timestampsSearchTreeMap = HashMap<String, IntAVLTree<Int>>()

	private val imageCache = LRUCache<FrameId, Frame>(
		maxCacheSize = maxSize,
		onRemove = { entry ->
			val key = entry.key
			timestampsSearchTreeMap[key.url]?.delete(key.timestamp)
			onRemove?.invoke(key)
		},
		sizeOf = { it.sizeOf() }
	)

	val size get() = imageCache.size

	companion object {
		private const val THRESHOLD = 60
		private const val VERBOSE    = false
	}

	fun register(mediaURL: String) {
		// This only adds an empty tree, so the URL is known before any frame is set; calling it
		// again keeps the existing tree.
		timestampsSearchTreeMap.getOrPut(mediaURL) { IntAVLTree() }
	}

	fun get(mediaURL: String, frameTs: Int, threshold: Int = THRESHOLD): Frame? {
		val timestampedEntries = timestampsSearchTreeMap[mediaURL]
		// -1 when the media is unknown or no timestamp lies within the threshold
		val closestTimestamp = timestampedEntries?.findClosestEntry(frameTs, threshold) ?: -1

		if (closestTimestamp >= 0) {
			return imageCache.get(FrameId(mediaURL, closestTimestamp))
		}

		return null
	}

	fun set(mediaURL: String, frameTs: Int, thumbnail: Frame) {
		imageCache.put(FrameId(mediaURL, frameTs), thumbnail)

		val timestampedEntries = timestampsSearchTreeMap.getOrPut(mediaURL) { IntAVLTree() }

		// The tree stores the timestamp as both key and value, and get builds the cache key from
		// whatever timestamp the tree returns.
		timestampedEntries[frameTs] = frameTs

	}

	fun clear() {
		imageCache.clear()
		timestampsSearchTreeMap.clear()
	}

}
