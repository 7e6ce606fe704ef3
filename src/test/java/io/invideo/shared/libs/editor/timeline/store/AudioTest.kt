/*
 * Store tests for audio clips, run through StoreDriver. success dispatches an action and returns
 * its transaction, with the next timeline and additionalInfo. Music is added over a base image,
 * then trimmed and turned down. A voice-over placeholder is started and then replaced by the
 * finished recording. Each step reads the single audio clip again from the newest timeline.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AudioPropUpdateAction
import io.invideo.shared.libs.editor.timeline.store.actions.AudioProperty
import io.invideo.shared.libs.editor.timeline.store.actions.StartVoiceOverTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TrimClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.tags.AudioNodeType
import io.invideo.shared.libs.editor.timeline.store.tags.isTransient
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.editor.timeline.store.tags.name
import io.invideo.shared.libs.editor.timeline.store.tags.type
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class AudioTest {
    private val driver = StoreDriver()

    @After
    fun tearDown() = driver.dispose()

    @Test
    fun musicIsAddedTrimmedAndTurnedDownAndAVoiceOverIsRecordedOntoAnAudioLayer() {
        // A 10 s base image bounds where audio may run.
        driver.success(AddBaseMediaTimelineAction(listOf(AddBaseMediaTimelineAction.Media(StoreDriver.image(), 10.seconds)), Duration.ZERO))

        // Music is cut where the base media ends: 2 s + 12 s becomes 8 s.
        val music = driver.success(
            AddClipTimelineAction(AddClipTimelineAction.Media.Audio.Music(StoreDriver.audio(20.seconds), "Song", true), 2.seconds, 12.seconds)
        )
        // The new clip's id comes from the action's Info, and the later actions target that id.
        val musicId = (music.additionalInfo as AddClipTimelineAction.Info).clipId
        var clip = music.nextTimeline.layers.single { it.layerType == LayerType.AUDIO }.clips.single()
        assertEquals(8.seconds, clip.duration)
        val musicNode = clip.renderNode as AudioNode
        // The node's play duration is cut along with the clip.
        assertEquals(8.seconds, musicNode.playDuration)
        assertEquals(AudioNodeType.MUSIC, musicNode.type)
        assertEquals("Song", musicNode.name)

        // After the left-handle trim the clip lasts 5 s and its audio starts 3 s into the source.
        val trimmed = driver.success(TrimClipTimelineAction(musicId, 2.seconds, 3.seconds, 5.seconds, TrimHandle.LEFT))
        clip = trimmed.nextTimeline.layers.single { it.layerType == LayerType.AUDIO }.clips.single()
        assertEquals(5.seconds, clip.duration)
        assertEquals(3.seconds, (clip.renderNode as AudioNode).playStartTime)

        // Only the volume changes. It becomes 0.5.
        val quieter = driver.success(AudioPropUpdateAction(musicId, AudioProperty.Volume(0.5f), false))
        clip = quieter.nextTimeline.layers.single { it.layerType == LayerType.AUDIO }.clips.single()
        assertEquals(0.5f, (clip.renderNode as AudioNode).volume)

        // Recording shows a transient voice-over clip from the seeker to the end of the base media.
        val recording = driver.success(StartVoiceOverTimelineAction(Identifier.createNew(), ResourcePath.Local("vo.m4a"), 1.seconds))
        // The placeholder is found by the id the action reports, across all layers.
        val placeholder = recording.nextTimeline.layers.flatMap { it.clips }.single { it.id == (recording.additionalInfo as StartVoiceOverTimelineAction.Info).clipId }
        // The seeker at 1 s and the base end at 10 s give 9 s.
        assertEquals(9.seconds, placeholder.duration)
        assertTrue((placeholder.renderNode as AudioNode).isTransient)

        // The finished recording replaces the transient state: it builds on the last non-transient timeline.
        val voiceOver = driver.success(
            AddClipTimelineAction(AddClipTimelineAction.Media.Audio.VoiceOver(StoreDriver.audio(3.seconds, "vo.m4a")), 1.seconds, 3.seconds)
        ).nextTimeline
        // Gathers audio nodes from every audio layer, since the voice-over may sit on its own
        // layer.
        val audioNodes = voiceOver.layers.filter { it.layerType == LayerType.AUDIO }.flatMap { it.clips }.map { it.renderNode as AudioNode }
        // The names are sorted, so the layer order does not matter. The store names the recording
        // "Voice Over 1".
        assertEquals(listOf("Song", "Voice Over 1"), audioNodes.map { it.name }.sorted())
        // Neither clip is transient, so the placeholder is gone.
        assertEquals(listOf(false, false), audioNodes.map { it.isTransient })
    }
}
