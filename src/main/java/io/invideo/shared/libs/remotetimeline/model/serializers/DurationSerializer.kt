/*
 * Names a serializer object that hands all Duration encoding and decoding to the kotlinx built-in
 * serializer.
 */
package io.invideo.shared.libs.remotetimeline.model.serializers

import kotlin.time.Duration
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

object DurationSerializer : KSerializer<Duration> by Duration.serializer()
