package io.invideo.shared.libs.remotetimeline.timelineconverter

import co.touchlab.kermit.Logger
import io.invideo.shared.libs.editor.timeline.CanvasSizeInfo
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.DefaultTimelineStoreFactory
import io.invideo.shared.libs.editor.timeline.store.TimelineStoreFactory
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.remotetimeline.model.v1.TimelineDto
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Converts a remote Timeline DTO into an internal Timeline object, handling threading and reducers.
 *
 * @param logger A [Logger] instance passed to the timeline store factory.
 * @param dispatcher A [CoroutineDispatcher] on which the conversion is performed.
 * @param isLockedSupported Flag that controls if locked element is supported or not.
 */
class TimelineDtoToTimelineConverter(
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
    private val isLockedSupported: Boolean
) {
    /**
     * Converts a [TimelineDto] to an internal [Timeline] object.
     *
     * The conversion is performed on the provided dispatcher.
     *
     * @param timelineDto The DTO that encapsulates the remote data representation of the timeline.
     * @param mediaInfoProvider A [MediaInfoProvider] instance that contains the info about the media.
     * @param fontProvider A [FontProvider] instance that contains the font assets and logic needed to resolve them.
     * @param gfxModelProvider A [GfxModelProvider] instance that provides the GFXs needed for the transition and animations
     * @return A [Timeline] object that represents the converted data.
     */
    suspend fun convert(
        timelineDto: TimelineDto,
        mediaInfoProvider: MediaInfoProvider,
        fontProvider: FontProvider,
        gfxModelProvider: GfxModelProvider,
    ): Timeline = withContext(dispatcher) {
        val reducer = createReducer(timelineDto = timelineDto)
        // A new internal converter for each call keeps the providers and the DTO scoped to this
        // conversion. All of it runs on the given dispatcher.
        TimelineDtoToTimelineConverterInternal(
            mediaInfoProvider = mediaInfoProvider,
            fontProvider = fontProvider,
            gfxModelProvider = gfxModelProvider,
            timelineDto = timelineDto,
            isLockedSupported = isLockedSupported
        ).toTimeline(reducer = reducer)
    }

    private fun createReducer(timelineDto: TimelineDto): Reducer {
        // The reducer starts from a timeline with no scenes and only the DTO's canvas size. A new
        // identifier is made per call, so converting the same DTO twice gives different timeline
        // ids.
        val timeline = Timeline(
            id = Identifier.createNew(),
            layers = emptyList(),
            canvasSizeInfo = CanvasSizeInfo(originalSize = timelineDto.canvasSize.toSize())
        )

        val timelineReducerConfig = TimelineStoreFactory.Config(1, true, false)

        // A fresh store is built for each conversion, so no reducer state is shared between
        // convert calls.
        val reducerStore = DefaultTimelineStoreFactory(logger = logger)
            .createTimelineReducer(config = timelineReducerConfig)

        return Reducer(reducer = reducerStore, initialTimeline = timeline)
    }
}
