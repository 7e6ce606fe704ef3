/*
 * Lists the fit modes as a serializable enum, encoded by constant name.
 */
package io.invideo.shared.libs.remotetimeline.model.v1

import kotlinx.serialization.Serializable

@Serializable
enum class FitTypeDto { BOX, WIDTH, HEIGHT, SHOW_ALL, CROP, NO_SCALE }
