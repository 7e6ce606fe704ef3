/*
 * Decodes a template timeline JSON into TimelineDto with kotlinx.serialization and converts it
 * into an editor Timeline. Stub providers supply local media paths, sizes, fonts and graphics
 * models. One test walks the base, visual and audio layers and checks durations, transitions,
 * animations, fit types, text and resource paths. The other checks that an unknown render node
 * type fails at decoding. There is no Robolectric runner, so this is a plain JUnit test.
 */
package io.invideo.shared.libs.remotetimeline

import co.touchlab.kermit.Logger
import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.tags.animationId
import io.invideo.shared.libs.editor.timeline.store.tags.animationType
import io.invideo.shared.libs.editor.timeline.store.tags.fontId
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.editor.timeline.store.tags.name
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.v1.TimelineDto
import io.invideo.shared.libs.remotetimeline.timelineconverter.FontProvider
import io.invideo.shared.libs.remotetimeline.timelineconverter.GfxModelProvider
import io.invideo.shared.libs.remotetimeline.timelineconverter.MediaInfoProvider
import io.invideo.shared.libs.remotetimeline.timelineconverter.TimelineDtoToTimelineConverter
import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel
import io.invideo.shared.libs.timelineinteraction.data.FontGfxModel
import io.invideo.shared.libs.timelineinteraction.data.GfxShaderInfo
import io.invideo.shared.libs.timelineinteraction.data.ShaderGraphicsData
import io.invideo.shared.libs.timelineinteraction.data.TransitionGfxModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class TimelineDtoToTimelineConverterTest {
    /**
     * Unknown keys are ignored, but an unknown polymorphic type value is still rejected, as the
     * second test shows.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Times are ISO-8601 duration strings, such as PT4S for four seconds. The base layer holds an
     * image clip with a fade transition and a pop-in animation, followed by a cropped video. The
     * visual layer holds one text clip and the audio layer one song.
     */
    private val timelineJson = """
        {
          "id": "tl-1",
          "canvasSize": {"width": 1080, "height": 1920},
          "baseLayer": {"id": "base", "clips": [
            {"type": "base", "id": "c1", "timing": {"startTime": "PT0S", "duration": "PT4S"},
             "transition": {"id": "fade", "serverId": "t-1", "duration": "PT1S"},
             "renderNode": {"type": "leaf", "id": "n1",
               "node": {"type": "image", "url": "https://cdn.test/a.png", "size": {"width": 1000, "height": 500}, "fitType": "SHOW_ALL"},
               "animations": [{"id": "pop-in", "serverId": "a-1", "duration": "PT1S"}]}},
            {"type": "base", "id": "c2", "timing": {"startTime": "PT4S", "duration": "PT5S"}, "transition": null,
             "renderNode": {"type": "leaf", "id": "n2",
               "node": {"type": "video", "url": "https://cdn.test/b.mp4", "size": {"width": 1920, "height": 1080},
                        "playTiming": {"startTime": "PT2S", "duration": "PT5S"}, "sourceDuration": "PT10S", "fitType": "CROP"}}}
          ]},
          "visualLayers": [{"id": "v", "clips": [
            {"type": "visual", "id": "c3", "timing": {"startTime": "PT1S", "duration": "PT2S"},
             "renderNode": {"type": "leaf", "id": "n3", "name": "Title", "properties": {"position": {"x": 100, "y": 200}},
               "node": {"type": "text", "text": "Hello", "color": "#FFFFFFFF", "alignment": "CENTER", "fontId": "font-1", "size": 48.0}}}
          ]}],
          "audioLayers": [{"id": "a", "clips": [
            {"type": "audio", "id": "c4", "timing": {"startTime": "PT0S", "duration": "PT9S"},
             "renderNode": {"id": "n4", "url": "https://cdn.test/song.mp3", "name": "Song", "sourceDuration": "PT30S",
               "playTiming": {"startTime": "PT0S", "duration": "PT9S"}, "playbackParams": {}, "isPro": false}}
          ]}]
        }
    """.trimIndent()

    /**
     * Each url maps to /local/ plus its last path segment, so an image url ending in a.png yields
     * /local/a.png; sizes are fixed for each media kind.
     */
    private val media = object : MediaInfoProvider {
        override fun getImageLocalPath(url: String) = "/local/" + url.substringAfterLast('/')
        override fun getVideoLocalPath(url: String) = "/local/" + url.substringAfterLast('/')
        override fun getAudioLocalPath(url: String) = "/local/" + url.substringAfterLast('/')
        override fun getImageSize(localPath: String) = Size(1000.0, 500.0)
        override fun getVideoSize(localPath: String) = Size(1920.0, 1080.0)
    }

    private val fonts = object : FontProvider {
        // A font id maps to /fonts/<id>.ttf, the path the text node is expected to carry.
        override fun getFontGfxModel(id: IdentifierDto) = FontGfxModel(id.value, "/fonts/${id.value}.ttf", isPro = false)
        override fun getDefaultFontPath() = "/fonts/default.ttf"
    }

    private val gfx = object : GfxModelProvider {
        // Every animation id yields an IN animation with a single alpha curve, so the converted
        // animation type comes from here, not from the JSON.
        override fun getAnimationsGfx(id: IdentifierDto) = AnimationGfxModel(
            id.value, AnimationGfxModel.Type.IN,
            listOf(AnimationGfxModel.Config(AnimationGfxModel.Config.Property.ALPHA, "M0,0 L1,1", 1f)), 1.0, "Pop",
        )
        // Every transition id yields one fade shader with a duration of 1.0.
        override fun getTransitionGfx(id: IdentifierDto) = TransitionGfxModel(
            id.value, listOf(GfxShaderInfo("shaders/fade.frag", ShaderGraphicsData())), 1.0, false, "icon.png",
        )
    }

    /**
     * The converter runs inside runBlocking with Dispatchers.Default, and its result is returned
     * to the test.
     */
    private fun convert(text: String) = runBlocking {
        TimelineDtoToTimelineConverter(Logger.withTag("test"), Dispatchers.Default, isLockedSupported = true)
            .convert(json.decodeFromString(TimelineDto.serializer(), text), media, fonts, gfx)
    }

    @Test
    fun aTemplateTimelineIsReplayedIntoLayersClipsTransitionsAnimationsAndText() {
        val timeline = convert(timelineJson)

        assertEquals(Size(1080.0, 1920.0), timeline.canvasSizeInfo.currentSize)
        // Layers come out in the order of the JSON sections: base, then visual, then audio.
        assertEquals(listOf(LayerType.BASE_MEDIA, LayerType.VISUAL, LayerType.AUDIO), timeline.layers.map { it.layerType })
        val (base, visual, audio) = timeline.layers
        // Durations come from each clip's timing, PT4S and PT5S.
        assertEquals(listOf(4.seconds, 5.seconds), base.clips.map { it.duration })
        // The transition's duration is taken from the JSON's PT1S, not from the graphics model.
        assertEquals(1.seconds, base.clips[0].transition!!.duration)
        val firstNode = base.clips[0].renderNode as VisualNode.Leaf<*>
        // The image path is the local path from the media provider, not the url.
        assertEquals("/local/a.png", (firstNode.node as Node.Image).path.value)
        assertEquals("pop-in", firstNode.animations.single().animationId)
        assertEquals(AnimationType.IN, firstNode.animations.single().animationType)
        val video = (base.clips[1].renderNode as VisualNode.Leaf<*>).node as Node.Video
        // playStartTime comes from playTiming's startTime, PT2S, and the JSON's "CROP" maps to
        // FIT_CROP.
        assertEquals(2.seconds, video.playStartTime)
        assertEquals(FitTypes.FIT_CROP, video.fitType)

        val title = visual.clips.single()
        // The clip's start time is PT1S from its timing.
        assertEquals(1.seconds, title.startTime)
        val titleNode = title.renderNode as VisualNode.Leaf<*>
        assertEquals("Title", titleNode.name)
        // x is 100 from the node's properties; with a delta of 0.0 the match must be exact.
        assertEquals(100.0, titleNode.properties.position.x, 0.0)
        val text = titleNode.node as Node.Text
        assertEquals("Hello", text.text)
        // The font path comes from the font provider, while fontId keeps the id from the JSON.
        assertEquals("/fonts/font-1.ttf", text.fontProperties.fontPath.value)
        assertEquals("font-1", text.fontId)

        val song = audio.clips.single()
        assertEquals(Duration.ZERO, song.startTime)
        // The audio node's resource path is resolved through getAudioLocalPath.
        assertEquals("/local/song.mp3", (song.renderNode as AudioNode).resourcePath.value)
    }

    @Test
    fun aClipWithAnUnknownNodeTypeIsRejectedWhenDecoded() {
        // Only the image node's type is replaced, so the failure comes from the unknown "sticker"
        // value, raised during decoding inside convert.
        assertThrows(SerializationException::class.java) {
            convert(timelineJson.replace("\"type\": \"image\"", "\"type\": \"sticker\""))
        }
    }
}
