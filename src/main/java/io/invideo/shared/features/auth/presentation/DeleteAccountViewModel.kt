/*
 * Deletes the user's account and exposes progress as an observable state. deleteAccount sets
 * InProgress at once, then runs the use case in the view model's coroutine scope and publishes
 * Success or Failure from its result. The state starts at Initial, and only this class writes it,
 * while callers watch viewStateFlow.
 */
package io.invideo.shared.features.auth.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.auth.domain.DeleteAccountUseCase

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * View model which handles the deletion of the user's account
 *
 * @constructor Creates the view model
 * @param deleteAccountUseCase - Handles the making of the delete account request
 */
class DeleteAccountViewModel(
    private val deleteAccountUseCase: DeleteAccountUseCase
) : ViewModel() {

    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        /**
         * Holds the Throwable taken from the use case's Err.
         */
        data class Failure(val error: Throwable): ViewState()
        object Success : ViewState()
    }

    private val _viewStateFlow = MutableStateFlow<ViewState>(ViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()

    fun deleteAccount() {
        // This is set before launching, so observers see InProgress even before the coroutine
        // starts.
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            val result = deleteAccountUseCase.invoke(Unit)
            // Ok maps to Success, and the error from Err is wrapped in Failure.
            val state = when (result) {
                is Ok -> ViewState.Success
                is Err -> ViewState.Failure(result.error)
            }
            _viewStateFlow.value = state
        }
    }

}
