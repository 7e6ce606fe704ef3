package io.invideo.shared.libs.gfxservice.domain.data

import io.invideo.shared.libs.timelineinteraction.data.MaskGfxModel

/**
 * imgPath is the given local path of the downloaded mask image, not the mask's own thumbnailUrl.
 */
fun Mask.toGfxModel(imgPath: String): MaskGfxModel =
    MaskGfxModel(
        id = id,
        imgUrl = imageUrl,
        imgPath = imgPath,
        isPro = isPro
    )
