/*
 * Returns a new random java.util.UUID in its string form on each call.
 */
package io.invideo.shared.libs.graphics.rendernode

import java.util.UUID

fun randomUUID(): String = UUID.randomUUID().toString()
