/*
 * Checks that store operations save their metadata as string tags on layers, shaders, animations,
 * text nodes and audio nodes, and that the typed tag readers turn those strings back into enums,
 * booleans and ids. A single store is built up step by step: base video, then a filter, an
 * animation, a text clip with font and colour edits, and finally a music clip. Each assertion
 * reads the node out of that edit's nextTimeline. A second test shows that a tag value which
 * matches no enum makes the typed reader throw.
 */
package io.invideo.shared.libs.editor.timeline.store

import com.soywiz.korim.color.Colors
import com.soywiz.korim.text.TextAlignment
import io.invideo.shared.libs.editor.timeline.store.actions.AddAnimationAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyFilterAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTextPropertyAction
import io.invideo.shared.libs.editor.timeline.store.actions.TextProperty
import io.invideo.shared.libs.editor.timeline.store.tags.animationId
import io.invideo.shared.libs.editor.timeline.store.tags.animationType
import io.invideo.shared.libs.editor.timeline.store.tags.assetId
import io.invideo.shared.libs.editor.timeline.store.tags.colorId
import io.invideo.shared.libs.editor.timeline.store.tags.fontId
import io.invideo.shared.libs.editor.timeline.store.tags.isFontPro
import io.invideo.shared.libs.editor.timeline.store.tags.isPro
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.editor.timeline.store.tags.originalPath
import io.invideo.shared.libs.editor.timeline.store.tags.shaderElementId
import io.invideo.shared.libs.editor.timeline.store.tags.shaderType
import io.invideo.shared.libs.editor.timeline.store.tags.source
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.FontData
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toRenderNode
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class TagsTest {
    private val driver = StoreDriver()

    @After
    fun tearDown() = driver.dispose()

    @Test
    fun operationsWriteTypedTagsThatReadBack() {
        val video = Media.VisualMedia(path = "/media/clip.mp4", durationInMs = 6000, mediaType = MediaType.VIDEO, assetId = "asset-7")
        val added = driver.success(AddBaseMediaTimelineAction(listOf(AddBaseMediaTimelineAction.Media(video.toRenderNode(), 6.seconds)), Duration.ZERO))
        val baseLayer = added.nextTimeline.layers.single()
        // The whole layer tag map is the single "type" entry, and layerType reads "base_media"
        // back as BASE_MEDIA.
        assertEquals(mapOf("type" to "base_media"), baseLayer.tags)
        assertEquals(LayerType.BASE_MEDIA, baseLayer.layerType)
        val clipId = baseLayer.clips.single().id
        // getBaseLeafNode reaches the leaf under any wrapping, and the !! expects the converted
        // video to have one.
        val videoNode = (baseLayer.clips.single().renderNode as VisualNode).getBaseLeafNode()!!.node as Node.Video
        assertEquals("asset-7", videoNode.assetId)
        // assetId and originalPath come from the Media given to toRenderNode, so the converter
        // writes them as tags on the video node.
        assertEquals("/media/clip.mp4", videoNode.originalPath)

        val filtered = driver.success(ApplyFilterAction(ActionTarget.Clip(clipId), "warm", io.invideo.shared.libs.graphics.rendernode.Shader("lut.frag", listOf("blendRatio"), emptyList()), true, false))
        val shader = (filtered.nextTimeline.layers.single().clips.single().renderNode as VisualNode).shaders.single()
        // Every tag value is a string, including "true" for is_pro. shaderType, source and isPro
        // below parse these strings back into typed values.
        assertEquals(mapOf("type" to "filter", "element_id" to "warm", "source" to "server", "is_pro" to "true"), shader.tags)
        assertEquals(ShaderType.FILTER, shader.shaderType)
        assertEquals("warm", shader.shaderElementId)
        assertEquals(ShaderSrcType.SERVER, shader.source)
        assertTrue(shader.isPro())

        // The animation is tagged with its id and direction, and one Config entry gives one
        // animated property.
        val animated = driver.success(AddAnimationAction(clipId, "zoom", AnimationType.OUT, listOf(AddAnimationAction.Config(NodeProperty.SCALE_X, "M0,0", 0.5)), 1.seconds))
        val animation = (animated.nextTimeline.layers.single().clips.single().renderNode as VisualNode).animations.single()
        assertEquals("zoom", animation.animationId)
        assertEquals(AnimationType.OUT, animation.animationType)

        val text = VisualNode(Identifier.createNew(), Node.Text(FontData(ResourcePath.Local("a.ttf"), 0, 0, Colors.BLACK, 30.0), "Hi", Colors.WHITE, TextAlignment.CENTER, null, null), Properties.DEFAULT)
        val textId = (driver.success(AddClipTimelineAction(AddClipTimelineAction.Media.Visual(text), Duration.ZERO, 1.seconds)).additionalInfo as AddClipTimelineAction.Info).clipId
        // The font edit and the colour edit are separate transactions. The assertions below show
        // that the colour edit kept the font tags and path that the first edit wrote.
        driver.success(ApplyTextPropertyAction(textId, TextProperty.FontInfo("fonts/b.ttf", "font-9", true), false))
        val coloured = driver.success(ApplyTextPropertyAction(textId, TextProperty.TextColor("white-1", Colors.WHITE), false))
        val textNode = (coloured.nextTimeline.layers.flatMap { it.clips }.single { it.id == textId }.renderNode as VisualNode.Leaf<*>).node as Node.Text
        assertEquals("font-9", textNode.fontId)
        assertEquals("white-1", textNode.colorId)
        assertTrue(textNode.isFontPro())
        // The font path is also written into fontProperties itself, not only kept as a tag.
        assertEquals("fonts/b.ttf", textNode.fontProperties.fontPath.value)

        // The tags hold the name and pro flag given here, plus is_transient set to "false".
        val music = driver.success(AddClipTimelineAction(AddClipTimelineAction.Media.Audio.Music(StoreDriver.audio(), "Pro song", true), Duration.ZERO, 2.seconds))
        // The music clip is found by its node type, because the layer that holds it is not fixed.
        val audioNode = music.nextTimeline.layers.flatMap { it.clips }.single { it.renderNode is AudioNode }.renderNode as AudioNode
        assertEquals(mapOf("type" to "music", "is_transient" to "false", "name" to "Pro song", "is_pro" to "true"), audioNode.tags)
    }

    @Test
    fun anUnknownLayerTypeKeyIsRejected() {
        // Building the layer with an unknown "type" value succeeds, because the tags are only
        // parsed when they are read.
        val layer = io.invideo.shared.libs.editor.timeline.Layer(Identifier.createNew(), emptyList(), tags = mapOf("type" to "sticker"))
        // Reading layerType finds no LayerType for "sticker" and throws NoSuchElementException.
        assertThrows(NoSuchElementException::class.java) { layer.layerType }
    }
}
