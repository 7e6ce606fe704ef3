/*
 * Lists video files from a fixed sdcard folder and shows thumbnails for them in a horizontal
 * strip. Metadata is read on the disk dispatcher, giving each readable file a label and timestamps
 * every 500 ms over a fixed 5 seconds. The labels fill the spinner. Picking entry N replaces the
 * shared videoThumbnailer with a new one that covers the first N+1 files, then attaches a fresh
 * adapter. The thumbnailer is disposed before each replacement and again when the view is
 * destroyed.
 */
package io.invideo.muses.androidInVideo.feature.timeline.test

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.databinding.FragmentThumbnailGeneratorTestBinding
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.shared.features.timeline.di.crashReporter
import io.invideo.shared.libs.media.thumbnailer.Thumbnail
import io.invideo.shared.libs.media.thumbnailer.VideoFrameLRUCache
import io.invideo.shared.libs.media.thumbnailer.VideoThumbnailer
import java.io.File
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ThumbnailGeneratorTestFragment :
    Fragment(R.layout.fragment_thumbnail_generator_test),
    IFragment {

    private val binding: FragmentThumbnailGeneratorTestBinding by viewBinding(FragmentThumbnailGeneratorTestBinding::bind)

    /**
     * Reassigned on every spinner selection; the isInitialized checks skip dispose before the
     * first selection.
     */
    lateinit var videoThumbnailer: VideoThumbnailer

    override fun setupView() {}

    override fun registerNavigator() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initialize the mediaList. This is going to be a list of URIs.
        viewLifecycleOwner.lifecycleScope.launch {
            //getting the list of files from the specific path in the phones/emulator
            val dir = File("sdcard/testVideos")
            // Stays empty when listFiles returns null (folder missing or not a directory), so the
            // spinner ends up with no entries.
            var uriList: List<Uri> = listOf()
            println("Files are:")

            val files = dir.listFiles()
            if (files != null) {
                uriList = files.map {
                    Uri.parse(it.absolutePath)
                }
            }
            val mediaList = getMediaMetaData(uriList)
            val idList = mediaList.map {
                it.id
            }
            val testListAdapter =
                ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, idList)
            testListAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
            val cache = VideoFrameLRUCache<Thumbnail>(THUMBNAIL_CACHE_SIZE)

            binding.testSelectionSpinner.setAdapter(testListAdapter)

            // Set click listener for spinner

            binding.testSelectionSpinner.setOnItemClickListener{ _, _, position, _ ->
                viewLifecycleOwner.lifecycleScope.launch {
                    // Position selects a cumulative prefix of mediaList: position 2 covers the
                    // first three readable files. Unreadable files were dropped earlier, so
                    // positions do not match the folder's file order one to one.
                    val mediaListUpdated = mediaList.subList(0, position + 1).map { it.path }
                    // Pairs every path with each of its timestamps; at nine timestamps per file,
                    // position 1 yields 18 pairs.
                    val timeStamps = mediaList.subList(0, position + 1).flatMap { media ->
                        media.requestTimeStamps.map { timestamp ->
                            media.path to timestamp
                        }
                    }
                    println(timeStamps)
                    if (::videoThumbnailer.isInitialized)
                        videoThumbnailer.dispose()
                    val context = requireContext()
                    // The cache is created once outside the listener, so all thumbnailers built by
                    // later selections share it.
                    cache.register(binding.videoStrip.toString())
                    videoThumbnailer = VideoThumbnailer(
                        context,
                        "singleThreadContextName",
                        cache,
                        AppDispatchers(),
                        crashReporter
                    )
                    // cache may or may not be active
                    val isCheckMarkChecked = binding.cacheSwitch.isChecked

                    // The switch is read only at selection time, so toggling it takes effect on
                    // the next selection.
                    videoThumbnailer.start(isCheckMarkChecked)
                    val thumbNailAdapter = ThumbnailGeneratorTestAdapter(
                        THRESHOLD,
                        timeStamps,
                        videoThumbnailer
                    )
                    videoThumbnailer.updateMediaSources(mediaListUpdated)

                    binding.videoStrip.layoutManager =
                        LinearLayoutManager(
                            requireContext(), LinearLayoutManager.HORIZONTAL, false
                        )
                    binding.videoStrip.adapter = thumbNailAdapter
                }
            }
        }

        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {

            // Clearing the adapter before dispose means the strip stops holding the old adapter,
            // which was built with the thumbnailer being released.
            override fun onDestroy(owner: LifecycleOwner) {
                binding.videoStrip.adapter = null
                if (::videoThumbnailer.isInitialized)
                    videoThumbnailer.dispose()

                super.onDestroy(owner)
            }
        })
    }

    /**
     * Each URI is probed with MediaMetadataRetriever, and any that throws is skipped. The
     * retriever is closed in finally, even on the skip path. count rises before the probe, so
     * labels can have gaps: if the second file fails, the entries read "TEST 1", "TEST 3".
     */
    private suspend fun getMediaMetaData(uriList: List<Uri>): List<MediaThumbnailTest> =
        withContext(AppDispatchers().disk) {
            val total = mutableListOf<MediaThumbnailTest>()
            var count = 0
            uriList.forEach { uri ->
                count++
                val mediaMetaDataRetriever = MediaMetadataRetriever()
                try {
                    mediaMetaDataRetriever.setDataSource(
                        requireContext(),
                        uri
                    )
                } catch (e: RuntimeException) {
                    return@forEach
                } finally {
                    mediaMetaDataRetriever.close()
                }
                // fixed test duration of 5 seconds, in microseconds
                val durationMicro = 5.toDuration(DurationUnit.SECONDS).inWholeMicroseconds
                // Takes the text after the last slash, e.g. "clip.mp4" from a path ending in
                // "/clip.mp4".
                val tag = uri.toString().substringAfterLast("/")

                // get all time stamps

                var lastTimeStamp = 0L
                // The sequence ends at the first null. With a 500000 µs step it yields 500000,
                // 1000000 … 4500000, which is nine values; 5000000 is not below durationMicro, so
                // time zero and the end are never included.
                val allTimeStamps = generateSequence {
                    val nextStamp = lastTimeStamp + TS_DISTANCE
                    val nullValue = if (nextStamp < durationMicro) nextStamp else null
                    lastTimeStamp += TS_DISTANCE
                    nullValue
                }.toMutableList()

                total.add(
                    MediaThumbnailTest(
                        "TEST $count",
                        tag,
                        uri.toString(),
                        durationMicro,
                        allTimeStamps
                    )
                )
            }
            total
        }

    companion object {
        private const val THUMBNAIL_CACHE_SIZE = 5 * 1024 * 1024 // 5 MB.
        /**
         * Kept in microseconds so it compares directly with durationMicro.
         */
        private val TS_DISTANCE =
            500.toDuration(DurationUnit.MILLISECONDS).inWholeMicroseconds
        /**
         * Unlike TS_DISTANCE this is in milliseconds (100), and it is passed to the adapter as its
         * first argument.
         */
        private val THRESHOLD =
            100.toDuration(DurationUnit.MILLISECONDS).inWholeMilliseconds
    }
}
