@file:JvmName("FontKt")

package io.invideo.shared.libs.fontservice.domain.data

import io.invideo.shared.libs.timelineinteraction.data.FontGfxModel

/**
 * Keeps only id and isPro with the caller's fontPath; fileUrl is not used.
 */
fun Font.toGfxModel(fontPath: String): FontGfxModel =
    FontGfxModel(
        id = id,
        fontPath = fontPath,
        isPro = isPro
    )
