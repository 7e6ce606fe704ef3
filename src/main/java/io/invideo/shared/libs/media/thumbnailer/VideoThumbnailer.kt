/*
 * Implements the Thumbnailer contract by handing every source update, queued request, cancellation
 * and dispose to a Batcher built in start. Because batcher is lateinit, start must run before any
 * other call, or reading it throws.
 */
package io.invideo.shared.libs.media.thumbnailer

import android.content.Context
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

internal class VideoThumbnailer(
	private val context: Context,
	id: String,
	override val cache: VideoFrameLRUCache<Thumbnail> = VideoFrameLRUCache(MAX_CACHE_SIZE),
	private val appDispatchers: AppDispatchers,
	private val crashReporter: CrashReporter
) : Thumbnailer<Thumbnail>(id, cache) {


	companion object {
		// 20 MB
		private const val MAX_CACHE_SIZE = 10 * 2 * 1024 * 1024
		val REMOVE_ALL = listOf(-1000L)
	}

	private lateinit var batcher: Batcher

	override suspend fun start(useCache: Boolean) {
		// The cache is emptied on every start so the new batcher never sees frames from an earlier
		// run; with useCache false, the batcher gets no cache at all.
		cache.clear()

		batcher = Batcher(
			cache = if (useCache) {
				cache
			} else {
				null
			},

			             appDispatchers = appDispatchers, id = id, crashReporter = crashReporter
		)
		batcher.prepare()
	}

	override fun updateMediaSources(sources: List<String>) {
		batcher.updateMediaSources(context, sources)
	}

	override fun queue(list: List<BatcherRequest>) {
		list.forEach { batcher.queue(it) }
	}

	override fun cancel(sourceData: SourceData, ptsUs: List<Long>) {
		ptsUs.forEach { batcher.remove(sourceData, it) }
	}

	override fun dispose() {
		batcher.dispose()
	}
}
