/*
 * Provides factory functions that build the timeline view model and the bitmap-dimension reader
 * from the dependency-injection setup.
 */
package io.invideo.shared.features.timeline.di

import android.content.Context

import io.invideo.shared.features.timeline.data.datasource.BitmapDimenVfs
import io.invideo.shared.features.timeline.presentation.TimelineViewModel

import org.koin.core.scope.Scope

@Deprecated("Pass id", ReplaceWith("createTimelineViewModel(id)"))
fun createTimelineViewModel(): TimelineViewModel = createTimelineVM()
fun createTimelineVM(
    projectId: String,
    timelineId: String,
    allowHangingLayers: Boolean
): TimelineViewModel = createTimelineViewModel(projectId, timelineId, allowHangingLayers)

/**
 * Resolves Context from the Koin scope and hands its application context, which outlives any
 * single screen, to the reader.
 */
fun Scope.createBitmapDimenVfs(): BitmapDimenVfs {
    val applicationContext = get<Context>().applicationContext
    return BitmapDimenVfs(applicationContext)
}
