/*
 * Wraps a plain list of fonts in one value type.
 */
package io.invideo.shared.features.font.domain.data

import io.invideo.shared.libs.fontservice.domain.data.Font

data class FontList(val fonts: List<Font>)
