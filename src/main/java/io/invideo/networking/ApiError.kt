package io.invideo.networking

import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.ServerResponseException

/** Base class representing data for different unsuccessful API responses. */
sealed class ApiError(val throwable: Throwable) {

    /** See [ClientRequestException]. */
    sealed class ClientRequest(e: ClientRequestException) : ApiError(e) {

        /** Bad request client error. */
        data class BadRequest(
            private val e: ClientRequestException,
            val errors: BadRequestErrors,
        ) : ClientRequest(e)

        /** Forbidden client error. */
        data class Forbidden(
            private val e: ClientRequestException,
            val clientError: ClientError,
        ) : ClientRequest(e)

        /** Any other client error. */
        data class Other(
            private val e: ClientRequestException,
            val clientError: ClientError,
        ) : ClientRequest(e)
    }

    /** Other types of response. */
    data class OtherResponse(val exception: ResponseException) : ApiError(exception)

    /** See [ServerResponseException]. */
    data class ServerResponse(
        val exception: ServerResponseException,
        val serverError: ServerError
    ) : ApiError(exception)

    /** Redirect response. */
    data class Redirect(val exception: RedirectResponseException) : ApiError(exception)

    /** Unmapped [throwable]s. */
    data class Unknown(private val t: Throwable) : ApiError(t)
}
