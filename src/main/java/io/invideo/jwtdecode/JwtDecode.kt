/*
 * Splits the token on dots, base64url-decodes the middle part as UTF-8 text and parses it once, in
 * the constructor, into jwtPayload. The shared Json instance ignores unknown keys, so a payload
 * may carry claims that the serializer does not declare.
 */
package io.invideo.jwtdecode

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import java.util.Base64

/**
 * Decodes the payload (the middle part) of a JSON Web Token with the given serializer. The
 * signature is not verified. A token that is not three dot-separated parts, or whose payload is
 * not base64url JSON that the serializer accepts, throws.
 */
class JwtDecode<T>(token: String, serializer: KSerializer<T>) {

    val jwtPayload: T

    init {
        val parts = token.split('.')
        require(parts.size == 3) { "A JWT has three parts, this one has ${parts.size}" }
        val payload = String(Base64.getUrlDecoder().decode(parts[1].trimEnd('=')), Charsets.UTF_8)
        jwtPayload = json.decodeFromString(serializer, payload)
    }

    private companion object {
        val json = Json { ignoreUnknownKeys = true }
    }
}
