/*
 * Manages two separate screen states for account details. The first is loaded once, when the view
 * model is constructed, by fetching the user's info. The second changes with each update request.
 * An update call maps the UI data to a domain request and validates it. Only valid input launches
 * the actual update, and its result becomes the update state. Both states are exposed as read-only
 * watchable flows that wrap private mutable state flows.
 */
package io.invideo.shared.features.auth.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.auth.data.sources.local.UserInfo
import io.invideo.shared.features.auth.domain.GetAccountDetailsUseCase
import io.invideo.shared.features.auth.domain.UpdateAccountDetailsUseCase
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsError
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsRequest
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsResponse
import io.invideo.shared.features.auth.domain.validation.UpdateAccountDetailsValidationUseCase
import io.invideo.shared.features.auth.presentation.mappers.UpdateAccountDetailsDataMapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AccountDetailsViewModel(
    private val accountDetailsUseCase: GetAccountDetailsUseCase,
    private val updateAccountDetailsValidationUseCase: UpdateAccountDetailsValidationUseCase,
    private val updateAccountDetailsUseCase: UpdateAccountDetailsUseCase,
    private val updateAccountDetailsDataMapper: UpdateAccountDetailsDataMapper
) : ViewModel() {

    /**
     * Fallback message, used when the fetch error carries no message of its own.
     */
    private object Constants {
        const val ACCOUNT_DETAILS_FETCH_GENERIC_ERROR = "Error fetching details"
    }

    /**
     * States of the initial account fetch: Success carries the fetched UserInfo, and Failure
     * carries a message that can be shown.
     */
    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        data class Success(val userInfo: UserInfo) : ViewState()
        data class Failure(val error: String) : ViewState()
    }

    /**
     * States of an update attempt. Failure holds either a validation error or an error from the
     * update itself, since both have the type UpdateAccountDetailsError.
     */
    sealed class UpdateAccountDetailsViewState {
        object Initial : UpdateAccountDetailsViewState()
        object InProgress : UpdateAccountDetailsViewState()
        object Success : UpdateAccountDetailsViewState()
        data class Failure(val error: UpdateAccountDetailsError) : UpdateAccountDetailsViewState()
    }

    /**
     * UI-side input for an update. The mapper turns it into an UpdateAccountDetailsRequest before
     * validation.
     */
    data class UpdateAccountDetailsData(
        val fullName: String
    )

    private val _viewStateFlow = MutableStateFlow<ViewState>(ViewState.Initial)
    /**
     * Read-only view of the fetch state. It starts at Initial, but init moves it to InProgress
     * straight away.
     */
    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()

    private val _viewStateFlowUpdateAccountDetails =
        MutableStateFlow<UpdateAccountDetailsViewState>(UpdateAccountDetailsViewState.Initial)
    /**
     * Kept apart from the fetch state, so an update that is running or has failed never overwrites
     * the loaded details in viewStateFlow.
     */
    val viewStateFlowUpdateAccountDetails: NonNullWatchableFlow<UpdateAccountDetailsViewState> =
        _viewStateFlowUpdateAccountDetails.asNonNullWatchableFlow()

    init {
        /**
         * Set before the launch, so observers see InProgress while the fetch is still pending.
         */
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            when (val accountDetailsResult = accountDetailsUseCase(Unit)) {
                is Ok -> {
                    _viewStateFlow.value = ViewState.Success(accountDetailsResult.value)
                }
                is Err -> {
                    // A null error message falls back to the constant. For example, an error with
                    // no message yields "Error fetching details".
                    _viewStateFlow.value =
                        ViewState.Failure(
                            accountDetailsResult.error.message
                                ?: Constants.ACCOUNT_DETAILS_FETCH_GENERIC_ERROR
                        )
                }
            }
        }
    }

    fun updateAccountDetails(updateAccountDetailsData: UpdateAccountDetailsData) {
        // Set synchronously, so the UI shows the attempt before mapping and validation run inside
        // the coroutine.
        _viewStateFlowUpdateAccountDetails.value = UpdateAccountDetailsViewState.InProgress
        coroutineScope.launch {
            val updateAccountDetailsRequest: UpdateAccountDetailsRequest =
                updateAccountDetailsDataMapper.mapToDomain(updateAccountDetailsData)
            when (val validationResult =
                updateAccountDetailsValidationUseCase(updateAccountDetailsRequest)) {
                is Ok -> {
                    // Launches a second coroutine. The update state stays InProgress until that
                    // request finishes.
                    proceedToUpdateAccountDetailsRequest(updateAccountDetailsRequest)
                }
                is Err -> {
                    // A validation error reuses the update Failure state, so observers handle one
                    // Failure type for both cases. The update use case is not called here.
                    _viewStateFlowUpdateAccountDetails.value =
                        UpdateAccountDetailsViewState.Failure(validationResult.error)
                }
            }
        }
    }

    private fun proceedToUpdateAccountDetailsRequest(updateAccountDetailsRequest: UpdateAccountDetailsRequest) {
        coroutineScope.launch {
            // The whole when expression produces the new state. On Ok, only the fact of success is
            // used, and the response payload is dropped.
            _viewStateFlowUpdateAccountDetails.value =
                when (val loginResult: Result<UpdateAccountDetailsResponse, UpdateAccountDetailsError> =
                    updateAccountDetailsUseCase(updateAccountDetailsRequest)) {
                    is Ok -> {
                        UpdateAccountDetailsViewState.Success
                    }
                    is Err -> {
                        UpdateAccountDetailsViewState.Failure(loginResult.error)
                    }
                }
        }
    }
}
