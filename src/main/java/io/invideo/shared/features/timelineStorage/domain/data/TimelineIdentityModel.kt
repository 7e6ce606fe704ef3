/*
 * Pairs a Timeline with an encoded hash id string as one value.
 */
package io.invideo.shared.features.timelineStorage.domain.data

import io.invideo.shared.libs.editor.timeline.Timeline

data class TimelineIdentityModel(
    val encodedHashId: String,
    val timeline: Timeline
)
