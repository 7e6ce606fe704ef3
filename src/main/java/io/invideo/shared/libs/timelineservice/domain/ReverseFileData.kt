/*
 * Pairs a reversed-video path with an isExist flag.
 */
package io.invideo.shared.libs.timelineservice.domain

data class ReverseFileData(
    val reversePath: String,
    val isExist: Boolean,
)
