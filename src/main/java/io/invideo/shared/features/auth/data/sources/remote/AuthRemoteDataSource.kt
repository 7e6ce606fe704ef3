/*
 * Sends the app's authentication and account requests over a shared Ktor client and wraps most
 * replies in a Result. Email, Apple, Facebook and Google sign-up or login go to authUrl as JSON
 * posts with authentication disabled. Password reset, profile update, password change and account
 * deletion go to baseAuthUrlLegacy. The profile, password-change and delete calls read the stored
 * token from CredentialsPreferences and send it as an "authToken" header. Every call except
 * deleteAccount goes through runCatchingWithClientError, so callers get either the decoded body or
 * an ApiError rather than an exception.
 */
package io.invideo.shared.features.auth.data.sources.remote

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.networking.ApiError
import io.invideo.networking.disableAuthentication
import io.invideo.networking.toApiClientRequestError
import io.invideo.shared.libs.session.CredentialsPreferences
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.delete
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders

class AuthRemoteDataSource(
    private val client: HttpClient,
    private val credentialsPreferences: CredentialsPreferences,
    private val baseAuthUrlLegacy: String,
    private val authUrl: String
) {
    suspend fun signUpWithEmail(
        requestDto: EmailSignUpRequestDto
    ): Result<AuthResponseDto, ApiError> {
        return runCatchingWithClientError<AuthResponseDto> {
            // Sign-up and login share the same request shape; only the path differs, and neither
            // sends a token because the request opts out of authentication.
            client.post("$authUrl/api/email/mobile-signup") {
                header(HttpHeaders.ContentType, ContentType.Application.Json)
                setBody(requestDto)
                disableAuthentication()
            }
        }
    }

    suspend fun loginWithEmail(
        requestDto: EmailLoginRequestDto
    ): Result<AuthResponseDto, ApiError> {
        return runCatchingWithClientError<AuthResponseDto> {
            client.post("$authUrl/api/email/mobile-login") {
                header(HttpHeaders.ContentType, ContentType.Application.Json)
                setBody(requestDto)
                disableAuthentication()
            }
        }
    }

    /**
     * Apple has its own helper because its DTO type differs from the Facebook and Google one; the
     * paths have no leading slash, since the helpers insert one after authUrl.
     */
    suspend fun signUpWithApple(
        requestDto: AppleSignUpRequestDto
    ): Result<AuthResponseDto, ApiError> = signUpWithAppleProfile("api/mobile/apple-login", requestDto)

    suspend fun signUpWithFacebook(
        requestDto: SocialSignUpRequestDto
    ): Result<AuthResponseDto, ApiError> = signUpWithSocialProfile("api/mobile/facebook-login", requestDto)

    suspend fun signUpWithGoogle(
        requestDto: SocialSignUpRequestDto
    ): Result<AuthResponseDto, ApiError> = signUpWithSocialProfile("api/mobile/google-login", requestDto)

    private suspend fun signUpWithSocialProfile(encodedPath: String, requestDto: SocialSignUpRequestDto)
        = runCatchingWithClientError<AuthResponseDto> {
            client.post("$authUrl/$encodedPath") {
                header(HttpHeaders.ContentType, ContentType.Application.Json)
                setBody(requestDto)
                disableAuthentication()
            }
        }

    private suspend fun signUpWithAppleProfile(
        encodedPath: String,
        requestDto: AppleSignUpRequestDto
    ) = runCatchingWithClientError<AuthResponseDto> {
        client.post("$authUrl/$encodedPath") {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            setBody(requestDto)
            disableAuthentication()
        }
    }

    /**
     * Unlike the authUrl calls, no JSON Content-Type header is set here, so how the body is
     * encoded is left to the client's configuration.
     */
    suspend fun resetPassword(
        requestDto: ResetPasswordRequestDto
    ): Result<ResetPasswordResponseDto, ApiError> {
        return runCatchingWithClientError<ResetPasswordResponseDto> {
            client.post("$baseAuthUrlLegacy/send_reset_password_link") {
                setBody(requestDto)
                disableAuthentication()
            }
        }
    }

    suspend fun updateAccountDetails(
        updateAccountDetailsRequestDto: UpdateAccountDetailsRequestDto
    ): Result<UpdateAccountDetailsResponseDto, ApiError> {
        // The token is read once, before the request is built; when it is null the header is
        // simply left off and the request still goes out.
        val authToken = credentialsPreferences.getAuthToken()
        return runCatchingWithClientError<UpdateAccountDetailsResponseDto> {
            client.post("$baseAuthUrlLegacy/v3/update_profile_data") {
                setBody(updateAccountDetailsRequestDto)
                headers {
                    if (authToken != null) { append("authToken", authToken) }
                }
            }
        }
    }

    suspend fun changePassword(
        changePasswordRequestDto: ChangePasswordRequestDto
    ): Result<ChangePasswordResponseDto, ApiError> {
        val authToken = credentialsPreferences.getAuthToken()
        // Passing the lambda as the named block argument is the same as passing it as a trailing
        // lambda in the other methods.
        return runCatchingWithClientError<ChangePasswordResponseDto>(
            block = {
                client.post("$baseAuthUrlLegacy/password_check_reset") {
                    setBody(changePasswordRequestDto)
                    headers {
                        if (authToken != null) { append("authToken", authToken) }
                    }
                }
            }
        )
    }

    /**
     * This call is not wrapped and its body is never read, so any exception from client.delete
     * reaches the caller, and success returns Unit.
     */
    suspend fun deleteAccount() {
        val authToken = credentialsPreferences.getAuthToken()
        client.delete("$baseAuthUrlLegacy/v3/delete_account") {
                headers {
                    if (authToken != null) { append("authToken", authToken) }
                }
            }
    }

    // Runs the request and reads its body; any failure becomes an ApiError,
    // using the server's error for response exceptions.
    private suspend inline fun <reified T> runCatchingWithClientError(
        block: () -> HttpResponse
    ): Result<T, ApiError> {
        // Decoding with body<T>() happens inside the try, so a body that fails to deserialize into
        // T also ends up as an Err, not only network or status failures.
        val result: Result<T, Throwable> = try {
            Ok(block().body<T>())
        } catch (e: Throwable) {
            Err(e)
        }
        return when (result) {
            is Ok -> result
            is Err -> {
                // The conversion has its own try, so even if toApiClientRequestError throws, the
                // caller still gets an Err holding ApiError.Unknown instead of an exception.
                val apiError = try {
                    val error = result.error
                    // Only ResponseException carries a server response to map; any other
                    // throwable, for example a serialization error, is wrapped as
                    // ApiError.Unknown.
                    if (error is ResponseException) error.toApiClientRequestError() else ApiError.Unknown(error)
                } catch (e: Throwable) {
                    ApiError.Unknown(e)
                }
                Err(apiError)
            }
        }
    }
}
