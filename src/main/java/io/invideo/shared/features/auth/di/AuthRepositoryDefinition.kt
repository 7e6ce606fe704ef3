/*
 * Constructs the auth repository returned for IAuthRepository. It wires the local and remote data
 * sources together with every DTO, entity and error mapper the repository converts through. The
 * parameters passed at resolution are not used.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.AuthRepository
import io.invideo.shared.features.auth.domain.IAuthRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object AuthRepositoryDefinition : (Scope, ParametersHolder) -> IAuthRepository {

    override fun invoke(scope: Scope, parameters: ParametersHolder): IAuthRepository {
        // Most mappers resolve by type alone. The login, sign-up and reset-password error mappers
        // are looked up with the qualifiers "login", "signup" and "resetPassword" instead, so each
        // must be registered under that exact name or resolution fails.
        return AuthRepository(
            localDataSource = scope.get(),
            remoteDataSource = scope.get(),
            emailLoginRequestDtoMapper = scope.get(),
            emailSignUpRequestDtoMapper = scope.get(),
            socialSignUpRequestDtoMapper = scope.get(),
            authResponseDtoMapper = scope.get(),
            apiErrorToLoginErrorMapper = scope.get(named("login")),
            apiErrorToSignUpErrorMapper = scope.get(named("signup")),
            resetPasswordRequestDtoMapper = scope.get(),
            resetPasswordResponseDtoMapper = scope.get(),
            apiErrorToResetPasswordErrorMapper = scope.get(named("resetPassword")),
            authResponseDtoToEntityMapper = scope.get(),
            userInfoEntityToDomainMapper = scope.get(),
            updateAccountDetailsRequestDtoMapper = scope.get(),
            updateAccountDetailsResponseDtoMapper = scope.get(),
            apiErrorToUpdateAccountDetailsErrorMapper = scope.get(),
            changePasswordRequestDtoMapper = scope.get(),
            changePasswordResponseDtoMapper = scope.get(),
            apiErrorToChangePasswordErrorMapper = scope.get(),
            socialToAppleRequestDtoMapper = scope.get(),
        )
    }
}
