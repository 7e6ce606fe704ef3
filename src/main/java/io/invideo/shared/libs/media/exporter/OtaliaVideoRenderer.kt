/*
 * A pipeline step that draws each frame through the FrameRenderer and passes the frame time on, in
 * microseconds, to the next step.
 */
package io.invideo.shared.libs.media.exporter

import com.otaliastudios.transcoder.internal.pipeline.Channel
import com.otaliastudios.transcoder.internal.pipeline.RenderingData
import com.otaliastudios.transcoder.internal.pipeline.State
import com.otaliastudios.transcoder.internal.pipeline.Step

class OtaliaVideoRenderer(
    private val renderer: FrameRenderer,
) : Step<RenderingData, Channel, Long, Channel>, Channel {

    override val channel get() = this // the Channel part

    override fun step(state: State.Ok<RenderingData>, fresh: Boolean): State<Long> {
        val (srcTimeUs, srcTrackUs) = state.value
        // At end of stream nothing is drawn. Otherwise the times are divided by 1000 for draw,
        // updateTime advances the data, and its new millisecond time is multiplied back, so 40 ms
        // becomes 40000.
        return if (state is State.Eos) {
            State.Eos(value = 0L)
        } else {
            renderer.draw(
                srcTrackUs / 1000.0,
                srcTimeUs / 1000.0,
            )
            state.value.updateTime()
            State.Ok(value = state.value.timeMsCurrent * 1000)
        }
    }
}
