package io.invideo.shared.libs.remotetimeline.model.common

import java.util.UUID

/**
 * Java-backed: returns a random version-4 UUID as a 36-character hyphenated string.
 */
fun randomUUID(): String {
    return UUID.randomUUID().toString()
}
