/*
 * Exposes imported music to a UI as a state stream plus one-off error events. The list comes from
 * the get use case's stream of results. Each result is mapped to Success or Failure after an
 * InProgress emission and held in a StateFlow. Adding and deleting launch the matching use case in
 * the view model's coroutine scope. Only their failures are reported, as events sent through a
 * buffered channel; a success sends nothing.
 */
package io.invideo.shared.features.importedMusic.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.shared.features.importedMusic.domain.AddImportedFilesUseCase
import io.invideo.shared.features.importedMusic.domain.DeleteImportedFileUseCase
import io.invideo.shared.features.importedMusic.domain.GetImportedFilesUseCase
import io.invideo.shared.features.importedMusic.domain.data.ImportedMusic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ImportedFilesViewModel(
    private val getImportedFilesUseCase: GetImportedFilesUseCase,
    private val addImportedFilesUseCase: AddImportedFilesUseCase,
    private val deleteImportedFileUseCase: DeleteImportedFileUseCase,
) : ViewModel() {

    val clientScope: CoroutineScope = coroutineScope

    /**
     * Each Ok result becomes Success and each Err becomes Failure with the error's message, which
     * may be null. InProgress is emitted before the first result on every new collection.
     */
    private val _viewStateFlow: Flow<ViewState> = getImportedFilesUseCase(Unit)
        .map { result ->
            when(result) {
                is Ok -> ViewState.Success(result.value)
                is Err -> ViewState.Failure(result.error.message)
            }
        }
        .onStart { emit(ViewState.InProgress) }

    /**
     * Lazily starts collecting at the first subscriber and then keeps collecting for the life of
     * coroutineScope, so readers see Initial until that first subscription.
     */
    val viewStateFlow: StateFlow<ViewState> = _viewStateFlow.stateIn(
        scope = coroutineScope,
        started = SharingStarted.Lazily,
        initialValue = ViewState.Initial
    )

    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each event to one collector only and does not replay it; once the buffer
     * is full, send suspends the launching coroutine.
     */
    val eventsFlow: Flow<Event> = eventChannel.receiveAsFlow()

    /**
     * Returns at once; any failure surfaces later through eventsFlow.
     */
    fun addFiles(importedFiles: List<ImportedMusic>) {
        coroutineScope.launch {
            val result = addImportedFilesUseCase(importedFiles)
            if(result is Err) {
                eventChannel.send(Event.AddFileError(result.error.message))
            }
        }
    }

    fun deleteFile(id: Long) {
        coroutineScope.launch {
            val result = deleteImportedFileUseCase(id)
            if(result is Err) {
                eventChannel.send(Event.DeleteFileError(result.error.message))
            }
        }
    }

    sealed class Event {
        data class AddFileError(val message: String?) : Event()
        data class DeleteFileError(val message: String?) : Event()
    }

    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        data class Success(val importedFiles: List<ImportedMusic>) : ViewState()
        data class Failure(val error: String?) : ViewState()
    }
}
