package io.invideo.shared.features.project.presentation

import io.invideo.shared.libs.timelineinteraction.data.Media

// Narrows the element type to non-null without copying the list.
@Suppress("UNCHECKED_CAST")
fun ProjectCreateViewModel.makeMediasKotlinCompatible(
    medias: List<Media.VisualMedia?>
): List<Media.VisualMedia> {
    // The cast is unchecked at runtime, so list elements are passed unchanged.
    return medias as List<Media.VisualMedia>
}
