// Stand-in for the otaliastudios Transcoder fork (not served): the data sources of each track, initialized on creation.
package com.otaliastudios.transcoder.internal

import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.source.DataSource

class DataSources(private val videoSources: List<DataSource>, private val audioSources: List<DataSource>) {
    init {
        (videoSources + audioSources).forEach { if (!it.isInitialized) it.initialize() }
    }

    operator fun get(type: TrackType): List<DataSource> = when (type) {
        TrackType.VIDEO -> videoSources
        TrackType.AUDIO -> audioSources
    }
}
