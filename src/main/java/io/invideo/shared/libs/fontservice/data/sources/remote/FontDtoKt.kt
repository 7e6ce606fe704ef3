/*
 * Converts both the remote DTO and the cached database row into the same domain Font by copying
 * fields one to one. The DTO's categoryId is not passed on.
 */
@file:JvmName("FontDtoKt")

package io.invideo.shared.libs.fontservice.data.sources.remote

import io.invideo.shared.database.cache.FontEntity
import io.invideo.shared.libs.fontservice.domain.data.Font

fun FontDto.toFont() = Font(
    fileUrl = fileUrl,
    family = family,
    familyPreviewUrl = familyPreviewUrl,
    subFamily = subFamily,
    id = id,
    isPro = isPro,
)

/**
 * The entity's path column becomes fileUrl, matching how the DTO's "path" key feeds that field.
 */
fun FontEntity.toFont() = Font(
    fileUrl = path,
    family = family,
    familyPreviewUrl = familyPreviewUrl,
    subFamily = subFamily,
    id = id,
    isPro = isPro,
)
