/*
 * Store tests for clip effects, driven through StoreDriver. Transitions, animations, a mask and
 * several shader kinds are applied to the first of the base clips. A second test splits a clip
 * inside the overlap of the previous clip's transition. shaderInfo provides one shader file with
 * one animated "ratio" property, and the transition and effect actions convert it with toShaders.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.store.actions.AddAnimationAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyAdjustmentAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyDefocusAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyEffectAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyFilterAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyGrainAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyMaskAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTransitionAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveMaskAction
import io.invideo.shared.libs.editor.timeline.store.actions.SplitClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.tags.animationType
import io.invideo.shared.libs.editor.timeline.store.tags.elementId
import io.invideo.shared.libs.editor.timeline.store.tags.shaderType
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty
import io.invideo.shared.libs.timelineinteraction.adapter.converter.filterGlslFile
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getFilterShader
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toShaders
import io.invideo.shared.libs.timelineinteraction.data.GfxShaderInfo
import io.invideo.shared.libs.timelineinteraction.data.ShaderGraphicsData
import io.invideo.shared.libs.timelineinteraction.data.ShaderPropAnimations
import io.invideo.shared.libs.timelineinteraction.data.ValueRange
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

class EffectsTest {
    private val driver = StoreDriver()

    @After
    fun tearDown() = driver.dispose()

    /**
     * One shader whose "ratio" property ranges from 0 to 1.
     */
    private val shaderInfo = listOf(
        GfxShaderInfo("shaders/fade.frag", ShaderGraphicsData(listOf("ratio"), listOf(ShaderPropAnimations("ratio", ValueRange(0f, 1f), 0, 1)))),
    )

    @Test
    fun transitionsAnimationsMaskAndShadersAreAppliedToClips() {
        // Two 4 s images on the single base layer.
        val base = driver.success(
            AddBaseMediaTimelineAction(
                listOf(AddBaseMediaTimelineAction.Media(StoreDriver.image(), 4.seconds), AddBaseMediaTimelineAction.Media(StoreDriver.image(), 4.seconds)),
                Duration.ZERO,
            )
        ).nextTimeline.layers.single().clips
        val first = base[0].id

        val transition = driver.success(
            ApplyTransitionAction(ActionTarget.Clip(first), "fade", shaderInfo.toShaders(), 1.seconds, true, "icon.png", false)
        )
        val info = transition.additionalInfo as ApplyTransitionAction.Info
        // A 1 s transition centred on the cut at 4 s begins at 4000 − 500 = 3500 ms.
        assertEquals(3500.0, info.startTimeMs, 0.0)
        assertEquals(1000.0, info.durationMs, 0.0)
        // The last base clip gets no transition.
        assertEquals(listOf(true, false), transition.nextTimeline.layers.single().clips.map { it.transition != null })

        val animated = driver.success(
            AddAnimationAction(first, "slide-in", AnimationType.IN, listOf(AddAnimationAction.Config(NodeProperty.POS_X, "M0,0 L1,1", 100.0)), 1.seconds)
        )
        // The animation is attached to the clip's visual node.
        val animation = (animated.nextTimeline.layers.single().clips[0].renderNode as VisualNode).animations.single()
        assertEquals(AnimationType.IN, animation.animationType)
        // Here the clip starts the timeline, and Info reports a start of Duration.ZERO.
        assertEquals(Duration.ZERO, (animated.additionalInfo as AddAnimationAction.Info).startTimeMs)

        val masked = driver.success(ApplyMaskAction(ActionTarget.Clip(first), "masks/circle.png", "circle", false)).nextTimeline
        // The mask wraps the clip's node in a MaskContainer, whose mask carries the "circle"
        // element id.
        val maskContainer = masked.layers.single().clips[0].renderNode as VisualNode.MaskContainer
        assertEquals("circle", maskContainer.mask.elementId)
        val target = ActionTarget.Clip(first)
        // These steps only need to succeed. Their shaders are checked together below.
        driver.success(ApplyFilterAction(target, "warm", getFilterShader("luts/warm.png", 0.8f, filterGlslFile), true, false))
        driver.success(ApplyEffectAction(target, "glitch", shaderInfo.toShaders(), false))
        driver.success(ApplyAdjustmentAction(target, AdjustmentType.BRIGHTNESS, AdjustmentType.BRIGHTNESS.glslFile, "intensity" to 0.3f, false, false))
        driver.success(ApplyGrainAction(target, "shaders/grain.frag", "intensity" to 0.5f, false, false))
        val shaded = driver.success(ApplyDefocusAction(target, DefocusType.RADIAL, DefocusType.RADIAL.glslFile, "radius" to 2f, false, false)).nextTimeline
        // Shaders go on the base clip node inside the mask container.
        val baseClipNode = (shaded.layers.single().clips[0].renderNode as VisualNode.MaskContainer).child
        // Five shader actions yield six entries, two of them DEFOCUS. The list is sorted by name,
        // so the order they were added does not matter.
        assertEquals(
            listOf(ShaderType.ADJUSTMENT, ShaderType.DEFOCUS, ShaderType.DEFOCUS, ShaderType.EFFECT, ShaderType.FILTER, ShaderType.GRAIN),
            baseClipNode.shaders.map { it.shaderType }.sortedBy { it.name },
        )

        val unmasked = driver.success(RemoveMaskAction(target)).nextTimeline
        // Without the mask the clip's node is a plain leaf again.
        assertTrue(unmasked.layers.single().clips[0].renderNode is VisualNode.Leaf<*>)
    }

    @Test
    fun aSplitInsideThePreviousTransitionLeavesNoTransitionBetweenTheHalves() {
        // Three 4 s images, with the cuts at 4 s and 8 s.
        val base = driver.success(
            AddBaseMediaTimelineAction(List(3) { AddBaseMediaTimelineAction.Media(StoreDriver.image(), 4.seconds) }, Duration.ZERO)
        ).nextTimeline.layers.single().clips
        // Only the first two clips get transitions, since the last clip takes none.
        base.take(2).forEach {
            driver.success(ApplyTransitionAction(ActionTarget.Clip(it.id), "fade", shaderInfo.toShaders(), 1.seconds, true, "icon.png", false))
        }

        // 0.4 s into the second clip lies inside the half of the first clip's transition that overlaps it
        val clips = driver.success(SplitClipTimelineAction(base[1].id, 400.milliseconds)).nextTimeline.layers.single().clips
        // The split makes the second clip 0.4 s and 3.6 s. The first clip's transition spans 3.5
        // to 4.5 s, so the cut at 4.4 s lies inside it.
        assertEquals(listOf(4.seconds, 400.milliseconds, 3600.milliseconds, 4.seconds), clips.map { it.duration })
        // No transition is created between the two halves.
        assertNull(clips[1].transition)
        // The second half keeps the second clip's 1 s transition into the third clip.
        assertEquals(1.seconds, clips[2].transition!!.duration)
    }
}
