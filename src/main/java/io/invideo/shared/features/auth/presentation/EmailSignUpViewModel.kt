/*
 * Drives an email sign-up screen. signUp sets the state to InProgress, then on a coroutine fetches
 * the analytics app instance id, builds and sanitizes a request, and validates it. Only valid
 * input reaches the sign-up use case. Each outcome is published twice: as the latest ViewState in
 * a state flow and as a one-shot Event through a buffered channel, which the UI collects
 * separately. Telemetry logs success (with user properties and name) or failure under the "form"
 * source, while the navigation callbacks only emit events and leave the view state untouched.
 */
package io.invideo.shared.features.auth.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.auth.AuthTelemetry
import io.invideo.shared.features.auth.domain.EmailSignUpUseCase
import io.invideo.shared.features.auth.domain.data.AuthResponse
import io.invideo.shared.features.auth.domain.data.EmailSignUpRequest
import io.invideo.shared.features.auth.domain.data.sanitize
import io.invideo.shared.features.auth.domain.validation.EmailSignUpValidationUseCase
import io.invideo.shared.features.auth.domain.validation.SignUpError
import io.invideo.shared.libs.analytics.providers.firebase.FirebaseAnalyticsKmp
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class EmailSignUpViewModel(
    private val authTelemetry: AuthTelemetry,
    private val emailSignUpUseCase: EmailSignUpUseCase,
    private val firebaseAnalyticsKmp: FirebaseAnalyticsKmp,
    private val signUpValidationUseCase: EmailSignUpValidationUseCase
) : ViewModel() {

    /**
     * Holds only the latest state. It starts at Initial and is overwritten at each sign-up step,
     * so a late collector sees just the most recent value.
     */
    private val _viewStateFlow: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()

    /**
     * Buffered so that events sent before the UI starts collecting are queued, not lost.
     * receiveAsFlow hands each event to a single collector, so an event is consumed once.
     */
    private val eventChannel: Channel<Event> = Channel(Channel.BUFFERED)
    val eventsFlow: NonNullWatchableFlow<Event> =
        eventChannel.receiveAsFlow().asNonNullWatchableFlow()

    fun signUp(emailSignUpData: EmailSignUpData) {
        // Set synchronously, before the coroutine starts, so the UI can show progress at once.
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            val firebaseInstanceId = firebaseAnalyticsKmp.getAppInstanceId()
            // The mapping accepts a null instance id and passes it into the request unchanged.
            val signUpRequest = emailSignUpData.mapToEmailSignUpRequest(firebaseInstanceId)

            // A validation failure skips the sign-up call and ends in Failure plus a SignUpFail
            // event. Success continues in proceedSignUp, which launches its own coroutine.
            signUpValidationUseCase.invoke(signUpRequest).onSuccess {
                proceedSignUp(signUpRequest)
            }.onFailure { error ->
                _viewStateFlow.value = ViewState.Failure(error)
                sendToChannel(Event.SignUpFail(error))
                authTelemetry.eventSignUpFailure(source = EVENT_FORM)
            }
        }
    }

    private fun proceedSignUp(emailSignUpRequest: EmailSignUpRequest) {
        coroutineScope.launch {
            emailSignUpUseCase.invoke(emailSignUpRequest).run {
                // The state is assigned before any event is sent, so a collector reacting to
                // SignUpCompleted or SignUpFail finds the matching state already in place.
                _viewStateFlow.value = when (this) {
                    is Ok -> {
                        ViewState.Success(value)
                    }

                    is Err -> {
                        ViewState.Failure(error)
                    }
                }

                onSuccess {
                    authTelemetry.setUserProperties(user = it.user)
                    authTelemetry.eventSignUpSuccess(
                        source = EVENT_FORM,
                        userName = it.user.fullName
                    )
                    sendToChannel(Event.SignUpCompleted)
                }.onFailure { error ->
                    sendToChannel(Event.SignUpFail(error))
                    authTelemetry.eventSignUpFailure(source = EVENT_FORM)
                }
            }
        }
    }

    fun onLoginSelected() {
        sendToChannel(Event.NavigateToLogin)
    }

    fun onTermsAndConditionsSelected() {
        sendToChannel(Event.ShowTermsAndConditions)
    }

    fun onPrivacyPolicySelected() {
        sendToChannel(Event.ShowPrivacyPolicy)
    }

    private fun sendToChannel(event: Event) {
        // Launching lets the non-suspending callers emit events; the send itself suspends only if
        // the buffer is full.
        coroutineScope.launch {
            eventChannel.send(event)
        }
    }

    data class EmailSignUpData(
        val fullName: String,
        val email: String,
        val password: String
    )

    private fun EmailSignUpData.mapToEmailSignUpRequest(firebaseInstanceId: String?): EmailSignUpRequest {
        /**
         * Sanitizing happens here, before validation, so the validator and the use case both see
         * the cleaned fields.
         */
        return EmailSignUpRequest(fullName, email, password, firebaseInstanceId).sanitize()
    }

    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        data class Success(val signUpResponse: AuthResponse) : ViewState()
        data class Failure(val signUpError: SignUpError) : ViewState()
    }

    sealed class Event {
        object SignUpCompleted : Event()
        object ShowTermsAndConditions : Event()
        object ShowPrivacyPolicy : Event()
        object NavigateToLogin : Event()
        data class SignUpFail(val signUpError: SignUpError) : Event()
    }

    companion object {
        /**
         * Source tag passed to every sign-up success and failure telemetry event in this class.
         */
        const val EVENT_FORM = "form"
    }
}
