/*
 * Runs one store through layer, canvas, background, flip, rotate and text edits, checking after
 * each step what the store wrote into the timeline's render nodes. Each edit goes through
 * StoreDriver.success, so it waits for the store's own transaction and fails at once if that
 * transaction is a failure. Later steps build on the timeline that earlier steps left. That is why
 * the order matters: the resize acts on the base clip the first step added, and the background
 * lands on layer 0, the base media layer.
 */
package io.invideo.shared.libs.editor.timeline.store

import com.soywiz.korim.color.Colors
import com.soywiz.korim.color.RGBA
import com.soywiz.korim.text.TextAlignment
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddLayerTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyBackgroundAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyBgBlurAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyFlipAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyRotateAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTextPropertyAction
import io.invideo.shared.libs.editor.timeline.store.actions.FlipProperty
import io.invideo.shared.libs.editor.timeline.store.actions.ResizeCanvasAction
import io.invideo.shared.libs.editor.timeline.store.actions.RotateProperty
import io.invideo.shared.libs.editor.timeline.store.actions.TextProperty
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.editor.timeline.store.tags.shaderType
import io.invideo.shared.libs.editor.timeline.store.tags.subType
import io.invideo.shared.libs.graphics.rendernode.FontData
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getRGBColorFor
import io.invideo.shared.libs.timelineinteraction.adapter.converter.colorBgGlslFile
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getColorBgShader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import kotlin.math.PI
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Each test gets a new StoreDriver, and so a new store, because JUnit makes a new instance for
 * every test method.
 */
class LayersAndCanvasTest {
    private val driver = StoreDriver()

    /**
     * Disposes the store after every test so that its flows and work do not outlive the test.
     */
    @After
    fun tearDown() = driver.dispose()

    @Test
    fun layersCanvasBackgroundFlipRotateAndTextPropertiesAreApplied() {
        driver.success(AddBaseMediaTimelineAction(listOf(AddBaseMediaTimelineAction.Media(StoreDriver.image(), 6.seconds)), Duration.ZERO))
        // The audio layer is added after the base media layer, and the assertion below expects
        // that order in the layers list.
        val layers = driver.success(AddLayerTimelineAction(LayerType.AUDIO)).nextTimeline.layers
        assertEquals(listOf(LayerType.BASE_MEDIA, LayerType.AUDIO), layers.map { it.layerType })

        // 1000x500 media shown in the default 1600x900 canvas is scaled to 1600x800, centred.
        val baseClip = layers[0].clips.single()
        val baseLeaf = baseClip.renderNode as VisualNode.Leaf<*>
        // The scale is 1.6, because 1600/1000 limits width before 900/500 limits height, and 500 ×
        // 1.6 gives the 800 height.
        assertEquals(Size(1600.0, 800.0), (baseLeaf.node as Node.Image).size)
        // An x of 800 is half of the 1600 canvas width, so the position marks the clip's centre
        // and not its left edge.
        assertEquals(800.0, baseLeaf.properties.position.x, 0.0)

        val resized = driver.success(ResizeCanvasAction(Size(900.0, 900.0))).nextTimeline
        assertEquals(Size(900.0, 900.0), resized.canvasSizeInfo.currentSize)
        val resizedLeaf = resized.layers[0].clips.single().renderNode as VisualNode
        // SHOW_ALL of 1600x900 into 900x900 scales by 0.5625 and centres it vertically.
        assertEquals(0.5625, resizedLeaf.properties.scale.x, 1e-9)
        // Both coordinates are half of 900, the new centre of the square canvas.
        assertEquals(450.0, resizedLeaf.properties.position.x, 1e-9)
        assertEquals(450.0, resizedLeaf.properties.position.y, 1e-9)

        val background = driver.success(
            ApplyBackgroundAction("bg-1", getColorBgShader("#FF336699", colorBgGlslFile), ShaderSubType.COLOR)
        ).nextTimeline.layers[0].backingNode
        val bgShader = background.shaders.single()
        assertEquals(ShaderType.BACKGROUND, bgShader.shaderType)
        assertEquals(ShaderSubType.COLOR, bgShader.subType)
        // The expected uniform has red, green and blue from the 0x33, 0x66 and 0x99 bytes of the
        // colour string, each divided by 255, with alpha 1.
        assertEquals(Shader.Value.FloatValue.Float4(0x33 / 255f, 0x66 / 255f, 0x99 / 255f, 1f), bgShader.uniforms.single().value)
        assertNull(background.bgIntensity)
        val blurred = driver.success(ApplyBgBlurAction(40, false)).nextTimeline.layers[0].backingNode
        assertEquals(40, blurred.bgIntensity)
        // A blur background replaces the colour shader instead of stacking on it, so the shader
        // list is empty once bgIntensity is set.
        assertEquals(emptyList<Shader>(), blurred.shaders)

        val flipped = driver.success(ApplyFlipAction(baseClip.id, FlipProperty.FLIP_HORIZONTAL, "flip.frag"))
        assertEquals(ShaderType.FLIP_HORIZONTAL, (flipped.nextTimeline.layers[0].clips.single().renderNode as VisualNode).shaders.single().shaderType)
        driver.success(ApplyRotateAction(baseClip.id, RotateProperty.ROTATE_RIGHT))
        val rotated = driver.success(ApplyRotateAction(baseClip.id, RotateProperty.ROTATE_RIGHT)).nextTimeline
        // Two right rotations from the default properties add up to PI radians, a half turn.
        assertEquals(PI, (rotated.layers[0].clips.single().renderNode as VisualNode).properties.rotation.radians, 1e-9)

        val text = VisualNode(
            Identifier.createNew(),
            Node.Text(FontData(ResourcePath.Local("font.ttf"), 0, 0, Colors.BLACK, 40.0), "Hello", Colors.WHITE, TextAlignment.CENTER, null, null),
            Properties.DEFAULT,
        )
        val added = driver.success(AddClipTimelineAction(AddClipTimelineAction.Media.Visual(text), Duration.ZERO, 2.seconds))
        // The store chooses where the text clip goes, so its id is read from the action's Info and
        // not from a fixed layer.
        val textClipId = (added.additionalInfo as AddClipTimelineAction.Info).clipId
        driver.success(ApplyTextPropertyAction(textClipId, TextProperty.Alignment(TextAlignment.LEFT), false))
        // An opacity of 0.5 becomes shadow alpha 127, which is 0.5 × 255 = 127.5 taken down to a
        // whole byte.
        driver.success(ApplyTextPropertyAction(textClipId, TextProperty.Shadow.Opacity(0.5f), false))
        val shadowed = driver.success(ApplyTextPropertyAction(textClipId, TextProperty.Shadow.ShadowColor("red", getRGBColorFor("#FF0000")), false))
        // All layers are searched, because the text clip's layer is not fixed by this test.
        val textNode = (shadowed.nextTimeline.layers.flatMap { it.clips }.single { it.id == textClipId }.renderNode as VisualNode.Leaf<*>).node as Node.Text
        assertEquals(TextAlignment.LEFT, textNode.alignment)
        // The colour change keeps the alpha the opacity edit set.
        assertEquals(RGBA(0xFF, 0, 0, 127), textNode.shadow!!.color)
    }
}
