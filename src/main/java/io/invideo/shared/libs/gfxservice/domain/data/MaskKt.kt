package io.invideo.shared.libs.gfxservice.domain.data

import io.invideo.shared.libs.timelineinteraction.data.MaskGfxModel

/**
 * thumbnailUrl takes the given imgPath, not the mask's own thumbnailUrl.
 */
fun Mask.toGfxModel(imgPath: String): MaskGfxModel =
    MaskGfxModel(
        id = id,
        remoteUrl = imageUrl,
        thumbnailUrl = imgPath,
        isPremium = isPro
    )
