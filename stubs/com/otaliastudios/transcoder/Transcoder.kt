// Stand-in for the otaliastudios Transcoder fork (not served): the transcoder entry with the fork's custom pipelines.
package com.otaliastudios.transcoder

import android.media.MediaFormat
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.internal.Codecs
import com.otaliastudios.transcoder.internal.pipeline.Pipeline
import com.otaliastudios.transcoder.internal.pipeline.State
import com.otaliastudios.transcoder.sink.DataSink
import com.otaliastudios.transcoder.sink.DefaultDataSink
import com.otaliastudios.transcoder.source.DataSource
import com.otaliastudios.transcoder.strategy.DefaultAudioStrategy
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy
import com.otaliastudios.transcoder.strategy.TrackStrategy
import java.util.concurrent.Executors
import java.util.concurrent.Future

object Transcoder {
    fun into(outPath: String) = TranscoderOptions.Builder(DefaultDataSink(outPath))
}

class TranscoderOptions(val builder: Builder) {
    class Builder(private val sink: DataSink) {
        private val sources = mutableMapOf<TrackType, DataSource>()
        private var audioStrategy: TrackStrategy = DefaultAudioStrategy.builder().build()
        private var videoStrategy: TrackStrategy = DefaultVideoStrategy.Builder().build()

        fun addDataSource(type: TrackType, source: DataSource) = apply { sources[type] = source }
        fun setAudioTrackStrategy(strategy: TrackStrategy) = apply { audioStrategy = strategy }
        fun setVideoTrackStrategy(strategy: TrackStrategy) = apply { videoStrategy = strategy }
        fun build() = TranscoderOptions(this)

        /**
         * Builds one pipeline per track with [pipelineFactory] and runs them in turns on the
         * transcoder's thread until every one reaches its end, then closes the sink.
         */
        fun transcode(pipelineFactory: (TrackType, DataSink, Codecs, MediaFormat) -> Pipeline): Future<*> =
            executor.submit {
                try {
                    sources.values.forEach { if (!it.isInitialized) it.initialize() }
                    val formats = sources.mapNotNull { (type, source) ->
                        source.getTrackFormat(type)?.let { input ->
                            type to (if (type == TrackType.AUDIO) audioStrategy else videoStrategy).createOutputFormat(input)
                        }
                    }.toMap()
                    val codecs = Codecs(formats)
                    val pipelines = formats.map { (type, format) -> pipelineFactory(type, sink, codecs, format) }.toMutableList()
                    while (pipelines.isNotEmpty()) {
                        pipelines.removeAll { pipeline ->
                            (pipeline.execute() is State.Eos).also { done -> if (done) pipeline.release() }
                        }
                    }
                    sink.stop()
                } catch (e: Throwable) {
                    // The fork reports failures to its listener; none is set here, so it is logged.
                    System.err.println("Transcoder: transcoding failed: $e")
                    e.printStackTrace()
                    throw e
                } finally {
                    sink.release()
                }
            }
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
    }
}
