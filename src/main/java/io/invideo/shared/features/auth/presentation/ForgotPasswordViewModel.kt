/*
 * Drives the forgot-password screen: forgotPassword sanitizes the email into a
 * ResetPasswordRequest and validates it, and only a valid request reaches the reset use case. Each
 * outcome is published twice: as a lasting ViewState in a state flow that keeps the latest value,
 * and as a one-off Event through a buffered channel. Validation and reset errors both become
 * Failure plus ResetPasswordFail. A successful reset becomes Success plus NavigateToCheckEmail
 * with the response message.
 */
package io.invideo.shared.features.auth.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.auth.domain.ForgotPasswordUseCase
import io.invideo.shared.features.auth.domain.data.ResetPasswordRequest
import io.invideo.shared.features.auth.domain.data.sanitize
import io.invideo.shared.features.auth.domain.validation.ForgotPasswordValidationUseCase
import io.invideo.shared.features.auth.domain.validation.SignUpError
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ForgotPasswordViewModel(
    private val forgotPasswordUseCase: ForgotPasswordUseCase,
    private val forgotPasswordValidationUseCase: ForgotPasswordValidationUseCase
) : ViewModel() {

    /**
     * Lasting screen state. Failure keeps the SignUpError, so a collector that subscribes late
     * still sees why the last attempt failed.
     */
    sealed class ViewState {
        object Initial : ViewState()
        object Success : ViewState()
        data class Failure(val signUpError: SignUpError) : ViewState()
        object InProgress : ViewState()
    }

    private val _viewStateFlow: MutableStateFlow<ViewState> =
        MutableStateFlow(ViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<ViewState> =
        _viewStateFlow.asNonNullWatchableFlow()

    /**
     * One-shot signals for navigation or error display. They go through the channel rather than
     * the state flow, so they are not replayed.
     */
    sealed class Event {
        data class ResetPasswordFail(val signUpError: SignUpError) : Event()
        data class NavigateToCheckEmail(val message: String) : Event()
    }

    /**
     * With BUFFERED, send does not wait for a collector until the buffer fills. receiveAsFlow
     * hands each event to only one collector.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    val eventsFlow: NonNullWatchableFlow<Event> = eventChannel.receiveAsFlow().asNonNullWatchableFlow()

    fun forgotPassword(email: String) {
        // Set before launching so progress shows at once, even while validation is still running.
        _viewStateFlow.value = ViewState.InProgress

        coroutineScope.launch {
            // Validation and the reset call both use this same sanitized request.
            val forgotPasswordRequest = ResetPasswordRequest(email).sanitize()
            val validationResult =
                forgotPasswordValidationUseCase.invoke(forgotPasswordRequest)
            if (validationResult is Ok) {
                proceedWithResetPassword(forgotPasswordRequest)
            }
            if (validationResult is Err) {
                val error = validationResult.error
                _viewStateFlow.value = ViewState.Failure(error)
                sendToChannel(Event.ResetPasswordFail(error))
            }
        }
    }

    private fun proceedWithResetPassword(forgotPasswordRequest: ResetPasswordRequest) {
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            val result = forgotPasswordUseCase.invoke(forgotPasswordRequest)
            _viewStateFlow.value = when (result) {
                is Ok -> ViewState.Success
                is Err -> ViewState.Failure(result.error)
            }
            if (result is Ok) {
                sendToChannel(Event.NavigateToCheckEmail(result.value.message))
            }
            if (result is Err) {
                sendToChannel(Event.ResetPasswordFail(result.error))
            }
        }
    }

    /**
     * Each send runs in its own coroutine, so callers never suspend when the buffer is full.
     */
    private fun sendToChannel(event: Event) {
        coroutineScope.launch {
            eventChannel.send(event)
        }
    }
}
