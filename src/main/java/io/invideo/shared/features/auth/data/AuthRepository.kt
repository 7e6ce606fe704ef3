/*
 * Bridges the domain auth interface to a remote API source and a local session store. Each network
 * operation maps its domain request to a DTO, awaits the remote source, and turns the Ok or Err
 * result into domain types through a dedicated mapper for each direction. Sign-up and login
 * successes pass through shared helpers that write the auth entity to the local store before
 * returning, so a session is saved only when the remote call succeeded. Password reset, password
 * change and account updates just translate results, though change password first reads the stored
 * user's email. Session queries and flags forward straight to the local source.
 */
package io.invideo.shared.features.auth.data

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.mapBoth
import io.invideo.networking.ApiError
import io.invideo.shared.features.auth.data.mapper.ApiErrorToChangePasswordErrorMapper
import io.invideo.shared.features.auth.data.mapper.ApiErrorToSignUpErrorMapper
import io.invideo.shared.features.auth.data.mapper.ApiErrorToUpdateAccountDetailsErrorMapper
import io.invideo.shared.features.auth.data.mapper.AuthResponseDtoMapper
import io.invideo.shared.features.auth.data.mapper.AuthResponseDtoToEntityMapper
import io.invideo.shared.features.auth.data.mapper.ChangePasswordRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.ChangePasswordResponseDtoMapper
import io.invideo.shared.features.auth.data.mapper.EmailLoginRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.EmailSignUpRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.ResetPasswordRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.ResetPasswordResponseDtoMapper
import io.invideo.shared.features.auth.data.mapper.SocialSignUpRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.SocialToAppleRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.UpdateAccountDetailsRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.UpdateAccountDetailsResponseDtoMapper
import io.invideo.shared.features.auth.data.mapper.UserInfoEntityToDomainMapper
import io.invideo.shared.features.auth.data.sources.local.AuthLocalDataSource
import io.invideo.shared.features.auth.data.sources.local.UserInfo
import io.invideo.shared.features.auth.data.sources.remote.AppleSignUpRequestDto
import io.invideo.shared.features.auth.data.sources.remote.AuthRemoteDataSource
import io.invideo.shared.features.auth.data.sources.remote.AuthResponseDto
import io.invideo.shared.features.auth.data.sources.remote.SocialSignUpRequestDto
import io.invideo.shared.features.auth.domain.IAuthRepository
import io.invideo.shared.features.auth.domain.data.AuthResponse
import io.invideo.shared.features.auth.domain.data.ChangePasswordError
import io.invideo.shared.features.auth.domain.data.ChangePasswordRequest
import io.invideo.shared.features.auth.domain.data.ChangePasswordResponse
import io.invideo.shared.features.auth.domain.data.EmailLoginRequest
import io.invideo.shared.features.auth.domain.data.EmailSignUpRequest
import io.invideo.shared.features.auth.domain.data.ResetPasswordRequest
import io.invideo.shared.features.auth.domain.data.ResetPasswordResponse
import io.invideo.shared.features.auth.domain.data.SocialSignUpRequest
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsError
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsRequest
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsResponse
import io.invideo.shared.features.auth.domain.validation.SignUpError
import kotlinx.coroutines.flow.Flow

/**
 * Holds no mutable state of its own: all session data lives in the local source, and each
 * conversion is an injected mapper that can be swapped on its own. Login and reset-password
 * failures go through mappers of the sign-up error mapper type, so they come back as SignUpError.
 */
class AuthRepository(
    private val localDataSource: AuthLocalDataSource,
    private val remoteDataSource: AuthRemoteDataSource,
    private val emailLoginRequestDtoMapper: EmailLoginRequestDtoMapper,
    private val emailSignUpRequestDtoMapper: EmailSignUpRequestDtoMapper,
    private val socialSignUpRequestDtoMapper: SocialSignUpRequestDtoMapper,
    private val authResponseDtoMapper: AuthResponseDtoMapper,
    private val apiErrorToSignUpErrorMapper: ApiErrorToSignUpErrorMapper,
    private val apiErrorToLoginErrorMapper: ApiErrorToSignUpErrorMapper,
    private val resetPasswordRequestDtoMapper: ResetPasswordRequestDtoMapper,
    private val resetPasswordResponseDtoMapper: ResetPasswordResponseDtoMapper,
    private val apiErrorToResetPasswordErrorMapper: ApiErrorToSignUpErrorMapper,
    private val authResponseDtoToEntityMapper: AuthResponseDtoToEntityMapper,
    private val userInfoEntityToDomainMapper: UserInfoEntityToDomainMapper,
    private val updateAccountDetailsRequestDtoMapper: UpdateAccountDetailsRequestDtoMapper,
    private val updateAccountDetailsResponseDtoMapper: UpdateAccountDetailsResponseDtoMapper,
    private val apiErrorToUpdateAccountDetailsErrorMapper: ApiErrorToUpdateAccountDetailsErrorMapper,
    private val changePasswordRequestDtoMapper: ChangePasswordRequestDtoMapper,
    private val changePasswordResponseDtoMapper: ChangePasswordResponseDtoMapper,
    private val apiErrorToChangePasswordErrorMapper: ApiErrorToChangePasswordErrorMapper,
    private val socialToAppleRequestDtoMapper: SocialToAppleRequestDtoMapper
) : IAuthRepository {

    // Email sign-up maps the request to a DTO, sends it, and hands the result to
    // authResponseForSignUp, which persists the session on success.
    override suspend fun signupWithEmail(emailSignupRequest: EmailSignUpRequest): Result<AuthResponse, SignUpError> {
        return authResponseForSignUp(
            authResponseResult = remoteDataSource.signUpWithEmail(
                requestDto = emailSignUpRequestDtoMapper.mapFromDomain(emailSignupRequest)
            )
        )
    }

    // Shared by email, Apple, Facebook and Google sign-up. An Err is mapped to SignUpError and
    // nothing is written locally, so a failed call leaves the stored session untouched.
    private suspend fun authResponseForSignUp(authResponseResult: Result<AuthResponseDto, ApiError>): Result<AuthResponse, SignUpError> {
        when (authResponseResult) {
            is Err -> return Err(apiErrorToSignUpErrorMapper.mapToDomain(authResponseResult.error))
            is Ok -> {
                val authResponse = authResponseResult.value
                val authEntity = authResponseDtoToEntityMapper.mapToEntity(authResponse)
                // The save runs before the Ok is built, so the local source already holds the
                // entity when the caller sees success. If saving throws, the exception propagates
                // and no Ok is returned, even though the server accepted the sign-up.
                localDataSource.saveAuthEntity(authEntity)
                return Ok(authResponseDtoMapper.mapToDomain(authResponse))
            }
        }
    }

    // Same contract as authResponseForSignUp, but failures go through the login error mapper. The
    // success path also stores the entity before returning.
    private suspend fun authResponseForLogin(authResponseResult: Result<AuthResponseDto, ApiError>): Result<AuthResponse, SignUpError> {
        return when (authResponseResult) {
            is Err -> Err(apiErrorToLoginErrorMapper.mapToDomain(authResponseResult.error))
            is Ok -> {
                // also runs the save as a side effect and yields the same DTO, so authResponse is
                // the unmodified server response used for the domain mapping below.
                val authResponse = authResponseResult.value.also {
                    localDataSource.saveAuthEntity(authResponseDtoToEntityMapper.mapToEntity(authResponseResult.value))
                }
                Ok(authResponseDtoMapper.mapToDomain(authResponse))
            }
        }
    }

    // Email login hands all result handling, including local persistence, to authResponseForLogin.
    override suspend fun loginWithEmail(emailLoginRequest: EmailLoginRequest): Result<AuthResponse, SignUpError> {
        return authResponseForLogin(
            authResponseResult = remoteDataSource.loginWithEmail(
                requestDto = emailLoginRequestDtoMapper.mapFromDomain(emailLoginRequest)
            )
        )
    }

    // Apple differs from the other providers only in request shape. It goes through
    // performAppleSignup, which builds an AppleSignUpRequestDto instead of the shared social DTO.
    override suspend fun signupWithApple(request: SocialSignUpRequest): Result<AuthResponse, SignUpError> {
        return performAppleSignup(socialSignUpRequest = request) {
            remoteDataSource.signUpWithApple(it)
        }
    }

    // Facebook and Google share performSocialSignup and differ only in which remote endpoint the
    // lambda invokes.
    override suspend fun signupWithFacebook(request: SocialSignUpRequest): Result<AuthResponse, SignUpError> {
        return performSocialSignup(socialSignUpRequest = request) {
            remoteDataSource.signUpWithFacebook(it)
        }
    }

    override suspend fun signupWithGoogle(request: SocialSignUpRequest): Result<AuthResponse, SignUpError> {
        return performSocialSignup(socialSignUpRequest = request) {
            remoteDataSource.signUpWithGoogle(it)
        }
    }

    // Takes the provider call as a suspend lambda, so the mapping and persistence path is written
    // once. The lambda receives the already mapped DTO and must return the raw remote Result.
    private suspend fun performSocialSignup(
        socialSignUpRequest: SocialSignUpRequest,
        apiCall: suspend (SocialSignUpRequestDto) -> Result<AuthResponseDto, ApiError>
    ): Result<AuthResponse, SignUpError> {
        return authResponseForSignUp(
            authResponseResult = apiCall(
                socialSignUpRequestDtoMapper.mapFromDomain(socialSignUpRequest)
            )
        )
    }
    // Mirrors performSocialSignup for the Apple DTO type and ends in the same
    // authResponseForSignUp handling, so Apple success also stores the session.
    private suspend fun performAppleSignup(
        socialSignUpRequest: SocialSignUpRequest,
        apiCall: suspend (AppleSignUpRequestDto) -> Result<AuthResponseDto, ApiError>
    ): Result<AuthResponse, SignUpError> {
        return authResponseForSignUp(
            authResponseResult = apiCall(
                socialToAppleRequestDtoMapper.mapFromDomain(socialSignUpRequest)
            )
        )
    }

    // No local state is touched. mapBoth rebuilds the Result so the success value and the error
    // are each converted by their own mapper.
    override suspend fun resetPassword(request: ResetPasswordRequest): Result<ResetPasswordResponse, SignUpError> {
        return remoteDataSource.resetPassword(resetPasswordRequestDtoMapper.mapFromDomain(request))
            .mapBoth(
                success = { successValue ->
                    Ok(resetPasswordResponseDtoMapper.mapToDomain(successValue))
                },
                failure = { error ->
                    Err(apiErrorToResetPasswordErrorMapper.mapToDomain(error))
                }
            )
    }

    // Forwards to the local source, which decides what the migration involves.
    override suspend fun migrateJWT() {
        localDataSource.migrateJWT()
    }

    // Throws a plain Exception when the local source has no stored user, so callers must be ready
    // for a throw rather than a null.
    override suspend fun getUserInfo(): UserInfo {
        return localDataSource.getUser()?.let { userInfoEntity ->
            userInfoEntityToDomainMapper.mapToDomain(userInfoEntity)
        } ?: throw Exception("User details not found")
    }

    override suspend fun changePassword(changePasswordRequest: ChangePasswordRequest): Result<ChangePasswordResponse, ChangePasswordError> {
        // The email comes from the stored user, not the request. requireNotNull throws
        // IllegalArgumentException before any network call when no user is stored or its email is
        // null.
        return remoteDataSource.changePassword(
            changePasswordRequestDtoMapper.mapFromDomain(
                email = requireNotNull(localDataSource.getUser()?.email),
                domain = changePasswordRequest
            )
        ).mapBoth(
            success = { successValue ->
                Ok(changePasswordResponseDtoMapper.mapToDomain(successValue))
            },
            failure = { error ->
                Err(apiErrorToChangePasswordErrorMapper.mapToDomain(error))
            }
        )
    }

    // Sends the change to the server only and writes nothing to the local store. In this class the
    // stored name changes only through updateUserInfo.
    override suspend fun updateAccountDetails(updateAccountDetailsRequest: UpdateAccountDetailsRequest): Result<UpdateAccountDetailsResponse, UpdateAccountDetailsError> {
        return remoteDataSource.updateAccountDetails(
            updateAccountDetailsRequestDtoMapper.mapFromDomain(updateAccountDetailsRequest)
        ).mapBoth(
            success = { successValue ->
                Ok(updateAccountDetailsResponseDtoMapper.mapToDomain(successValue))
            },
            failure = { error ->
                Err(apiErrorToUpdateAccountDetailsErrorMapper.mapToDomain(error))
            }
        )
    }

    // A local-only update of the stored full name; no request is sent to the server.
    override suspend fun updateUserInfo(fullName: String) {
        localDataSource.updateFullName(fullName)
    }

    // Answered from the local store alone, without contacting the server.
    override suspend fun isLoggedIn(): Boolean {
        return localDataSource.isLoggedIn()
    }

    // Clears the session through the local source only; the remote source is not called.
    override suspend fun logoutUser() {
        localDataSource.logoutUser()
    }

    // Exposes the local source's token stream unchanged. The nullable element type lets it report
    // an absent token.
    override fun observeAuthToken(): Flow<String?> {
        return localDataSource.observeAuthToken()
    }

    // Calls only the remote source and returns nothing, so no Result reports the outcome, and the
    // local session is left as it is.
    override suspend fun deleteAccount() {
        remoteDataSource.deleteAccount()
    }

    // Read from the local store. This flag is separate from isLoggedIn.
    override suspend fun getHasPreviouslyLoggedIn(): Boolean {
        return localDataSource.getHasPreviouslyLoggedIn()
    }

    // Nothing in this class sets the flag on login, so callers must invoke this explicitly.
    override suspend fun markHasPreviouslyLoggedIn() {
        localDataSource.markHasPreviouslyLoggedIn()
    }
}
