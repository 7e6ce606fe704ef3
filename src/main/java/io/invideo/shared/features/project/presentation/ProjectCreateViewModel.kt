/*
 * Creates a new project and reports the outcome in two ways. A createNew overload either takes a
 * caller-supplied id or generates one, and both funnel into createNewProject. That method sets the
 * state to InProgress, then launches a coroutine that runs the save use case. The Ok or Err result
 * is written to the state flow and sent as a one-shot event.
 */
package io.invideo.shared.features.project.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.project.domain.ProjectSaveUseCase
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.data.Media
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ProjectCreateViewModel(
    private val projectSaveUseCase: ProjectSaveUseCase,
) : ViewModel() {

    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        data class Success(val projectModel: ProjectModel) : ViewState()
        data class Failure(val error: Throwable) : ViewState()
    }

    sealed class Event {
        data class ProjectCreatedSuccessfully(val projectModel: ProjectModel) : Event()
        data class ProjectCreationFailure(val error: Throwable) : Event()
    }

    /**
     * A StateFlow keeps only the latest value, so a new watcher gets the current state at once,
     * starting from Initial.
     */
    private val _viewStateFlow: MutableStateFlow<ViewState> = MutableStateFlow(value = ViewState.Initial)

    @Deprecated(
        message = "Use eventsFlow instead")
    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()

    /**
     * With a BUFFERED channel, events sent while nobody collects are queued, and send suspends
     * only once the buffer is full. Through receiveAsFlow, each event reaches just one collector.
     */
    private val eventChannel: Channel<Event> = Channel(Channel.BUFFERED)

    val eventsFlow: Flow<Event> = eventChannel.receiveAsFlow()

    fun createNewProjectId(): String {
        return Identifier.createNew().value
    }

    fun createNew(projectId: String, medias: List<Media.VisualMedia?>) {
        createNewProject(projectId = projectId, medias = medias)
    }

    fun createNew(medias: List<Media.VisualMedia?>) {
        createNewProject(projectId = createNewProjectId(), medias = medias)
    }

    private fun createNewProject(projectId: String, medias: List<Media.VisualMedia?>) {
        // This runs synchronously before launch, so observers see InProgress even before the save
        // coroutine starts.
        _viewStateFlow.value = ViewState.InProgress

        coroutineScope.launch {
            val params = ProjectSaveUseCase.Params(projectId = projectId, medias = makeMediasKotlinCompatible(medias))
            val result: Result<ProjectModel, Throwable> = projectSaveUseCase(params)
            // The state is updated before the event is sent, so a collector reacting to the event
            // reads the matching state.
            if (result is Ok) {
                _viewStateFlow.value = ViewState.Success(projectModel = result.value)
                eventChannel.send(element = Event.ProjectCreatedSuccessfully(projectModel = result.value))
            }
            if (result is Err) {
                _viewStateFlow.value = ViewState.Failure(error = result.error)
                eventChannel.send(element = Event.ProjectCreationFailure(error = result.error))
            }
        }
    }
}
