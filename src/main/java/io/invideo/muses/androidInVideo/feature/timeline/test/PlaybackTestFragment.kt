/*
 * A test screen that turns the video files in a fixed folder into a renderer timeline and plays it
 * in the view. onViewCreated waits for the view to be laid out and loads the renderer module at
 * the measured size. It then wires a play/pause toggle that keeps its state in a view tag, and
 * launches a coroutine that reads clip durations off the main thread through getTimeline. Picking
 * a spinner entry rebuilds the shared timeline, and the seek bar maps its progress onto that
 * timeline's duration. onDestroyView unloads the module.
 */
package io.invideo.muses.androidInVideo.feature.timeline.test

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.databinding.FragmentPlaybackTestBinding
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.korgewrapper.KorAndroidView
import io.invideo.shared.libs.graphics.renderer.IVModule
import io.invideo.shared.libs.graphics.renderer.PlayersConfig
import io.invideo.shared.libs.graphics.renderer.RenderTarget
import io.invideo.shared.libs.graphics.renderer.RendererConfiguration
import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Point
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Scale
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import java.io.File
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaybackTestFragment :
    Fragment(R.layout.fragment_playback_test),
    IFragment {

    private val binding by viewBinding(FragmentPlaybackTestBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val glView = binding.glView

        // The block runs later from the view's message queue, so the width and height read below
        // come after layout instead of the zero size a view has before it is measured.
        glView.post {

            val config = RendererConfiguration(
                size = Size(glView.width.toDouble(), glView.height.toDouble()),
                target = RenderTarget.DISPLAY,
                playersConfig = PlayersConfig(
                    configs = KorAndroidView.PLAYERS_CONFIG_MAP
                ),
                initializationComplete = {
                    glView.onInitialized()
                },
                onRendererSignalsInitialized = { signals ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        // The collector is launched in the view lifecycle scope, so it is
                        // cancelled when the view is destroyed.
                        signals.selectionChangeFlow.collect {
                        }
                    }
                },
            )
            glView.loadModule(
                module = IVModule(
                    config = config,
                    videoFrameInterface = null,
                ),
                baseLayerPlayerCacheConfigId = KorAndroidView.BASE_LAYER_PLAYER_CACHE_CONFIG_ID
            )
        }
        val playBtn = binding.playButton
        // The tag holds the playing state as a Boolean. Starting at false makes the first click
        // play.
        playBtn.setTag(R.id.playButton, false)
        playBtn.setOnClickListener { v ->
            val isPlaying = (v as ImageView).getTag(R.id.playButton)
            // getTag returns Any?, so this compares against the boxed value. Anything other than
            // false, including true, takes the pause branch.
            if (isPlaying == false){
                v.setImageDrawable(resources.getDrawable(android.R.drawable.ic_media_pause))
                v.setTag(R.id.playButton, true)
                glView.play()
            } else {
                v.setImageDrawable(resources.getDrawable(android.R.drawable.ic_media_play))
                v.setTag(R.id.playButton, false)
                glView.pause()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            val mediaRootPath = "sdcard/testVideos"
            val mediaRootDir = File(mediaRootPath)

            // listFiles returns null when the folder is missing or unreadable, and orEmpty turns
            // that into an empty list and an empty spinner. The order of the returned files is not
            // guaranteed, and it decides the clip order and start times.
            val uriList = mediaRootDir.listFiles()?.map {
                Uri.parse(it.absolutePath)
            }.orEmpty()

            val filesTimelensSeconds = getTimeline(uriList)

            // Names come from the clip ids in list order, so a spinner position indexes the same
            // clip in filesTimelensSeconds.
            val names = filesTimelensSeconds.map {
                it.id.value
            }
            val adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                names
            )
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

            binding.testSelectionSpinner.setAdapter(adapter)
            // This is shared by the spinner and the seek bar listeners. It stays null until the
            // first selection.
            var timeline: Timeline? = null
            binding.testSelectionSpinner.setOnItemClickListener { parent, view, position, id ->
                viewLifecycleOwner.lifecycleScope.launch {
                    // Plays every clip up to and including the selected one
                    val range = filesTimelensSeconds.subList(0, position + 1)
                    // Every clip in range is placed at its own start time. For example, position 2
                    // yields the first three clips back to back from zero.
                    val layer = Layer(
                        id = Identifier.from("layer2"),
                        clips = range,
                        backingNode = VisualNode(id = Identifier.from("layer2"), children = listOf(), properties = Properties.DEFAULT)
                    )
                    timeline = Timeline(
                        id = Identifier.from("rootTimeline"),
                        layers = listOf(layer),
                    )
                    // The var is captured and changed inside lambdas, so Kotlin cannot smart-cast
                    // it, and the assertion is required even though it was just assigned.
                    glView.updateTimeline(timeline!!)
                }
            }

            binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Any progress change sets the button back to the play icon and false, so the
                    // next click calls play.
                    playBtn.setImageDrawable(resources.getDrawable(android.R.drawable.ic_media_play))
                    playBtn.setTag(R.id.playButton, false)
                    // Progress is treated as a percentage of the timeline. A 30 s timeline at
                    // progress 50 seeks to 15 s. With no timeline, the 1 ms base keeps every seek
                    // at or below 1 ms.
                    val millis = (timeline?.duration ?: 1.milliseconds) * progress / 100
                    glView.seekTo(millis)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }

            })

        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        // The module is released when the view is destroyed.
        // The binding is already cleared here (view ON_DESTROY comes first), so the view is looked up.
        requireView().findViewById<KorAndroidView>(R.id.glView).unloadModule()
        super.onDestroyView()
    }

    override fun registerNavigator() = Unit

    override fun setupView() = Unit

    /**
     * The work runs on the disk dispatcher. Each URI becomes one clip whose video node fills the
     * view size and is centred in it. Each clip starts where the previous one ends.
     */
    private suspend fun getTimeline(uriList: List<Uri>): List<Clip> {
        return withContext(AppDispatchers().disk) {
            val ret = mutableListOf<Clip>()
            var startTime = 0.seconds
            var scenario = 0
            uriList.forEach {
                scenario++
                val retriever = MediaMetadataRetriever()
                // The try yields the duration string in milliseconds, or null if opening or
                // reading the file throws. The finally block closes the retriever in both cases.
                val mime = try {
                    retriever.setDataSource(requireContext(), it)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                } catch (e: RuntimeException) {
                    null
                } finally {
                    retriever.close()
                }
                val durTimeMillis = mime?.toLong()
                // Clip length is truncated to whole seconds
                val duration = durTimeMillis?.milliseconds?.inWholeSeconds?.toDuration(DurationUnit.SECONDS) ?: 0.seconds
                // Example: files of 12.7 s and 5.2 s become clips of 12 s at 0 s and 5 s at 12 s.
                // A file whose duration could not be read gets 0 s and shares its start time with
                // the next clip.
                ret.add(
                    Clip(
                    id = Identifier.from("Scenario $scenario"),
                    renderNode = VisualNode(
                        Identifier.from("TEST $scenario"),
                        Node.Video(
                            ResourcePath.Bundled("file://$it"),
                            Size(binding.glView.width.toDouble(), binding.glView.height.toDouble()),
                            0.seconds,
                            duration,
                            duration,
                            FitTypes.FIT_CROP,
                        ),
                        Properties(
                            Point(binding.glView.width / 2.0, binding.glView.height / 2.0),
                            Scale(1.0, 1.0),
                        ),
                    ),
                    startTime = startTime,
                    duration = duration,
                ))
                // Advancing by the truncated duration keeps the clips contiguous with no gaps.
                startTime += duration
            }
            ret
        }
    }

}
