/*
 * Wraps a timeline store so that tests can dispatch actions as calls that block and give back the
 * transaction each action caused. The constructor makes the store and initialises it with the
 * given timeline, which is empty by default; every dispatch after that compares transactions by
 * identity so that an earlier one is never taken for the new one. The timeline and awaitUndoRedo
 * readers also wait on the store's flows, because those flows catch up with the transaction later
 * than it is published. Every wait has a 5 second timeout and throws if the state never comes. The
 * companion builds media fixtures with fixed sizes and durations, which other tests rely on in
 * their arithmetic.
 */
package io.invideo.shared.libs.editor.timeline.store

import co.touchlab.kermit.Logger
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Drives a store the way the timeline view model does: DefaultTimelineStoreFactory.createStore,
 * initialise, then one dispatch at a time, reading the transaction the store publishes for it.
 */
class StoreDriver(timeline: Timeline = Timeline(Identifier.createNew(), emptyList())) {
    /**
     * The store is keyed by the timeline's id, so the driver and the initial timeline share one
     * identifier.
     */
    val store = DefaultTimelineStoreFactory(Logger.withTag("TimelineStoreTest")).createStore(timeline.id)

    init {
        // Initialise has to run before any dispatch, and it is the only place where the store gets
        // its first timeline.
        store.initialise(timeline)
    }

    fun dispatch(action: TimelineAction): TimelineTransaction = runBlocking {
        // Undo and redo are objects, so a new transaction is told apart from the last one by identity.
        val previous = store.transactionStateFlow.value
        // check throws IllegalStateException when dispatch returns false, so an action the store
        // refuses fails the test at once instead of hanging in the wait below.
        check(store.dispatch(action))
        // Matching the action instance as well as a new identity ties the result to this dispatch,
        // even when the same action object, such as UndoAction, was dispatched before.
        withTimeout(5_000) { store.transactionStateFlow.first { it !== previous && it.action === action } }
    }

    /**
     * On failure, the message takes the throwable from the transaction now in the flow, and it
     * casts that transaction as the Failure that dispatch has just seen.
     */
    fun success(action: TimelineAction): TimelineTransaction.Success =
        dispatch(action) as? TimelineTransaction.Success
            ?: error("$action failed: ${(store.transactionStateFlow.value as TimelineTransaction.Failure).throwable}")

    /**
     * Waits until timelineStateFlow emits the very object that the latest transaction made active,
     * so a read made right after a dispatch never gets the timeline from before it.
     */
    val timeline: Timeline get() = runBlocking { withTimeout(5_000) { store.timelineStateFlow.first { it === store.transactionStateFlow.value.activeTimeline } } }

    /**
     * The store publishes a transaction before its undo-redo history takes it, so this waits for
     * the expected state and fails if it does not come.
     */
    fun awaitUndoRedo(canUndo: Boolean, canRedo: Boolean) = runBlocking {
        withTimeout(5_000) { store.undoRedoStateFlow.first { it.canUndo == canUndo && it.canRedo == canRedo } }
    }

    fun dispose() = store.dispose()

    companion object {
        // The image is 1000x500 with a show-all fit, and LayersAndCanvasTest computes its scale
        // and centring from those numbers.
        fun image(path: String = "image.png") = VisualNode.Leaf(
            Identifier.createNew(),
            Node.Image(ResourcePath.Local(path), Size(1000.0, 500.0), FitTypes.FIT_SHOW_ALL),
            Properties.DEFAULT,
            emptyList(),
            emptyList(),
        )

        // The video's play span covers its whole source, so a 10 second source gives a 10 second
        // clip at normal speed.
        fun video(sourceDuration: Duration = 10.seconds, path: String = "video.mp4") = VisualNode.Leaf(
            Identifier.createNew(),
            Node.Video(ResourcePath.Local(path), Size(1920.0, 1080.0), Duration.ZERO, sourceDuration, sourceDuration, FitTypes.FIT_SHOW_ALL),
            Properties.DEFAULT,
            emptyList(),
            emptyList(),
        )

        // The audio plays its whole source from zero, so playDuration equals sourceDuration.
        fun audio(sourceDuration: Duration = 20.seconds, path: String = "music.mp3") = AudioNode(
            id = Identifier.createNew(),
            playStartTime = Duration.ZERO,
            playDuration = sourceDuration,
            sourceDuration = sourceDuration,
            resourcePath = ResourcePath.Local(path),
        )
    }
}
