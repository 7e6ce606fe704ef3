/*
 * Checks an account-details update by running the full-name validator on the request's fullName
 * and turning the outcome into Unit or an InvalidInfo error. The base use case gets the cpu
 * dispatcher and crash reporter, and toError wraps throwables as Unknown.
 */
package io.invideo.shared.features.auth.domain.validation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import com.github.michaelbull.result.getError

import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsError
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsRequest

class UpdateAccountDetailsValidationUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val fullNameValidationUseCase: FullNameValidationUseCase
) :
    ResultSuspendUseCase<UpdateAccountDetailsRequest, Unit, UpdateAccountDetailsError>
        (appDispatchers.cpu, crashReporter) {

    override suspend fun executeWith(parameter: UpdateAccountDetailsRequest): Result<Unit, UpdateAccountDetailsError> =
        fullNameValidationUseCase.invoke(parameter.fullName).let {
            // Success means the validator returned a non-null Ok value. That value is dropped and
            // Unit is returned.
            if (it.get() != null) {
                Ok(Unit)
            } else {
                // Only the full-name error is filled in, and no cause is attached.
                Err(
                    UpdateAccountDetailsError.InvalidInfo(
                        fullNameError = it.getError() ,
                        throwable = null
                    )
                )
            }
        }

    override fun Throwable.toError(): UpdateAccountDetailsError = UpdateAccountDetailsError.Unknown(this)
}
