/*
 * Drives the timeline store through StoreDriver with actions built by the interaction layer's
 * converters. It checks that picked media, filter, adjustment and flip models, and the transition
 * panel, end up as the expected clips, nodes and shader uniforms. Each step reads nextTimeline
 * from the driver's successful result and passes the clip ids it finds into later actions, so the
 * steps depend on running in order.
 */
package io.invideo.shared.libs.timelineinteraction

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.StoreDriver
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyAdjustmentAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyFilterAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyFlipAction
import io.invideo.shared.libs.editor.timeline.store.actions.FlipProperty
import io.invideo.shared.libs.editor.timeline.store.glslFile
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.timelineinteraction.adapter.converter.filterGlslFile
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getFilterShader
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getGlslBundlePath
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toAddClipActionMedia
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toAddTimeActionMedias
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toAdjustmentType
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toTurnProperty
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toUniformPair
import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel
import io.invideo.shared.libs.timelineinteraction.data.FilterGfxModel
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaSize
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import io.invideo.shared.libs.timelineinteraction.data.TurnAction
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipGfxData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipMetaData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.toTransitionPanelProperty
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class TimelineInteractionAdaptersTest {
    /**
     * JUnit makes a fresh instance for each test method, so every test gets its own driver, which
     * tearDown disposes.
     */
    private val driver = StoreDriver()

    @After
    fun tearDown() = driver.dispose()

    @Test
    fun pickedMediaAndPanelModelsBecomeStoreActions() {
        // Millisecond fields on the picked media: the photo has no duration, and the video is a 10
        // 000 ms file trimmed to start at 2 000 ms for 5 000 ms.
        val picked = listOf(
            Media.VisualMedia(path = "/dcim/photo.jpg", mediaType = MediaType.PHOTO, mediaSize = MediaSize(800.0, 600.0)),
            Media.VisualMedia(path = "/dcim/clip.mp4", durationInMs = 10_000, mediaType = MediaType.VIDEO, playStartTime = 2_000, playDuration = 5_000),
        )
        // single() fails unless all base media land in one layer.
        val base = driver.success(AddBaseMediaTimelineAction(picked.toAddTimeActionMedias(), Duration.ZERO)).nextTimeline.layers.single()
        // A photo without a duration lasts 3 s; the video clip lasts its whole file, playing from 2 s.
        assertEquals(listOf(3.seconds, 10.seconds), base.clips.map { it.duration })
        // The casts expect the clip's render node to be a leaf wrapping Node.Video; any other
        // shape fails the test with a ClassCastException.
        val video = (base.clips[1].renderNode as VisualNode.Leaf<*>).node as Node.Video
        // The millisecond trim fields become Durations: 2 000 becomes 2 s and 5 000 becomes 5 s.
        assertEquals(2.seconds, video.playStartTime)
        assertEquals(5.seconds, video.playDuration)

        val song = Media.AudioMedia(path = "/music/song.mp3", durationInMs = 60_000, playStartTime = 10_000, playDuration = 4_000, name = "Song")
        // The song is placed at 1 s for 4 s and is expected in its own layer, found by its AUDIO
        // layer type.
        val added = driver.success(AddClipTimelineAction(song.toAddClipActionMedia(), 1.seconds, 4.seconds))
        val audio = added.nextTimeline.layers.single { it.layerType == LayerType.AUDIO }.clips.single().renderNode as AudioNode
        // A playStartTime of 10 000 ms arriving as 10 s shows that the trim offset survives into
        // the AudioNode.
        assertEquals(10.seconds, audio.playStartTime)

        // Targets the photo, the first clip of the base layer. The filter, adjustment and flip
        // below all add shaders to this one clip.
        val photo = ActionTarget.Clip(base.clips[0].id)
        val filter = FilterGfxModel("warm", "luts/warm.png", 0.6f, isPro = false)
        // The filter shader is built from the LUT path and intensity on the shared filterGlslFile,
        // and isPro is passed through from the model.
        driver.success(ApplyFilterAction(photo, filter.id, getFilterShader(filter.lutImgPath, filter.intensity, filterGlslFile), filter.isPro, false))
        val vignette = AdjustmentGfxModel(AdjustmentGfxModel.AdjustmentProperty.VIGNETTE_RADIUS, 0.7f)
        // The vignette property maps to an adjustment type. That type supplies the shader file,
        // and toUniformPair supplies the uniform value.
        val type = vignette.property.toAdjustmentType()
        driver.success(ApplyAdjustmentAction(photo, type, type.glslFile, vignette.toUniformPair(), vignette.isPro, false))
        val flip = TurnAction.FLIP_VERTICAL.toTurnProperty() as FlipProperty
        // Unlike the two actions above, flip takes the bare clip id and a shader path taken from
        // the flip property.
        val flipped = driver.success(ApplyFlipAction(base.clips[0].id, flip, flip.getGlslBundlePath())).nextTimeline

        // The base layer is looked up by type because the audio layer now exists beside it.
        val photoNode = flipped.layers.single { it.layerType == LayerType.BASE_MEDIA }.clips[0].renderNode as VisualNode
        // Keying by filePathLocal keeps only the last shader per path, so each effect must use its
        // own shader file for these lookups.
        val uniforms = photoNode.shaders.associate { it.filePathLocal to it.uniforms }
        // The filter's "lut" uniform is expected to carry the LUT image path as a texture value.
        assertEquals(Shader.Value.TextureValue("luts/warm.png"), uniforms.getValue(filterGlslFile).single { it.key == "lut" }.value)
        // The vignette value 0.7 is expected as a single float named "radius" on the vignette
        // shader.
        assertEquals(Shader.Value.FloatValue.Float1(0.7f), uniforms.getValue("shaders/adjustments/vignette.frag").single { it.key == "radius" }.value)
        assertEquals(emptyList<Shader.Uniform>(), uniforms.getValue("shaders/flip/verticalFlip.frag"))

        // All eight gfx fields are null. The metadata spans 0.0 to 3.0 on the photo clip, and the
        // allowed duration range is 0.1 to 1.5.
        val panel = ClipGfxData(null, null, null, null, null, null, null, null)
            .toTransitionPanelProperty(ClipMetaData(base.clips[0].id.value, 0.0, 3.0), 0.1f..1.5f)
        assertFalse(panel.isSplitEnable)
        // The panel's maximum duration is expected to equal the upper bound of the range passed
        // in.
        assertEquals(1.5f, panel.durationTimeRange.maxDuration)
    }
}
