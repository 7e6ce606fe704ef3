/*
 * Holds the decoded JSON body of an authentication response, mapping snake_case keys such as
 * jwt_token and unique_user_id onto properties.
 */
package io.invideo.shared.features.auth.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only socialOnBoardTypeDto has a default, so a response missing the type key still decodes to
 * null, while any other missing key fails decoding.
 */
@Serializable
data class AuthResponseDto(
    @SerialName("jwt_token") val token: String,
    val message: String,
    val code: String,
    @SerialName("full_name")
    val fullName: String,
    val email: String,
    var source: String,
    @SerialName("user_id")
    var userId: String,
    @SerialName("unique_user_id")
    var id: String,
    @SerialName("account_id")
    var accountId: String,
    @SerialName("type")
    var socialOnBoardTypeDto: SocialOnBoardTypeDto? = null
) {
    @Serializable
    enum class SocialOnBoardTypeDto {
        /**
         * The wire values are the hyphenated strings, not the enum constant names.
         */
        @SerialName("sign-up")
        SIGN_UP,

        @SerialName("sign-in")
        SIGN_IN
    }
}
