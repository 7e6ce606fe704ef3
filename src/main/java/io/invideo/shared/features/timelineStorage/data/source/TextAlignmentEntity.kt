package io.invideo.shared.features.timelineStorage.data.source

/** Relates to [TextAlignment]. */
enum class TextAlignmentEntity { LEFT, RIGHT, CENTER }
