/*
 * Wraps a Ktor logger in MessageLengthLimitingLogger, which splits overlong messages into chunks.
 */
package io.invideo.networking

import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.MessageLengthLimitingLogger

internal fun ktorPlatformLogger(delegate: Logger): Logger =
    MessageLengthLimitingLogger(delegate = delegate)
