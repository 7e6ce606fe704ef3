/*
 * Turns the stream of auth token results into a login state for the UI, starting at Initial until
 * the first result arrives. A non-empty token gives LoggedIn and also launches a fetch of account
 * details, which are passed to telemetry. A null, empty or failed token gives LoggedOut.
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
import io.invideo.shared.features.auth.domain.AuthTokenUseCase
import io.invideo.shared.features.auth.domain.GetAccountDetailsUseCase
import io.invideo.shared.features.auth.domain.data.User

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AuthTokenViewModel(
    authTokenUseCase: AuthTokenUseCase,
    private val authTelemetry: AuthTelemetry,
    private val accountDetailsUseCase: GetAccountDetailsUseCase,
) : ViewModel() {

    sealed class ViewState {
        object Initial : ViewState()
        object LoggedIn : ViewState()
        object LoggedOut : ViewState()
    }

    /**
     * With Lazily, the use case is first collected when a subscriber arrives, and collection then
     * lasts as long as coroutineScope.
     */
    private val _viewStateFlow: StateFlow<ViewState> =
        authTokenUseCase(Unit).map { authTokenResult ->
            when (authTokenResult) {
                is Ok -> if (authTokenResult.value.isNullOrEmpty()) {
                    ViewState.LoggedOut
                } else {
                    // This runs on each emission that carries a non-empty token, so repeated
                    // tokens mean repeated account fetches.
                    setUserProperties()
                    ViewState.LoggedIn
                }

                is Err -> ViewState.LoggedOut
            }
        }.stateIn(
            coroutineScope,
            SharingStarted.Lazily,
            initialValue = ViewState.Initial
        )

    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()

    private fun setUserProperties() {
        coroutineScope.launch {
            accountDetailsUseCase.invoke(Unit).onSuccess {
                // The id falls back to userId when the account has no id of its own.
                val user = User(
                    fullName = it.fullName,
                    email = it.email,
                    accountID = it.accountId,
                    userId = it.userId,
                    id = it.id ?: it.userId,
                )
                // Telemetry is updated only when the account fetch succeeds.
                authTelemetry.setUserProperties(user)
            }.onFailure {

            }
        }
    }

}
