/*
 * Turns the project fetch use case's stream of results into UI view states and forwards delete
 * requests. Each Ok or Err result becomes Success or Failure, with InProgress emitted before the
 * first result and Initial held until collection begins. Deletion runs in its own coroutine, and
 * the view state changes only through the fetch stream.
 */
package io.invideo.shared.features.project.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.shared.features.project.domain.ProjectDeleteUseCase
import io.invideo.shared.features.project.domain.ProjectFetchUseCase
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ProjectViewModel(
    projectFetchUseCase: ProjectFetchUseCase,
    private val projectDeleteUseCase: ProjectDeleteUseCase,
) : ViewModel() {

    private val _viewStateFlow = projectFetchUseCase
        .invoke(Unit)
        .map { either ->
            when (either) {
                is Ok -> ViewState.Success(either.value)
                is Err -> ViewState.Failure(either.error)
            }
        }
        .onStart { emit(ViewState.InProgress) }

    /**
     * Lazily starts the fetch on the first collector and keeps it running until coroutineScope
     * ends, so late collectors get the latest state without a new fetch.
     */
    val viewStateFlow: StateFlow<ViewState> = _viewStateFlow.stateIn(coroutineScope, SharingStarted.Lazily, ViewState.Initial)

    fun deleteProject(id: String) {
        // Launching lets callers invoke this without suspending; the delete result is not read
        // here.
        coroutineScope.launch {
            projectDeleteUseCase(ProjectDeleteUseCase.Params(projectId = id))
        }
    }

    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        data class Success(
            val timeline: List<ProjectModel>,
        ) : ViewState()
        data class Failure(val error: Throwable) : ViewState()
    }
}
