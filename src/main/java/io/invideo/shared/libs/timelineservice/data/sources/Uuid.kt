/*
 * Supplies a random UUID string, used to make temporary file names unique.
 */
package io.invideo.shared.libs.timelineservice.data.sources

import java.util.UUID

internal fun randomUUID(): String {
    return UUID.randomUUID().toString()
}
