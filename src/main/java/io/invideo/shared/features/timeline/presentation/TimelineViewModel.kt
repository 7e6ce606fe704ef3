/*
 * Loads a project's timeline, hands it to a timeline store and exposes the store's state to the UI
 * as flows. The init block fetches the timeline and publishes Success or Error in place of
 * Loading, then initialises the store. Three collectors on the store's transaction flow do
 * separate jobs: one reports failures, one mirrors each transaction into the view state and runs
 * the listener registered for its action on the main-immediate dispatcher, and one saves the
 * latest active timeline after non-transient successes. Actions enter through dispatch or
 * suspendDispatch, one-off UI events go out through a buffered channel, and onCleared disposes the
 * store.
 */
package io.invideo.shared.features.timeline.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.get
import com.github.michaelbull.result.getOr
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.timeline.TimelineTelemetry
import io.invideo.shared.features.timeline.domain.TimelineSaveUseCase
import io.invideo.shared.features.timeline.domain.WaterMarkData
import io.invideo.shared.features.timeline.domain.WatermarkUseCase
import io.invideo.shared.features.timeline.presentation.statemanagement.EditorState
import io.invideo.shared.features.timeline.presentation.statemanagement.StateManagementProvider
import io.invideo.shared.features.timeline.presentation.transactionlistener.TransactionListener
import io.invideo.shared.features.timeline.presentation.transactionlistener.TransactionListenerRegistry
import io.invideo.shared.features.timelineStorage.domain.TimelineFetchUseCase
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import io.invideo.shared.features.timelineStorage.presentation.ProjectInfo
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType
import io.invideo.shared.libs.editor.timeline.store.TimelineStoreFactory
import io.invideo.shared.libs.editor.timeline.store.TimelineTransaction
import io.invideo.shared.libs.editor.timeline.store.activeTimeline
import io.invideo.shared.libs.editor.timeline.store.isTransientAction
import io.invideo.shared.libs.editor.timeline.store.actions.SetInitialTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.undoredo.UndoRedo
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineservice.domain.CopyBundleResourceUseCase
import io.invideo.shared.libs.timelineservice.domain.GetReverseFileNameUseCase
import io.invideo.shared.libs.timelineservice.domain.HasProFeaturesUseCase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * allowHangingLayers and timelineStoreFactory are used only to build the store, and
 * watermarkUseCase only to build the watermark flow, so none of them is kept as a property.
 */
class TimelineViewModel internal constructor(
    internal val projectInfo: ProjectInfo,
    allowHangingLayers: Boolean,
    timelineStoreFactory: TimelineStoreFactory,
    private val crashReporter: CrashReporter,
    internal val copyBundleFileUseCase: CopyBundleResourceUseCase,
    internal val getReverseFileNameUseCase: GetReverseFileNameUseCase,
    private val fetchTimelineUseCase: TimelineFetchUseCase,
    private val saveTimelineUseCase: TimelineSaveUseCase,
    private val hasProFeaturesUseCase: HasProFeaturesUseCase,
    watermarkUseCase: WatermarkUseCase,
    private val appDispatchers: AppDispatchers,
    internal val telemetry: TimelineTelemetry,
    internal val stateManagementProvider: StateManagementProvider,
) : ViewModel() {
    companion object {
        const val PROJECT_ID = "projectId"
        const val TIMELINE_ID = "timelineId"
    }

    /**
     * Stays null until the fetch succeeds, and stays null for good if the fetch fails.
     */
    var projectModel: ProjectModel? = null
        private set

    /**
     * The store is keyed by the project's timelineId, and the flag is passed through its config.
     */
    private val timelineStore = timelineStoreFactory.createStore(projectInfo.timelineId, TimelineStoreFactory.Config(allowHangingLayers = allowHangingLayers))

    /**
     * Maps an action class to its listener; callTransactionListener looks listeners up by the
     * action's exact runtime class.
     */
    val transactionListenerRegistry = TransactionListenerRegistry()

    private val _viewStateFlow = MutableStateFlow<ViewState>(ViewState.Loading)
    val viewStateFlow: StateFlow<ViewState> = _viewStateFlow.asStateFlow()

    /**
     * Seeded with the store's current transaction so readers have a value before the collector in
     * init first runs.
     */
    private val _timelineTransactionStateFlow = MutableStateFlow(timelineStore.transactionStateFlow.value)
    val timelineTransactionStateFlow: StateFlow<TimelineTransaction> = _timelineTransactionStateFlow.asStateFlow()

    private val _selectedClipIdFlow = MutableStateFlow<Identifier?>(null)
    val selectedClipIdFlow: StateFlow<Identifier?> = _selectedClipIdFlow.asStateFlow()

    private val _selectedTransitionClipIdFlow = MutableStateFlow<Identifier?>(null)
    val selectedTransitionClipIdFlow: StateFlow<Identifier?> = _selectedTransitionClipIdFlow.asStateFlow()

    /**
     * Buffered so senders rarely suspend; receiveAsFlow hands each event to only one collector, so
     * a second subscriber would split the events instead of repeating them.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    val eventsFlow: Flow<Event> = eventChannel.receiveAsFlow()
    val undoRedoStateFlow: Flow<UndoRedo.State> = timelineStore.undoRedoStateFlow
    /**
     * Recomputed from the active timeline of every transaction; an Err from the use case counts as
     * not pro. Lazily starts collecting on the first subscriber and keeps going until the scope
     * ends.
     */
    val isProStateFlow: StateFlow<Boolean> = timelineTransactionStateFlow.map { transaction ->
        hasProFeaturesUseCase(transaction.activeTimeline).getOr(false)
    }.stateIn(scope = coroutineScope, started = SharingStarted.Lazily, initialValue = false)

    /**
     * get() turns an Err into null, which is the same value shown before the first emission.
     */
    val waterMarkStateFlow: StateFlow<WaterMarkData?> =
        watermarkUseCase(Unit).map { it.get() }
            .stateIn(coroutineScope, started = SharingStarted.Lazily, initialValue = null)

    internal val stateMap: MutableMap<RenderNodeType, EditorState> = mutableMapOf()
    internal var currentState: EditorState = EditorState.Standby

    sealed class ViewState {
        data class Success(val timeline: Timeline) : ViewState()
        data class Error(val throwable: Throwable) : ViewState()
        object Loading : ViewState()
    }

    sealed class Event {
        data class ShowActionCompletionError(val actionError: ActionError) : Event()
        data class AddClipInfo(val clipId: Identifier, val renderNodeType: RenderNodeType) : Event()
        data class TrimInfo(val clipId: Identifier) : Event()
        data class SplitClipInfo(val clipId: Identifier) : Event()

        data class AddBaseMediaInfo(val clipId: Identifier, val clipStart: Double) : Event()
        data class DuplicateMediaInfo(val clipId: Identifier, val clipStart: Double, val layerType: LayerType, val renderNodeType: RenderNodeType) : Event()
        data class MoveInfo(val clipId: Identifier) : Event()
        data class UpdateTextInfo(val clipId: Identifier) : Event()
        object WaterMarkCta : Event()
        data class StartVoiceOver(val clipId: Identifier) : Event()
        object ApplyAllActionSuccess : Event()
        data class PreviewTimelineInfo(val startTimeMs: Double, val durationMs: Double) : Event() {
            companion object {
                /**
                 * Padding is added after the clip in full but is clipped at zero before it. For
                 * example, start 300, duration 1000 and padding 500 give paddedStart 0,
                 * leadingPadding 300 and durationMs 300 + 1000 + 500 = 1800.
                 */
                operator fun invoke(startTimeMs: Double, durationMs: Double, paddingMs: Double = 0.0): PreviewTimelineInfo {
                    val paddedStart = (startTimeMs - paddingMs).coerceAtLeast(0.0)
                    val leadingPadding = startTimeMs - paddedStart

                    return PreviewTimelineInfo(
                        startTimeMs = paddedStart,
                        durationMs = leadingPadding + durationMs + paddingMs,
                    )
                }
            }
        }
    }

    init {
        coroutineScope.launch {
            // Runs in its own coroutine, so the view state stays Loading until the fetch returns.
            val timelineFetch = fetchTimelineUseCase(TimelineFetchUseCase.Param(projectInfo))
            val viewState = when (timelineFetch) {
                is Ok -> ViewState.Success(timelineFetch.value.timeline)
                is Err -> ViewState.Error(timelineFetch.error)
            }
            // projectModel is set before the view state is published, so an observer reacting to
            // Success can already read it.
            if (timelineFetch is Ok) {
                projectModel = timelineFetch.value.projectModel
            }
            _viewStateFlow.value = viewState

            // The store is initialised only after Success is published, so the transaction
            // collector below already finds Success and keeps the view state in step with the
            // store from the first transaction on.
            if (timelineFetch is Ok) {
                timelineStore.initialise(timelineFetch.value.timeline)
            }
        }

        // Every Failure is passed to the crash reporter; this does not change the view state.
        timelineStore.transactionStateFlow.filterIsInstance<TimelineTransaction.Failure>()
            .onEach { crashReporter.recordException(it.throwable) }
            .launchIn(coroutineScope)

        // This is the only place the transaction mirror flow is updated.
        timelineStore.transactionStateFlow
            .onEach { transaction ->
                _timelineTransactionStateFlow.value = transaction
                // Once the fetch has published a Success, every transaction, including a Failure,
                // replaces the view state with a Success built from the active timeline.
                if (_viewStateFlow.value is ViewState.Success) {
                    _viewStateFlow.value = ViewState.Success(transaction.activeTimeline)
                }
                // Each listener call runs in its own coroutine on the main-immediate dispatcher.
                // callTransactionListener catches anything a listener throws, so a failing
                // listener does not stop this collector.
                coroutineScope.launch(appDispatchers.mainImmediate) {
                    callTransactionListener(transaction)
                }
            }
            .launchIn(coroutineScope)

        // Loading the initial timeline and transient actions never cause a save.
        coroutineScope.launch {
            timelineStore.transactionStateFlow
                .filterIsInstance<TimelineTransaction.Success>()
                .filterNot {
                    // Do not save timeline for transient actions
                    it.action.isTransientAction() || it.action is SetInitialTimelineAction
                }.conflate().collect {
                    // conflate means that while a save is running, only the newest pending success
                    // is kept. Intermediate timelines are skipped, and only the latest one is
                    // written.
                    saveTimelineUseCase(it.activeTimeline)
                }
        }
    }

    /**
     * null clears the selection; this flow is separate from the transition selection.
     */
    fun selectClip(clipId: Identifier?) {
        _selectedClipIdFlow.value = clipId
    }

    fun selectTransitionClip(clipId: Identifier?) {
        _selectedTransitionClipIdFlow.value = clipId
    }

    internal fun dispatch(action: TimelineAction) {
        timelineStore.dispatch(action)
    }

    /**
     * The action is dispatched only once the block returns, so when several calls overlap, the
     * order of their dispatches depends on how long each block takes.
     */
    internal fun suspendDispatch(block: suspend () -> TimelineAction) {
        coroutineScope.launch {
            val action = block()
            dispatch(action)
        }
    }

    /**
     * The first registration for an action type wins; producer is called only when none exists
     * yet, so later calls build no listener.
     */
    internal inline fun <reified T : TimelineAction> registerIfAbsent(crossinline producer: () -> TransactionListener<T>) {
        val actionType = T::class
        if (!transactionListenerRegistry.contains(actionType)) {
            transactionListenerRegistry[actionType] = producer()
        }
    }

    /**
     * Subclass registrations do not match, because the lookup uses the exact class. If no listener
     * is registered, or the cast fails, nothing runs. A listener's exception is logged with the
     * action class and recorded, and it is not rethrown.
     */
    internal fun callTransactionListener(transaction: TimelineTransaction) {
        val action = transaction.action
        try {
            @Suppress("UNCHECKED_CAST")
            val actionListener = transactionListenerRegistry[action::class] as? TransactionListener<TimelineAction>
            actionListener?.onComplete(action, transaction)
        } catch (th: Throwable) {
            crashReporter.log("Action: ${action::class}")
            crashReporter.recordException(th)
        }
    }

    /**
     * send can suspend once the buffer is full, so it runs in a launched coroutine and the caller
     * never waits.
     */
    internal fun dispatchEvent(event: Event) {
        coroutineScope.launch {
            eventChannel.send(event)
        }
    }

    override fun onCleared() {
        // The store is disposed before the base class clears the view model.
        timelineStore.dispose()
        super.onCleared()
    }
}
