package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.LayerDto
import io.invideo.shared.libs.remotetimeline.model.v1.TimelineDto

// WALKERS - Iterate through all the elements.
//           A default implementation of the relevant visitor interfaces is used,
//           so a consumer only overrides the visitor methods it needs.

/**
 * Entry point for the Layer walker
 */
fun TimelineDto.walk(walker: LayerDtoWalker) = visitLayers(walker)

/**
 * Walks the clips of a single layer.
 */
fun LayerDto.walk(walker: ClipDtoWalker) = visitClips(walker)
