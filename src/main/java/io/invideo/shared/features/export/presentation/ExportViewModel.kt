/*
 * Drives one export screen: on creation it loads the project model, then asks the export use case
 * for timeline data built from the chosen extension, fps and resolution. If the target file
 * already exists it goes straight to a Success state; otherwise it emits a one-shot event asking
 * the UI to run the export. Progress and outcome come back through dispatchExportState, which
 * replaces the single state value. A separate collector on that state sends failure and
 * cancellation telemetry, and onSavedToGallery reports the final save.
 */
package io.invideo.shared.features.export.presentation

import com.github.michaelbull.result.get
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.shared.features.export.ExportTelemetry
import io.invideo.shared.features.export.domain.ExportPathData
import io.invideo.shared.features.export.domain.ExportTimelineDataUseCase
import io.invideo.shared.features.export.domain.TimelineExportData
import io.invideo.shared.features.timelineStorage.domain.GetProjectModelUseCase
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ExportViewModel internal constructor(
    internal val projectId: String,
    internal val exportInputInfo: ExportInputInfo,
    private val exportTimelineDataUseCase: ExportTimelineDataUseCase,
    private val getProjectModelUseCase: GetProjectModelUseCase,
    internal val exportTelemetry: ExportTelemetry
) : ViewModel() {

    /**
     * Set by the first coroutine in init. The telemetry calls read it with ?., so metadata is null
     * if an event fires before loading finishes or if the lookup fails, since get() yields null
     * for a failed result.
     */
    internal var projectModel: ProjectModel? = null

    private val _viewState: MutableStateFlow<ExportViewState> =
        MutableStateFlow(ExportViewState.Initial)

    val viewState: StateFlow<ExportViewState> = _viewState.asStateFlow()

    /**
     * Buffered so that an event sent before the UI starts collecting is held rather than dropped;
     * with receiveAsFlow, each event reaches only one collector.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)

    val eventsFlow = eventChannel.receiveAsFlow()

    init {
        coroutineScope.launch {
            // Loaded before the export call, so the model is already set when the success or
            // failure branch runs.
            projectModel = getProjectModelUseCase(projectId).get()
            exportTimelineDataUseCase
                .invoke(
                    ExportTimelineDataUseCase
                        .Param(
                            exportInputInfo.extension,
                            exportInputInfo.fps,
                            exportInputInfo.res
                        )
                ).onSuccess { timelineData: TimelineExportData ->
                    if (timelineData.pathData.isFileExist) {
                        // An existing file needs no new export, so the screen jumps directly to
                        // Success with its path.
                        dispatchExportState(
                            ExportViewState.Success(
                                timelineData.pathData
                            )
                        )
                    } else {
                        // The UI is expected to run the export and feed exporter events back
                        // through dispatchExportEvent.
                        dispatchEvent(Event.StartExportEvent(timelineData))
                    }
                }
                .onFailure { error ->
                    dispatchExportState(ExportViewState.Failure)
                }
        }
        // Starts a second coroutine on the same scope, so it runs independently of the loading
        // coroutine above.
        emitTelemetryEvents()
    }

    private fun emitTelemetryEvents() {
        coroutineScope.launch {
            // StateFlow skips a value equal to the current one, so dispatching Failure twice in a
            // row sends only one fail event. The resolution is sent with a p suffix, so a res of
            // 1080 becomes "1080p".
            viewState.collect { viewState ->
                when (viewState) {
                    ExportViewState.Initial -> {
                    }
                    is ExportViewState.Progress -> {
                    }
                    is ExportViewState.Success -> {
                    }
                    ExportViewState.Failure -> {
                        exportTelemetry.eventExportFail(
                            projectId = projectId,
                            fps = exportInputInfo.fps.toString(),
                            resolution = "${exportInputInfo.res}p",
                            metadata = projectModel?.metadata
                        )
                    }
                    ExportViewState.Cancelled -> {
                        exportTelemetry.eventExportCancel(
                            projectId = projectId,
                            fps = exportInputInfo.fps.toString(),
                            resolution = "${exportInputInfo.res}p",
                            metadata = projectModel?.metadata
                        )
                    }
                }
            }
        }
    }

    private fun dispatchEvent(event: Event) {
        // send can suspend once the buffer is full, so it runs in its own coroutine rather than
        // blocking the caller.
        coroutineScope.launch {
            eventChannel.send(event)
        }
    }

    /**
     * Internal so that the dispatchExportEvent extension can push exporter results into the state.
     */
    internal fun dispatchExportState(exportViewState: ExportViewState) {
        _viewState.value = exportViewState
    }

    sealed class ExportViewState {
        object Initial : ExportViewState()
        data class Progress(val progress: Double) : ExportViewState()
        data class Success(val pathData: ExportPathData) : ExportViewState()
        object Failure : ExportViewState()
        object Cancelled : ExportViewState()
    }

    sealed class Event {
        data class StartExportEvent(val timelineExportData: TimelineExportData) : Event()
    }

    fun onSavedToGallery() {
        exportTelemetry.eventExportVideo(
            projectId = projectId,
            fps = exportInputInfo.fps.toString(),
            resolution = "${exportInputInfo.res}p",
            metadata = projectModel?.metadata
        )
    }
}
