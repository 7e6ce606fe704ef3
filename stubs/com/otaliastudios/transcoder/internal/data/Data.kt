// Stand-in for the otaliastudios Transcoder fork (not served): the reader and writer steps.
package com.otaliastudios.transcoder.internal.data

import android.media.MediaCodec
import android.media.MediaFormat
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.internal.pipeline.BaseStep
import com.otaliastudios.transcoder.internal.pipeline.Channel
import com.otaliastudios.transcoder.internal.pipeline.State
import com.otaliastudios.transcoder.internal.pipeline.Step
import com.otaliastudios.transcoder.sink.DataSink
import com.otaliastudios.transcoder.source.DataSource
import java.nio.ByteBuffer

class ReaderData(val chunk: DataSource.Chunk, val id: Int)

interface ReaderChannel : Channel {
    fun buffer(): Pair<ByteBuffer, Int>?
}

/** Reads [track]'s chunks from [source] into the buffers of the next step. */
class Reader(private val source: DataSource, private val track: TrackType) :
    BaseStep<Unit, Channel, ReaderData, ReaderChannel>() {
    override val channel = Channel
    private val chunk = DataSource.Chunk()

    override fun step(state: State.Ok<Unit>, fresh: Boolean): State<ReaderData> {
        val (buffer, id) = next.buffer() ?: return State.Retry
        chunk.buffer = buffer
        if (source.isDrained) {
            buffer.limit(0)
            chunk.timeUs = source.readUs
            return State.Eos(ReaderData(chunk, id))
        }
        if (!source.canReadTrack(track)) return State.Wait
        source.readTrack(chunk)
        return State.Ok(ReaderData(chunk, id))
    }
}

class WriterData(val buffer: ByteBuffer, val timeUs: Long, val flags: Int, val release: () -> Unit)

interface WriterChannel : Channel {
    fun handleFormat(format: MediaFormat)
}

/** Writes [track]'s samples to [sink]; [progress] gets each sample's time, and -1 at the end. */
class Writer(
    private val sink: DataSink,
    private val track: TrackType,
    private val progress: (Long) -> Unit = {},
) : Step<WriterData, WriterChannel, Unit, Channel>, WriterChannel {
    override val channel = this
    private val info = MediaCodec.BufferInfo()

    override fun handleFormat(format: MediaFormat) {
        sink.setTrackFormat(track, format)
    }

    override fun step(state: State.Ok<WriterData>, fresh: Boolean): State<Unit> {
        val data = state.value
        val eos = state is State.Eos
        info.set(data.buffer.position(), data.buffer.remaining(), data.timeUs, data.flags)
        sink.writeTrack(track, data.buffer, info)
        data.release()
        return if (eos) {
            progress(-1L)
            State.Eos(Unit)
        } else {
            progress(data.timeUs)
            State.Ok(Unit)
        }
    }
}
