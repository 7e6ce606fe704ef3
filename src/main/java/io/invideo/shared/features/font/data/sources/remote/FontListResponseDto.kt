/*
 * Maps font data from the remote response into cache rows, and between domain Font values and
 * recent-font rows. Lists of either kind of row are wrapped in FontList, and empty input gives an
 * empty list or an empty FontList.
 */
package io.invideo.shared.features.font.data.sources.remote

import io.invideo.shared.database.cache.FontEntity
import io.invideo.shared.database.persistent.RecentFontEntity
import io.invideo.shared.features.font.domain.data.FontList
import io.invideo.shared.libs.fontservice.data.sources.remote.FontDto
import io.invideo.shared.libs.fontservice.data.sources.remote.toFont
import io.invideo.shared.libs.fontservice.domain.data.Font
import kotlinx.serialization.Serializable

@Serializable
data class FontListResponseDto(
    val fonts: List<FontDto> = emptyList(),
)

fun Collection<FontEntity>.toFonts(): FontList {
    return map {
        it.toFont()
    }.let {
        FontList(it)
    }
}

/**
 * The DTO's fileUrl is stored as path, and its categoryId is kept on the cached row.
 */
fun FontListResponseDto.toFontEntity(): List<FontEntity> {
    return fonts.map {
        FontEntity(
            id = it.id,
            path = it.fileUrl,
            family = it.family,
            familyPreviewUrl = it.familyPreviewUrl,
            subFamily = it.subFamily,
            categoryId = it.categoryId,
            isPro = it.isPro
        )
    }
}

/**
 * Copies fileUrl into path, and passes no category to the recent-font row.
 */
fun Font.toRecentFontEntity(): RecentFontEntity {
    return RecentFontEntity(
        id = id,
        path = fileUrl,
        family = family,
        familyPreviewUrl = familyPreviewUrl,
        subFamily = subFamily,
        isPro = isPro
    )
}

fun Collection<RecentFontEntity>.toFontList(): FontList {
    return map {
        it.toFont()
    }.let {
        FontList(it)
    }
}

/**
 * Reverses toRecentFontEntity, putting path back into fileUrl.
 */
fun RecentFontEntity.toFont(): Font {
    return Font(
        fileUrl = path,
        family = family,
        familyPreviewUrl = familyPreviewUrl,
        subFamily = subFamily,
        id = id,
        isPro = isPro
    )
}
