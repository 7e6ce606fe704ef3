package io.invideo.shared.features.auth.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.auth.domain.ChangePasswordUseCase
import io.invideo.shared.features.auth.domain.data.ChangePasswordError
import io.invideo.shared.features.auth.domain.data.ChangePasswordRequest
import io.invideo.shared.features.auth.domain.validation.ChangePasswordValidationUseCase
import io.invideo.shared.features.auth.presentation.mappers.ChangePasswordDataMapper

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * View Model which handles the changing of a password
 * @property changePasswordValidationUseCase - The use case which will be used to validate that the information entered for changing the old password is valid
 * @property changePasswordDataMapper - The mapper used to map the client ChangePasswordData to the domain ChangePasswordRequest
 * @property changePasswordUseCase - The use case which fetches the ChangePasswordResponse. This assumes the request is valid
 */
class ChangePasswordViewModel(
    private val changePasswordValidationUseCase: ChangePasswordValidationUseCase,
    private val changePasswordDataMapper: ChangePasswordDataMapper,
    private val changePasswordUseCase: ChangePasswordUseCase
) : ViewModel() {

    /**
     * The various view states for the view
     * @property Initial - The initial state with no additional UI displayed
     * @property InProgress - The state to display if the request is being made
     * @property Failure - The failure state
     * @property Success - The success state
     */
    sealed class ViewState {
        object Initial: ViewState()
        object InProgress: ViewState()
        data class Failure(val error: ChangePasswordError): ViewState()
        data class Success(val message: String): ViewState()
    }

    /**
     * Data class which holds information entered for changing a user's password
     */
    data class ChangePasswordData(val oldPassword: String, val newPassword: String, val confirmPassword: String)

    /**
     * StateFlow emits only when the value changes by equality, so two identical Failure values in
     * a row notify observers only once.
     */
    private val _viewStateFlow =
        MutableStateFlow<ViewState>(ViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()

    /**
     * Validates the entered data and, if valid, makes the change password request
     */
    fun changePassword(changePasswordData: ChangePasswordData) {
        /**
         * InProgress is set synchronously, before any work is launched, so observers see progress
         * at once, including while validation runs.
         */
        _viewStateFlow.value =
            ViewState.InProgress
        coroutineScope.launch {
            // The same mapped request is both validated and sent, so the request that goes out is
            // the one that passed validation.
            val request = changePasswordDataMapper.mapToDomain(changePasswordData)
            val result = changePasswordValidationUseCase.invoke(request)
            // On Ok the state stays InProgress until the nested request finishes. Exactly one of
            // the two branches runs.
            if (result is Ok) {
                // This launches a second coroutine in the same scope. This coroutine ends without
                // waiting for it.
                makeChangePasswordRequest(request)
            }
            if (result is Err) {
                // Validation errors and request errors share ChangePasswordError, so the view
                // renders both through the same Failure state.
                _viewStateFlow.value =
                    ViewState.Failure(
                        result.error
                    )
            }
        }
    }

    /**
     * Handles the making of the change password request
     * @param changePasswordRequest - The request object for the change password use case
     */
    private fun makeChangePasswordRequest(changePasswordRequest: ChangePasswordRequest) {
        coroutineScope.launch {
            val result = changePasswordUseCase.invoke(changePasswordRequest)
            if (result is Ok) {
                // The success message comes from the response, not from this class.
                _viewStateFlow.value =
                    ViewState.Success(result.value.message)
            }
            if (result is Err) {
                _viewStateFlow.value =
                    ViewState.Failure(
                        error = result.error
                    )
            }
        }
    }


}
