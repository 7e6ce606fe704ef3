package io.invideo.shared.libs.remotetimeline.timelineconverter

import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.timelineinteraction.data.FontGfxModel

/**
 * Non-null return type: implementations must supply a model for every identifier they are given,
 * or throw.
 */
interface FontProvider {
    /**
     * Retrieves the [FontGfxModel] for a specific font using its unique identifier.
     *
     * @param id The [IdentifierDto] uniquely identifying the font.
     * @return The corresponding [FontGfxModel] for the given identifier.
     */
    fun getFontGfxModel(id: IdentifierDto): FontGfxModel

    /**
     * Retrieves the default font file path.
     *
     * @return The default font resource path.
     */
    fun getDefaultFontPath(): String
}
