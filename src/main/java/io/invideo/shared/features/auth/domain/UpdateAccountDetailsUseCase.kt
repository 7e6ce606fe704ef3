/*
 * Updates account details through the repository and, only when that succeeds, writes a derived
 * full name back through updateUserInfo. The repository's Result is returned unchanged in both
 * cases, and a Throwable maps to UpdateAccountDetailsError.Unknown.
 */
package io.invideo.shared.features.auth.domain

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.onSuccess
import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsError
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsRequest
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsResponse

class UpdateAccountDetailsUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val authRepository: IAuthRepository
) : ResultSuspendUseCase<UpdateAccountDetailsRequest, UpdateAccountDetailsResponse, UpdateAccountDetailsError>(
    dispatcher = appDispatchers.network,
    crashReporter = crashReporter
) {
    override suspend fun executeWith(parameter: UpdateAccountDetailsRequest): Result<UpdateAccountDetailsResponse, UpdateAccountDetailsError> {
        val response = authRepository.updateAccountDetails(parameter)
        // Keep the locally stored user name in sync with the updated account.
        response.onSuccess {
            // Joins first and last name with a space, then trims the ends: "Ada" and "" give
            // "Ada", while two empty names give an empty string.
            val fullName = (it.firstName + " " + it.lastName).trim()
            // If this throws, the exception leaves executeWith before the successful response is
            // returned.
            authRepository.updateUserInfo(fullName)
        }
        return response
    }

    override fun Throwable.toError(): UpdateAccountDetailsError {
        return UpdateAccountDetailsError.Unknown(this)
    }
}
