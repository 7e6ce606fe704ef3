/*
 * Runs a social sign-up screen. Tapping Apple, Facebook or Google sets the state to InProgress and
 * emits that provider on socialSignUpFlow for the observer to act on. The result comes back
 * through signUpWithSocial or onSocialSignUpFailed. Email data is sent to the sign-up use case
 * with the analytics app instance id, while phone data triggers AskForEmail so the caller can
 * resubmit with an email. Outcomes are written to viewStateFlow, one-shot events go through a
 * buffered channel to eventsFlow, and each result is reported to telemetry.
 */
package io.invideo.shared.features.auth.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.map
import com.github.michaelbull.result.mapError

import io.invideo.shared.features.auth.domain.LogoutUseCase

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.auth.AuthTelemetry
import io.invideo.shared.features.auth.domain.SocialSignUpUseCase
import io.invideo.shared.features.auth.domain.data.AuthResponse
import io.invideo.shared.features.auth.domain.data.AuthResponse.SocialOnBoardType
import io.invideo.shared.features.auth.domain.validation.SignUpError
import io.invideo.shared.features.auth.presentation.data.SocialSignUpData
import io.invideo.shared.features.auth.presentation.data.SocialSignUpType
import io.invideo.shared.features.auth.presentation.data.mapToSocialSignUpRequest
import io.invideo.shared.libs.analytics.providers.firebase.FirebaseAnalyticsKmp

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SocialSignUpViewModel(
    private val authTelemetry: AuthTelemetry,
    private val socialSignUpUseCase: SocialSignUpUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val firebaseAnalyticsKmp: FirebaseAnalyticsKmp,
) : ViewModel() {

    /* Inputs */

    fun onSignUpWithAppleSelected() {
        onSignUpSelected(SocialSignUpType.APPLE)
    }

    fun onSignUpWithFacebookSelected() {
        onSignUpSelected(SocialSignUpType.FACEBOOK)
    }

    fun onSignUpWithGoogleSelected() {
        onSignUpSelected(SocialSignUpType.GOOGLE)
    }

    /**
     * Reports a failure that happened outside this class. The same message becomes both the
     * Failure state and the SignUpFail event, and telemetry gets the name mapped from `from`, so
     * an unknown `from` is logged under the apple name.
     */
    fun onSocialSignUpFailed(message: String, from: String) {
        _viewStateFlow.value = SignUpViewState.Failure(
            SignUpError.Dynamic(message, throwable = null),
        )

        sendToChannel(
            Event.SignUpFail(
                signUpError = SignUpError.Dynamic(message, throwable = null),
                from = from,
            )
        )

        authTelemetry.eventSignUpFailure(mapEventFromSource(from))
    }

    fun onSignUpWithEmailSelected() {
        sendToChannel(Event.NavigateToSignUp)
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

    /**
     * Telemetry is reset only when the logout result is Ok. On Err nothing happens, and the view
     * state is never changed here.
     */
    fun logout() {
        coroutineScope.launch {
            logoutUseCase(Unit).map {
                authTelemetry.reset()
            }
        }
    }

    /**
     * InProgress is set before the branch. For Phone it stays InProgress until the caller
     * resubmits with email data or reports a failure, and any other subtype leaves it at
     * InProgress with no event.
     */
    fun signUpWithSocial(signUpData: SocialSignUpData) {
        _viewStateFlow.value = SignUpViewState.InProgress
        if (signUpData is SocialSignUpData.Email) {
            proceedSignUp(signUpData)
        } else if (signUpData is SocialSignUpData.Phone) {
            sendToChannel(Event.AskForEmail(signUpData))
        }
    }

    private fun proceedSignUp(userData: SocialSignUpData.Email) {
        coroutineScope.launch {
            // The app instance id is read when the request is built and is attached to it.
            val request = userData.mapToSocialSignUpRequest(
                firebaseInstanceId = firebaseAnalyticsKmp.getAppInstanceId(),
            )

            val signUpResult = socialSignUpUseCase(request)

            // The state reflects the result first, and the events and telemetry for the same
            // result follow below.
            _viewStateFlow.value = when(signUpResult) {
                is Ok -> SignUpViewState.Success(signUpResult.value)
                is Err -> SignUpViewState.Failure(signUpResult.error)
            }

            // The raw provider name, such as "GOOGLE", goes into the events, while telemetry gets
            // the mapped name, e.g. "GOOGLE" becomes "google".
            val source = request.socialAuthProvider.name
            val eventSource = mapEventFromSource(source)
            signUpResult.map {
                authTelemetry.setUserProperties(it.user)
                // A user is counted as signed up only when the type is SIGN_UP. Otherwise it is a
                // login, so a null type is logged as a login.
                onBoardEntryEvent(it.type, eventSource, it.user.fullName)

                // A null type becomes SIGN_IN in the event, which matches how telemetry treats
                // null above.
                sendToChannel(
                    Event.SignUpCompleted(
                        from = source,
                        type = it.type ?: SocialOnBoardType.SIGN_IN,
                    )
                )
            }

            signUpResult.mapError {
                sendToChannel(
                    Event.SignUpFail(
                        signUpError = it,
                        from = source,
                    )
                )

                authTelemetry.eventSignUpFailure(eventSource)
            }
        }
    }

    // region State

    private val _viewStateFlow: MutableStateFlow<SignUpViewState> = MutableStateFlow(
        SignUpViewState.Initial
    )

    /**
     * Read-only view of the state. It starts as Initial and only this class writes to it.
     */
    val viewStateFlow: NonNullWatchableFlow<SignUpViewState> = _viewStateFlow.asNonNullWatchableFlow()

    // endregion

    // region Events

    private val eventChannel = Channel<Event>(Channel.BUFFERED)

    /**
     * receiveAsFlow hands each event to only one collector. Events sent before anyone collects
     * wait in the buffer, and once the buffer is full, send suspends inside its launched
     * coroutine.
     */
    val eventsFlow: NonNullWatchableFlow<Event> =
        eventChannel.receiveAsFlow().asNonNullWatchableFlow()

    private val socialSignUpChannel = Channel<SocialSignUpEvent>(Channel.BUFFERED)

    /**
     * Carries provider choices from onSignUpSelected, with the same one-collector buffering as
     * eventsFlow.
     */
    val socialSignUpFlow: NonNullWatchableFlow<SocialSignUpEvent> =
        socialSignUpChannel.receiveAsFlow().asNonNullWatchableFlow()

    /* Views details */

    sealed class SignUpViewState {

        object Initial : SignUpViewState()

        object InProgress : SignUpViewState()

        data class Success(
            val socialSignupResponse: AuthResponse,
        ) : SignUpViewState()

        data class Failure(
            val signUpError: SignUpError,
        ) : SignUpViewState()
    }

    enum class SocialSignUpEvent {
        APPLE,
        FACEBOOK,
        GOOGLE
    }

    /* Outputs */

    sealed class Event {

        data class AskForEmail(val pendingRequest: SocialSignUpData.Phone) : Event()

        data class SignUpCompleted(
            val from: String,
            val type: SocialOnBoardType,
        ) : Event()

        data class SignUpFail(
            val signUpError: SignUpError,
            val from: String,
        ) : Event()

        object NavigateToSignUp : Event()

        object NavigateToLogin : Event()

        object ShowTermsAndConditions : Event()

        object ShowPrivacyPolicy : Event()
    }

    // region Private

    private fun sendToChannel(event: Event) {
        // Each send runs in its own coroutine, so callers never block even when the buffer is
        // full.
        coroutineScope.launch {
            eventChannel.send(event)
        }
    }

    /**
     * Sets InProgress before emitting, so the screen shows progress while the observer runs the
     * provider flow.
     */
    private fun onSignUpSelected(type: SocialSignUpType) {
        _viewStateFlow.value = SignUpViewState.InProgress
        coroutineScope.launch {
            socialSignUpChannel.send(
                when (type) {
                    SocialSignUpType.APPLE -> SocialSignUpEvent.APPLE
                    SocialSignUpType.FACEBOOK -> SocialSignUpEvent.FACEBOOK
                    SocialSignUpType.GOOGLE -> SocialSignUpEvent.GOOGLE
                }
            )
        }
    }

    /**
     * userName is passed to telemetry only for SIGN_UP, and every other type is logged as a login
     * with just the source.
     */
    private fun onBoardEntryEvent(type: SocialOnBoardType?, from: String, userName: String) {
        when (type) {
            SocialOnBoardType.SIGN_UP -> authTelemetry.eventSignUpSuccess(from, userName)
            else -> authTelemetry.eventLoginSuccess(from)
        }
    }

    // Unknown sources fall back to the Apple event name
    private fun mapEventFromSource(source: String): String {
        // Example: "FACEBOOK" maps to "fb", and an empty string falls through to the else branch.
        val eventName = when (source) {
            "APPLE" -> EVENT_APPLE
            "GOOGLE" -> EVENT_GOOGLE
            "FACEBOOK" -> EVENT_FB
            else -> EVENT_APPLE
        }
        return eventName
    }

    // endregion

    // endregion

    companion object {
        /**
         * These are telemetry source names, not provider enum names.
         */
        private const val EVENT_APPLE = "apple"
        private const val EVENT_FB = "fb"
        private const val EVENT_GOOGLE = "google"
    }
}
