/*
 * Declares the authentication contract that the use cases in this package call through. Login,
 * email and social sign-up, and password reset all report failures as SignUpError inside a Result,
 * while password change and account updates carry their own error types. The remaining operations
 * return plain values or Unit and can signal failure only by throwing. Every member except
 * observeAuthToken is a suspend function.
 */
package io.invideo.shared.features.auth.domain

import com.github.michaelbull.result.Result
import io.invideo.shared.features.auth.data.sources.local.UserInfo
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

interface IAuthRepository {

    /**
     * Emits the auth token over time; null is an allowed emission, so collectors must handle the
     * no-token case.
     */
    fun observeAuthToken(): Flow<String?>

    suspend fun isLoggedIn(): Boolean

    suspend fun signupWithEmail(emailSignupRequest: EmailSignUpRequest): Result<AuthResponse, SignUpError>

    suspend fun loginWithEmail(emailLoginRequest: EmailLoginRequest): Result<AuthResponse, SignUpError>

    suspend fun signupWithFacebook(request: SocialSignUpRequest): Result<AuthResponse, SignUpError>

    suspend fun signupWithGoogle(request: SocialSignUpRequest): Result<AuthResponse, SignUpError>

    suspend fun signupWithApple(request: SocialSignUpRequest): Result<AuthResponse, SignUpError>

    suspend fun changePassword(changePasswordRequest: ChangePasswordRequest): Result<ChangePasswordResponse, ChangePasswordError>

    suspend fun updateAccountDetails(updateAccountDetailsRequest: UpdateAccountDetailsRequest): Result<UpdateAccountDetailsResponse, UpdateAccountDetailsError>

    /**
     * Takes only a combined full name; UpdateAccountDetailsUseCase builds it from first and last
     * name after a successful update.
     */
    suspend fun updateUserInfo(fullName: String)

    suspend fun getHasPreviouslyLoggedIn(): Boolean

    suspend fun markHasPreviouslyLoggedIn()

    suspend fun getUserInfo(): UserInfo

    suspend fun deleteAccount()

    suspend fun logoutUser()

    suspend fun resetPassword(request: ResetPasswordRequest): Result<ResetPasswordResponse, SignUpError>

    suspend fun migrateJWT()
}
