package io.invideo.networking

import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.http.HttpStatusCode

/**
 * Maps an unsuccessful response to its ApiError, reading the error body the server sent:
 * 400 as BadRequestErrors, other 4xx as ClientError, 5xx as ServerError. A body that does not
 * decode throws, which callers turn into ApiError.Unknown.
 */
suspend fun ResponseException.toApiClientRequestError(): ApiError = when (this) {
    is ClientRequestException -> when (response.status) {
        HttpStatusCode.BadRequest -> ApiError.ClientRequest.BadRequest(this, response.body())
        HttpStatusCode.Forbidden -> ApiError.ClientRequest.Forbidden(this, response.body())
        else -> ApiError.ClientRequest.Other(this, response.body())
    }
    is ServerResponseException -> ApiError.ServerResponse(this, response.body())
    is RedirectResponseException -> ApiError.Redirect(this)
    else -> ApiError.OtherResponse(this)
}
