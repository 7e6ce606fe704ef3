package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

/**
 * What a leaf draws: one of the shape, text or media entities, told apart by each subclass's serial name.
 */
@Serializable
sealed class NodeEntity
