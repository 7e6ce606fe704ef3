/*
 * Moves masks between layers field by field: a decoded response becomes MaskEntity rows, and
 * stored entities become domain Mask values.
 */
@file:JvmName("MaskResponseDtoKt")

package io.invideo.shared.features.mediaGfx.data.sources.remote

import io.invideo.shared.database.cache.MaskEntity
import io.invideo.shared.libs.gfxservice.domain.data.Mask
import kotlin.jvm.JvmName

/**
 * Keeps the order of masks, and an empty list gives an empty list.
 */
internal fun MaskResponseDto.toMaskEntity(): List<MaskEntity> =
    masks.map { dto ->
        MaskEntity(
            maskId = dto.maskId,
            maskName = dto.maskName,
            thumbnailUrl = dto.thumbnailUrl,
            maskImgUrl = dto.maskImgUrl,
            isPro = dto.isPro,
        )
    }

/**
 * Renames maskId, maskName and maskImgUrl to id, name and imageUrl, in the collection's iteration
 * order.
 */
internal fun Collection<MaskEntity>.toMasks(): List<Mask> =
    map { entity ->
        Mask(
            id = entity.maskId,
            name = entity.maskName,
            thumbnailUrl = entity.thumbnailUrl,
            imageUrl = entity.maskImgUrl,
            isPro = entity.isPro,
        )
    }
