/*
 * Runs a template download and reports it to the UI in two ways. downloadTemplate starts the load
 * use case and maps each emitted result onto viewState, which holds only the latest state.
 * Completion and failure are also sent once each as an Event on eventsFlow. Observers render from
 * viewState and collect eventsFlow for one-off reactions.
 */
package io.invideo.shared.features.template.presentation

import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.shared.features.template.domain.LoadTemplateUseCase
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class TemplateDownloadViewModel(
    private val loadTemplateUseCase: LoadTemplateUseCase,
) : ViewModel() {
    private val _viewState = MutableStateFlow<ViewState>(ViewState.Initial)
    val viewState: StateFlow<ViewState> = _viewState.asStateFlow()

    /**
     * Buffered so that events sent before a collector attaches are kept. receiveAsFlow gives each
     * event to a single collector, and events are never replayed.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    val eventsFlow: Flow<Event> = eventChannel.receiveAsFlow()

    fun downloadTemplate(
        id: String,
        categoryId: String,
        templateLayoutUrl: String,
    ) {
        // This is set before the launch so observers see progress 0 at once, before the use case
        // emits its first Progress.
        _viewState.value = ViewState.InProgress(0)
        coroutineScope.launch {
            val param = LoadTemplateUseCase.Param(
                templateId = id,
                categoryId = categoryId,
                templateLayoutUrl = templateLayoutUrl,
            )
            // Each result is either a success or a failure, so only one of the onSuccess and
            // onFailure blocks runs for each emission.
            loadTemplateUseCase(param).collect { result ->
                result.onSuccess {
                    when (it) {
                        is LoadTemplateUseCase.State.Progress ->
                            _viewState.value = ViewState.InProgress(it.value)

                        is LoadTemplateUseCase.State.Success -> {
                            _viewState.value = ViewState.Success(it.projectModel)
                            // send suspends while the buffer is full, which holds back the rest of
                            // this collection.
                            eventChannel.send(Event.ProjectCreatedSuccessfully(it.projectModel))
                        }
                    }
                }
                result.onFailure {
                    _viewState.value = ViewState.Failure(it)
                    eventChannel.send(Event.ProjectCreationFailure(it))
                }
            }
        }
    }

    sealed class Event {
        data class ProjectCreatedSuccessfully(
            val projectModel: ProjectModel,
        ) : Event()

        data class ProjectCreationFailure(
            val error: Throwable
        ) : Event()
    }

    sealed class ViewState {
        object Initial : ViewState()
        data class InProgress(
            val progress: Int,
        ) : ViewState()

        data class Success(
            val projectModel: ProjectModel,
        ) : ViewState()

        data class Failure(
            val error: Throwable
        ) : ViewState()
    }
}
