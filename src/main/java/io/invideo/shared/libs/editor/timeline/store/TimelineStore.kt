/*
 * Keeps one timeline's state on a single coroutine dispatcher. Actions can be dispatched from any
 * thread. They are queued in a channel and consumed in order by one loop, which starts only after
 * initialise supplies the first timeline. The reducer applies each action to either the latest
 * timeline or the last non-transient one. The resulting success or failure transaction is
 * published on transactionStateFlow and mapped into timelineStateFlow. Successful, non-transient
 * actions other than undo and redo are also recorded in undoRedo. dispose cancels the loop and
 * closes the dispatcher.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.PendingInitialTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.RedoAction
import io.invideo.shared.libs.editor.timeline.store.actions.SetInitialTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.UndoAction
import io.invideo.shared.libs.editor.timeline.store.undoredo.UndoRedo
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * A single threaded store capable of updating [Timeline] state.
 */
class TimelineStore(
    private val timelineId: Identifier,
    private val reducer: TimelineReducer,
    private val undoRedo: UndoRedo,
    private val dispatcher: ExecutorCoroutineDispatcher,
) {
    /**
     * Owns both the action-processing loop and the collection behind timelineStateFlow, so
     * cancelling it in dispose stops both.
     */
    private val coroutineScope = CoroutineScope(
        Job() + dispatcher + CoroutineName("TimelineStore ${timelineId.value}"),
    )
    /**
     * Placeholder published before initialise, so collectors see a timeline with no layers until a
     * real one arrives.
     */
    private val pendingInitialTimelineTransaction: TimelineTransaction.Success =
        TimelineTransaction.Success(
            action = PendingInitialTimelineAction,
            currentTimeline = NO_TIMELINE,
            nextTimeline = NO_TIMELINE,
        )
    /**
     * Holds the most recent transaction, failures included, not only the last good timeline.
     */
    private val _transactionStateFlow =
        MutableStateFlow<TimelineTransaction>(pendingInitialTimelineTransaction)

    val transactionStateFlow: StateFlow<TimelineTransaction> = _transactionStateFlow.asStateFlow()

    /**
     * Started eagerly so its value tracks every transaction even with no subscribers; it seeds
     * from the placeholder present at construction.
     */
    val timelineStateFlow: StateFlow<Timeline> =
        transactionStateFlow
            .map { it.activeTimeline }
            .stateIn(
                coroutineScope,
                SharingStarted.Eagerly,
                transactionStateFlow.value.activeTimeline,
            )
    val undoRedoStateFlow: Flow<UndoRedo.State> = undoRedo.stateFlow
    /**
     * Completed only by initialise; until then the loop waits, and actions dispatched earlier stay
     * buffered in the channel.
     */
    private val initialTimelineDeferred = CompletableDeferred<TimelineTransaction.Success>()

    /**
     * Unlimited capacity means trySend in dispatch is never refused for lack of room.
     */
    private val sendChannel = Channel<TimelineAction>(capacity = Channel.UNLIMITED)

    init {
        // Runs on the store's single-threaded dispatcher, so actions are reduced one at a time in
        // the order they were sent.
        coroutineScope.launch(dispatcher) {
            var lastNonTransientTransaction: TimelineTransaction = initialTimelineDeferred.await()

            for (action in sendChannel) {
                // May be the result of a transient action, such as a preview not yet committed.
                val previousTimeline = transactionStateFlow.value.activeTimeline
                val lastNonTransientTimeline =
                    lastNonTransientTransaction.activeTimeline
                // For example, after transient previews A then B, a non-transient action is
                // applied to the timeline before A, not on top of B.
                val previousActiveTimeline =
                    getActiveTimelineFor(action, previousTimeline, lastNonTransientTimeline)
                // A throwing reducer becomes a Failure carrying the timeline the action was
                // applied to, so the loop keeps running.
                val transaction = try {
                    reducer.performAction(
                        action = action,
                        timeline = previousActiveTimeline,
                    )
                } catch (throwable: Throwable) {
                    TimelineTransaction.Failure(
                        action = action,
                        currentTimeline = previousActiveTimeline,
                        throwable = throwable.asTimelineStoreException(),
                    )
                }
                _transactionStateFlow.value = transaction

                // Transient actions never move the base that later non-transient actions build on.
                if (!action.isTransientAction()) {
                    lastNonTransientTransaction = transaction
                }

                addTransactionToUndoRedo(transaction)
            }
        }
    }

    /**
     * Gives the store its own dedicated thread, named after the timeline id, which dispose later
     * closes.
     */
    constructor(timelineId: Identifier, reducer: TimelineReducer, undoRedo: UndoRedo) : this(
        timelineId = timelineId,
        reducer = reducer,
        undoRedo = undoRedo,
        dispatcher = newSingleThreadContext(
            "TimelineStoreThreadContext ${timelineId.value}",
        ),
    )

    /**
     * May be called once only: a second call fails the check, and a timeline with a different id
     * fails the require.
     */
    fun initialise(timeline: Timeline) {
        val simpleName = TimelineStore::class.simpleName
        check(!initialTimelineDeferred.isCompleted) { "$simpleName is already initialised" }

        require(timeline.id == timelineId) {
            "Can only initialise this $simpleName instance for id: $timelineId, received: ${timeline.id}"
        }

        val action = SetInitialTimelineAction
        val transaction = TimelineTransaction.Success(
            action = action,
            currentTimeline = pendingInitialTimelineTransaction.activeTimeline,
            nextTimeline = timeline,
        )
        // Published before completing the deferred, so the loop's first previousTimeline is the
        // initial timeline, not the placeholder.
        _transactionStateFlow.value = transaction
        initialTimelineDeferred.complete(transaction)
    }

    /**
     * Returns the latest timeline only for transient actions that do not implement
     * UsesNonTransientTimelineIfTransient; every other action uses the last non-transient
     * timeline.
     */
    private fun getActiveTimelineFor(
        timelineAction: TimelineAction,
        timeline: Timeline,
        lastNonTransientTimeline: Timeline,
    ) = if (timelineAction.isTransientAction() &&
        timelineAction !is UsesNonTransientTimelineIfTransient
    ) {
        timeline
    } else {
        lastNonTransientTimeline
    }

    /**
     * Returns whether the action was queued; it does not wait for the action to be reduced.
     */
    fun dispatch(action: TimelineAction) = sendChannel.trySend(action).isSuccess

    /**
     * Undo and redo results are skipped so that stepping through history does not push new history
     * entries.
     */
    private fun addTransactionToUndoRedo(transaction: TimelineTransaction) {
        when (transaction) {
            is TimelineTransaction.Failure -> {
                // Nothing to be done
            }

            is TimelineTransaction.Success -> {
                when {
                    transaction.action.isTransientAction() -> {
                        // Nothing to be done
                    }

                    transaction.action == UndoAction || transaction.action == RedoAction -> {
                        // Nothing to be done
                    }

                    else -> {
                        undoRedo.add(transaction)
                    }
                }
            }
        }
    }

    /**
     * Closes the dispatcher even when a caller supplied it through the primary constructor.
     */
    fun dispose() {
        coroutineScope.cancel()
        dispatcher.close()
    }

    private companion object {
        /**
         * Identified by the class's simple name, so its id never matches a real timeline passed to
         * initialise.
         */
        val NO_TIMELINE =
            Timeline(
                id = Identifier.from(TimelineStore::class.simpleName!!),
                layers = emptyList(),
            )
    }
}
