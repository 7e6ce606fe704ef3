/*
 * Store tests for editing clips, driven through StoreDriver. success applies an action and returns
 * its transaction. dispatch returns the transaction even when it fails. driver.timeline is the
 * current timeline. The first test chains split, trim, move, duplicate, speed, reverse and delete
 * on the base layer, and each step reads the layer again from the latest timeline. The others
 * cover media added past the end, overlay replacement and a rejected clip start.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ChangeSpeedTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.DeleteClipTimeLineAction
import io.invideo.shared.libs.editor.timeline.store.actions.DuplicateClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.MoveBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ReplaceClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ReverseClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.SplitClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TrimClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineErrorException
import io.invideo.shared.libs.editor.timeline.store.tags.isReversed
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class ClipEditingTest {
    private val driver = StoreDriver()

    @After
    fun tearDown() = driver.dispose()

    @Test
    fun baseMediaIsAddedSplitTrimmedMovedDuplicatedSpedUpReversedAndDeleted() {
        val add = driver.success(
            AddBaseMediaTimelineAction(
                listOf(
                    AddBaseMediaTimelineAction.Media(StoreDriver.video(10.seconds), 10.seconds),
                    AddBaseMediaTimelineAction.Media(StoreDriver.image(), 3.seconds),
                ),
                Duration.ZERO,
            )
        )
        var base = add.nextTimeline.layers.single { it.layerType == LayerType.BASE_MEDIA }
        assertEquals(listOf(10.seconds, 3.seconds), base.clips.map { it.duration })
        // The timeline lasts 13 s, which is 10 s plus 3 s.
        assertEquals(13.seconds, add.nextTimeline.duration)
        val videoClip = base.clips[0]

        // The split point is 4 s from the start of the video clip.
        val split = driver.success(SplitClipTimelineAction(videoClip.id, 4.seconds))
        base = split.nextTimeline.layers.single { it.layerType == LayerType.BASE_MEDIA }
        assertEquals(listOf(4.seconds, 6.seconds, 3.seconds), base.clips.map { it.duration })
        // Start times follow the new durations: 0, 4 and 10 s.
        assertEquals(listOf(Duration.ZERO, 4.seconds, 10.seconds), base.clips.map { it.startTime })
        // getBaseLeafNode reaches the video leaf under the clip's node. The second half plays its
        // source from 4 s.
        val secondHalf = (base.clips[1].renderNode as VisualNode).getBaseLeafNode()!!.node as Node.Video
        assertEquals(4.seconds, secondHalf.playStartTime)

        // The left-handle trim shortens the 6 s second half to 5 s.
        val trimmed = driver.success(
            TrimClipTimelineAction(base.clips[1].id, 4.seconds, 5.seconds, 5.seconds, TrimHandle.LEFT)
        )
        base = trimmed.nextTimeline.layers.single { it.layerType == LayerType.BASE_MEDIA }
        assertEquals(listOf(4.seconds, 5.seconds, 3.seconds), base.clips.map { it.duration })

        // Moves the image, at index 2, to index 0.
        val moved = driver.success(MoveBaseMediaTimelineAction(base.clips[2].id, 0))
        base = moved.nextTimeline.layers.single { it.layerType == LayerType.BASE_MEDIA }
        assertTrue(((base.clips[0].renderNode as VisualNode.Leaf<*>).node) is Node.Image)
        // The moved clip is placed at the start of the timeline.
        assertEquals(Duration.ZERO, base.clips[0].startTime)

        val duplicated = driver.success(DuplicateClipTimelineAction(base.clips[0].id))
        base = duplicated.nextTimeline.layers.single { it.layerType == LayerType.BASE_MEDIA }
        // Duplicating the image brings the count from 3 to 4.
        assertEquals(4, base.clips.size)

        val faster = driver.success(ChangeSpeedTimelineAction(base.clips[3].id, 2f, false))
        base = faster.nextTimeline.layers.single { it.layerType == LayerType.BASE_MEDIA }
        // At index 3 is the 5 s video. At double speed it lasts 2.5 s.
        assertEquals(2.5.seconds, base.clips[3].duration)

        val reversed = driver.success(ReverseClipTimelineAction(base.clips[3].id, "reversed.mp4"))
        base = reversed.nextTimeline.layers.single { it.layerType == LayerType.BASE_MEDIA }
        val reversedVideo = (base.clips[3].renderNode as VisualNode).getBaseLeafNode()!!.node as Node.Video
        assertTrue(reversedVideo.isReversed)
        // Reversing points the video leaf at the given reversed file and marks it reversed.
        assertEquals("reversed.mp4", reversedVideo.path.value)

        val deleted = driver.success(DeleteClipTimeLineAction(base.clips[0].id))
        base = deleted.nextTimeline.layers.single { it.layerType == LayerType.BASE_MEDIA }
        // Deleting one clip brings the count from 4 to 3.
        assertEquals(3, base.clips.size)
        // The driver's timeline equals the last successful transaction's next timeline, so success
        // commits each result.
        assertEquals(driver.timeline, deleted.nextTimeline)
    }

    @Test
    fun mediaAddedWithTheSeekerPastTheEndKeepTheirOrder() {
        driver.success(AddBaseMediaTimelineAction(listOf(AddBaseMediaTimelineAction.Media(StoreDriver.image("a.png"), 2.seconds)), Duration.ZERO))
        // The seeker at 3 s lies past the 2 s end of the base media.
        val added = driver.success(
            AddBaseMediaTimelineAction(
                listOf("b.png", "c.png", "d.png").map { AddBaseMediaTimelineAction.Media(StoreDriver.image(it), 2.seconds) },
                3.seconds,
            )
        )
        val base = added.nextTimeline.layers.single { it.layerType == LayerType.BASE_MEDIA }
        assertEquals(
            listOf("a.png", "b.png", "c.png", "d.png"),
            base.clips.map { ((it.renderNode as VisualNode.Leaf<*>).node as Node.Image).path.value },
        )
        // The new clips are appended at the 2 s end and not at the 3 s seeker, so they follow one
        // another in the given order.
        assertEquals(listOf(Duration.ZERO, 2.seconds, 4.seconds, 6.seconds), base.clips.map { it.startTime })
    }

    @Test
    fun overlayMediaGoesOnAVisualLayerAndIsReplaced() {
        driver.success(AddBaseMediaTimelineAction(listOf(AddBaseMediaTimelineAction.Media(StoreDriver.image(), 8.seconds)), Duration.ZERO))
        // Non-base media goes on a VISUAL layer at the given start (1 s), lasting 2 s.
        val overlay = driver.success(AddClipTimelineAction(AddClipTimelineAction.Media.Visual(StoreDriver.image("sticker.png")), 1.seconds, 2.seconds))
        val clipId = (overlay.additionalInfo as AddClipTimelineAction.Info).clipId
        val layer = overlay.nextTimeline.layers.single { it.layerType == LayerType.VISUAL }
        assertEquals(1.seconds, layer.clips.single().startTime)
        assertEquals(clipId, layer.clips.single().id)

        // The replacement gets the id reported in ReplaceClipTimelineAction.Info and keeps the
        // replaced clip's start time.
        val replaced = driver.success(ReplaceClipTimelineAction(clipId, AddClipTimelineAction.Media.Visual(StoreDriver.image("other.png"))))
        val replacement = replaced.nextTimeline.layers.single { it.layerType == LayerType.VISUAL }.clips.single()
        assertEquals((replaced.additionalInfo as ReplaceClipTimelineAction.Info).clipId, replacement.id)
        assertEquals(1.seconds, replacement.startTime)
        assertEquals("other.png", ((replacement.renderNode as VisualNode.Leaf<*>).node as Node.Image).path.value)
    }

    @Test
    fun aClipStartingAfterTheBaseMediaIsRejected() {
        driver.success(AddBaseMediaTimelineAction(listOf(AddBaseMediaTimelineAction.Media(StoreDriver.image(), 3.seconds)), Duration.ZERO))
        val before = driver.timeline
        // The clip would start at 5 s, after the 3 s base ends.
        val failure = driver.dispatch(AddClipTimelineAction(AddClipTimelineAction.Media.Visual(StoreDriver.image()), 5.seconds, 1.seconds))
        // The cast fails the test if the dispatch succeeded, and otherwise gives access to
        // throwable.
        failure as TimelineTransaction.Failure
        assertEquals(
            TimelineErrorException(AddClipTimelineAction.Error.START_TIME_IS_HIGHER_THAN_BASE_MEDIA),
            failure.throwable,
        )
        // A failed action leaves the current timeline unchanged.
        assertEquals(before, driver.timeline)
    }
}
