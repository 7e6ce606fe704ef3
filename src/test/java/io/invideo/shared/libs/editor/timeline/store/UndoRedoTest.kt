/*
 * Checks the store's undo and redo history through StoreDriver: the order of steps, the end of
 * redo history after a new edit, transient edits that add no history, and a redo that fails when
 * there is nothing to redo. The tests wait on awaitUndoRedo because the history flags update after
 * the transaction is published.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyRotateAction
import io.invideo.shared.libs.editor.timeline.store.actions.ChangeSpeedTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.RedoAction
import io.invideo.shared.libs.editor.timeline.store.actions.RotateProperty
import io.invideo.shared.libs.editor.timeline.store.actions.SplitClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.UndoAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class UndoRedoTest {
    private val driver = StoreDriver()

    @After
    fun tearDown() = driver.dispose()

    @Test
    fun editsAreUndoneAndRedoneInOrder() {
        // A newly initialised store starts with nothing to undo or redo.
        driver.awaitUndoRedo(canUndo = false, canRedo = false)
        val added = driver.success(AddBaseMediaTimelineAction(listOf(AddBaseMediaTimelineAction.Media(StoreDriver.video(), 10.seconds)), Duration.ZERO)).nextTimeline
        val clipId = added.layers.single().clips.single().id
        val split = driver.success(SplitClipTimelineAction(clipId, 4.seconds)).nextTimeline
        val rotated = driver.success(ApplyRotateAction(clipId, RotateProperty.ROTATE_LEFT)).nextTimeline
        driver.awaitUndoRedo(canUndo = true, canRedo = false)

        val undo = driver.success(UndoAction)
        // Undoing the rotation gives back the timeline as it was right after the split.
        assertEquals(split, undo.nextTimeline)
        assertEquals(rotated, (undo.additionalInfo as UndoAction.Info).undidTransaction.nextTimeline)
        // Undo takes the split away, and the redo right after it puts the split back.
        assertEquals(split, driver.success(UndoAction).nextTimeline.let { driver.success(RedoAction).nextTimeline })
        assertEquals(rotated, driver.success(RedoAction).nextTimeline)
        driver.awaitUndoRedo(canUndo = true, canRedo = false)

        // A new edit after an undo drops the redo history.
        driver.success(UndoAction)
        driver.awaitUndoRedo(canUndo = true, canRedo = true)
        driver.success(ApplyRotateAction(clipId, RotateProperty.ROTATE_RIGHT))
        driver.awaitUndoRedo(canUndo = true, canRedo = false)
    }

    @Test
    fun transientPreviewsLeaveNoHistoryAndRedoWithoutHistoryFails() {
        val added = driver.success(AddBaseMediaTimelineAction(listOf(AddBaseMediaTimelineAction.Media(StoreDriver.video(), 10.seconds)), Duration.ZERO)).nextTimeline
        val clipId = added.layers.single().clips.single().id
        val preview = driver.success(ChangeSpeedTimelineAction(clipId, 2f, isTransient = true))
        assertEquals(5.seconds, preview.nextTimeline.duration)
        // The 2x speed preview turns 10 seconds into 5 but adds no history, so the only step to
        // undo is the media add.
        driver.awaitUndoRedo(canUndo = true, canRedo = false)

        // Undo skips the preview and goes back to the empty starting timeline.
        assertEquals(emptyList<Any>(), driver.success(UndoAction).nextTimeline.layers)
        assertEquals(added, driver.success(RedoAction).nextTimeline)
        // A second redo has nothing left. The failure wraps a NoSuchElementException, and the
        // timeline stays at the added state.
        val failure = driver.dispatch(RedoAction) as TimelineTransaction.Failure
        assertEquals(NoSuchElementException::class, failure.throwable.cause!!::class)
        assertEquals(added, driver.timeline)
    }
}
