/*
 * Converts a nullable stored string into an optional EditorVariant by delegating entirely to
 * EditorVariant.getVariant.
 */
package io.invideo.shared.app.data.sources.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.app.domain.data.EditorVariant

internal class StringToEditorVariantMapper : ToDomainMapper<String?, EditorVariant?> {
    override fun mapToDomain(type: String?): EditorVariant? {
        return EditorVariant.getVariant(type)
    }
}
