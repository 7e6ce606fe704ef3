/*
 * Runs the email and social login screen. It keeps a view state in a state flow and sends one-time
 * events and social provider requests through two buffered channels. Email login fetches the app
 * instance id, builds and sanitizes the request, validates it and only then calls the login use
 * case. The social selection methods only emit a provider on socialSignUpFlow. Social data or
 * errors arrive through signUpWithSocial and onSocialSignUpFailed. Each outcome sets the view
 * state, writes telemetry and queues an event, in that order.
 */
package io.invideo.shared.features.auth.presentation

import com.github.michaelbull.result.fold
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.auth.AuthTelemetry
import io.invideo.shared.features.auth.domain.EmailLoginUseCase
import io.invideo.shared.features.auth.domain.SocialSignUpUseCase
import io.invideo.shared.features.auth.domain.data.AuthResponse
import io.invideo.shared.features.auth.domain.data.EmailLoginRequest
import io.invideo.shared.features.auth.domain.data.sanitize
import io.invideo.shared.features.auth.domain.validation.EmailLoginValidationUseCase
import io.invideo.shared.features.auth.domain.validation.SignUpError
import io.invideo.shared.features.auth.presentation.data.SocialSignUpData
import io.invideo.shared.features.auth.presentation.data.SocialSignUpType
import io.invideo.shared.features.auth.presentation.data.mapToSocialSignUpRequest
import io.invideo.shared.libs.analytics.providers.firebase.FirebaseAnalyticsKmp
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class EmailLoginViewModel(
    private val authTelemetry: AuthTelemetry,
    private val emailLoginUseCase: EmailLoginUseCase,
    private val firebaseAnalyticsKmp: FirebaseAnalyticsKmp,
    private val emailLoginValidationUseCase: EmailLoginValidationUseCase,
    private val socialSignUpUseCase: SocialSignUpUseCase,
) :
    ViewModel() {

    /**
     * Starts as Initial. Each entry point sets InProgress first and, where a use case runs,
     * Success or Failure afterwards.
     */
    private val _viewStateFlow = MutableStateFlow<ViewState>(ViewState.Initial)
    val viewStateFlow = _viewStateFlow.asNonNullWatchableFlow()

    /**
     * A buffered channel lets send suspend only once the buffer is full. receiveAsFlow hands each
     * event to a single collector rather than broadcasting it, so every event is consumed once.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    val eventsFlow = eventChannel.receiveAsFlow().asNonNullWatchableFlow()


    /**
     * Follows the same one-consumer rule as eventChannel, but carries only which social provider
     * the user picked.
     */
    private val socialSignUpChannel = Channel<SocialSignUpEvent>(Channel.BUFFERED)
    val socialSignUpFlow = socialSignUpChannel.receiveAsFlow().asNonNullWatchableFlow()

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
     * The state stays InProgress after this. Only signUpWithSocial or onSocialSignUpFailed moves
     * it on, because this method just announces the chosen provider.
     */
    private fun onSignUpSelected(type: SocialSignUpType) {
        _viewStateFlow.value = ViewState.InProgress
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
     * The raw from value, such as "GOOGLE", is kept in the event, but telemetry gets the mapped
     * label, such as "google". The error is built twice with the same message and a null second
     * argument.
     */
    fun onSocialSignUpFailed(message: String, from: String) {
        _viewStateFlow.value = ViewState.Failure(SignUpError.Dynamic(message, null))
        sendToChannel(Event.SignUpFail(SignUpError.Dynamic(message, null), from))
        authTelemetry.eventSignUpFailure(mapEventFromSource(from))

    }

    fun login(emailLoginData: EmailLoginData) {
        _viewStateFlow.value = ViewState.InProgress
        // The instance id is fetched inside the coroutine, before the request is built. A null id
        // is passed through into the request unchanged.
        coroutineScope.launch {
            val instanceId =
                firebaseAnalyticsKmp.getAppInstanceId()
            val request = emailLoginData.mapToEmailLoginRequest(
                firebaseInstanceId = instanceId
            )
            // Validation runs on the sanitized request. On failure it sets Failure, logs a login
            // failure under "form" and sends SignUpFail. The login use case is then never called.
            emailLoginValidationUseCase.invoke(request).onSuccess {
                proceedLogin(request)
            }.onFailure {
                _viewStateFlow.value = ViewState.Failure(it)
                authTelemetry.eventLoginFailure(EVENT_LOGIN_FORM)
                sendToChannel(Event.SignUpFail(it, EVENT_LOGIN_FORM))
            }
        }
    }

    /**
     * Called only after validation passes. It sets InProgress again and starts a second coroutine
     * for the network call.
     */
    private fun proceedLogin(emailLoginRequest: EmailLoginRequest) {
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            val result = emailLoginUseCase.invoke(parameter = emailLoginRequest)
            val newViewState = result.fold(
                success = {
                    ViewState.Success(it)
                },
                failure = {
                    ViewState.Failure(it)
                })
            // The state is set before onSuccess and onFailure run. sendToChannel queues its event
            // in a further coroutine, so state collectors see the result no later than event
            // collectors.
            _viewStateFlow.value = newViewState

            result.onSuccess {
                authTelemetry.setUserProperties(it.user)
                // Telemetry is fixed to SIGN_IN here, so form login always records
                // eventLoginSuccess("form"). The event type instead comes from the response and
                // falls back to SIGN_IN when it is null.
                onBoardEntryEvent(AuthResponse.SocialOnBoardType.SIGN_IN, EVENT_LOGIN_FORM, it.user.fullName )
                sendToChannel(
                    Event.SignUpCompleted(
                        from = EVENT_LOGIN_FORM,
                        type = it.type ?: AuthResponse.SocialOnBoardType.SIGN_IN
                    )
                )
            }

            result.onFailure {
                authTelemetry.eventLoginFailure(EVENT_LOGIN_FORM)
                sendToChannel(
                    Event.SignUpFail(
                        signUpError = it,
                        from = EVENT_LOGIN_FORM
                    )
                )
            }
        }
    }

    fun onForgotPasswordSelected() {
        sendToChannel(Event.NavigateToForgotPassword)
    }

    fun onTermsAndConditionsSelected() {
        sendToChannel(Event.ShowTermsAndConditions)
    }

    fun onPrivacyPolicySelected() {
        sendToChannel(Event.ShowPrivacyPolicy)
    }

    /**
     * Launching a coroutine means the caller is never suspended, even when the buffer is full.
     */
    private fun sendToChannel(event: Event) {
        coroutineScope.launch {
            eventChannel.send(event)
        }
    }

    /**
     * An Email payload goes to the social sign-up use case. A Phone payload only emits AskForEmail
     * and leaves the state at InProgress. Any other subtype changes nothing but the state.
     */
    fun signUpWithSocial(signUpData: SocialSignUpData) {
        _viewStateFlow.value = ViewState.InProgress
        if (signUpData is SocialSignUpData.Email) {
            proceedSocialLogin(signUpData)
        }

        if (signUpData is SocialSignUpData.Phone) {
            sendToChannel(Event.AskForEmail(signUpData))
        }
    }

    private fun proceedSocialLogin(userData: SocialSignUpData.Email) {
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            val instanceId =
                firebaseAnalyticsKmp.getAppInstanceId()
            val request = userData.mapToSocialSignUpRequest(instanceId)
            val result = socialSignUpUseCase.invoke(parameter = request)
            val newViewState: ViewState = result.fold(
                success = {
                    ViewState.Success(it)
                },
                failure = {
                    ViewState.Failure(it)
                }
            )
            _viewStateFlow.value = newViewState
            // from is the provider enum name. For example, GOOGLE maps to source "google", while a
            // name with no match falls back to "form".
            val from = request.socialAuthProvider.name
            val source = mapEventFromSource(from)
            result.onSuccess {
                authTelemetry.setUserProperties(it.user)
                // Unlike form login, the response type decides the telemetry here. SIGN_UP records
                // a sign-up success, while null or SIGN_IN records a login success.
                onBoardEntryEvent(it.type, source, it.user.fullName)
                sendToChannel(
                    Event.SignUpCompleted(
                        from = from,
                        type = it.type ?: AuthResponse.SocialOnBoardType.SIGN_IN
                    )
                )
            }
            result.onFailure {
                // Social failures are logged with eventLoginFailure, not eventSignUpFailure, using
                // the mapped source label.
                authTelemetry.eventLoginFailure(source = source)
                sendToChannel(
                    Event.SignUpFail(
                        signUpError = it,
                        from = from
                    )
                )
            }
        }
    }

    /**
     * Only SIGN_UP counts as a sign-up and carries the user name. null and every other type log a
     * plain login success with the source alone.
     */
    private fun onBoardEntryEvent(type: AuthResponse.SocialOnBoardType?, from: String, userName: String) {
        when (type) {
            AuthResponse.SocialOnBoardType.SIGN_UP -> {
                authTelemetry.eventSignUpSuccess(source = from, userName = userName)
            }

            else -> {
                authTelemetry.eventLoginSuccess(from)
            }
        }
    }

    // Maps a social auth provider name to its analytics source label.
    private fun mapEventFromSource(source: String): String {
        // Matching is exact and case-sensitive. For example, "FACEBOOK" gives "fb", but "Facebook"
        // gives "form".
        return when (source) {
            "FACEBOOK" -> EVENT_FB
            "GOOGLE" -> EVENT_GOOGLE
            "APPLE" -> EVENT_APPLE
            else -> EVENT_LOGIN_FORM
        }
    }

    /**
     * sanitize is applied to the finished request, so both email and password go through it before
     * validation.
     */
    private fun EmailLoginData.mapToEmailLoginRequest(firebaseInstanceId: String?): EmailLoginRequest {
        return EmailLoginRequest(
            email = this.email,
            password = this.password,
            firebaseAppInstanceId = firebaseInstanceId
        ).sanitize()
    }

    data class EmailLoginData(
        val email: String,
        val password: String
    )

    enum class SocialSignUpEvent {
        APPLE, FACEBOOK, GOOGLE
    }

    /**
     * One-time events for the screen, delivered through eventsFlow. Each event has a single
     * consumer.
     */
    sealed class Event {
        data class SignUpFail(
            val signUpError: SignUpError,
            val from: String
        ) : Event()

        data class AskForEmail(
            val pendingRequest: SocialSignUpData.Phone
        ) : Event()

        /**
         * type is non-null. Both producers turn a null response type into SIGN_IN before building
         * this event.
         */
        data class SignUpCompleted(
            val from: String,
            val type: AuthResponse.SocialOnBoardType,
        ) :
            Event()

        object NavigateToForgotPassword : Event()

        object ShowTermsAndConditions : Event()
        object ShowPrivacyPolicy : Event()
    }

    /**
     * Failure is used both for validation errors and for use case errors, which share the
     * SignUpError type.
     */
    sealed class ViewState {
        data class Success(val loginResponse: AuthResponse) : ViewState()
        data class Failure(val signUpError: SignUpError) : ViewState()
        object InProgress : ViewState()
        object Initial : ViewState()
    }

    /**
     * These labels serve as telemetry sources and as the from value of form events. Social events
     * instead carry the provider enum name.
     */
    companion object {
        private const val EVENT_LOGIN_FORM = "form"
        private const val EVENT_FB = "fb"
        private const val EVENT_GOOGLE = "google"
        private const val EVENT_APPLE = "apple"
    }

}
