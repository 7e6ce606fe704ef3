package io.invideo.muses.androidInVideo.feature.timeline

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.otaliastudios.opengl.extensions.toBuffer
import io.invideo.muses.androidInVideo.feature.timeline.databinding.ItemAudioWaveBinding
import io.invideo.shared.libs.media.thumbnailer.AudioThumbnailer
import java.nio.ByteBuffer
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Adapter for waveform cells. The item count comes from duration and frame duration, and every
 * bind requests audio data for the slice of one frame duration that starts at its position.
 */
internal class AudioWaveAdapter(
    private val duration: Int,
    private val audioThumbnailer: AudioThumbnailer,
    private val frameSize: Int,
    private val thumbnailWidth: Int,
) : RecyclerView.Adapter<AudioWaveAdapter.ViewHolder>() {

    private var frameDuration: Double = 0.0
    private var totalThumbnails: Int = 0
    /**
     * Horizontal width per sample. For example, thumbnailWidth 200 and frameSize 100 give 2.0 per
     * sample.
     */
    private val sampleWidth: Float = thumbnailWidth.toFloat() / frameSize
    /**
     * Zero-filled array of frameSize bytes, bound to recycled cells in place of real samples.
     */
    private val emptyByteArray = ByteBuffer.allocate(frameSize).array()
    private val bufferPool: ByteBufferPool = ByteBufferPool(frameSize)

    init {
        computeThumbnails()
    }

    companion object {
        /**
         * Time taken by one sample. frameSize samples times this value gives the length of one
         * frame at scale 1.
         */
        const val DEFAULT_SAMPLE_DURATION = 0.01
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder.create(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Cancel any earlier load first, so its result is not drawn over this bind once the
        // isActive check fails.
        holder.job?.cancel()
        holder.job = GlobalScope.launch(Dispatchers.Main) {
            val currTimestamp = (position * frameDuration).toLong()
            val data: ByteArray = audioThumbnailer.getAudioData(currTimestamp, ((position + 1) * frameDuration).toLong())
            // Check if we are still bound to the same data
            if (isActive) {
                holder.bind(data, sampleWidth)
                // In order not to overwhelm the GC, put the used buffer back into the pool
                bufferPool.returnBuffer(data.toBuffer())
            }
        }
    }

    override fun getItemCount(): Int = totalThumbnails

    fun setScaleFactor(scaleFactor: Float) {
        computeThumbnails(scaleFactor)
        // The item count depends on the scale, so the whole list is refreshed.
        notifyDataSetChanged()
    }

    /**
     * Example: frameSize 100 gives 100 * 0.01 = 1.0 per frame at scale 1, or 0.5 at scale 2. A
     * duration of 10 then needs 10 or 20 thumbnails. A scale of 0 makes frameDuration infinite and
     * the count 0.
     */
    private fun computeThumbnails(scaleFactor: Float = 1f) {
        // Each frame/scale contains "frameSize" samples. Each sample takes the DEFAULT_SAMPLE_DURATION.
        frameDuration = (frameSize * DEFAULT_SAMPLE_DURATION) / scaleFactor
        // The number of frames needed to cover the whole duration
        totalThumbnails = ceil(duration/frameDuration).toInt()
        Log.d("Adapter", "new thumbnail count: $totalThumbnails")
    }

    override fun onViewRecycled(holder: ViewHolder) {
        holder.job?.cancel()
        // When recycling, bind with empty array to avoid showing old data that might be drawn
        holder.bind(emptyByteArray, sampleWidth)

        super.onViewRecycled(holder)
    }

    class ViewHolder(
        private val binding: ItemAudioWaveBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        var job: Job? = null

        companion object {
            fun create(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = ItemAudioWaveBinding.inflate(layoutInflater, parent, false)
                return ViewHolder(binding)
            }
        }

        fun bind(data: ByteArray, sampleWidth: Float) {
            binding.waveformItem.apply {
                waveWidth = sampleWidth
                samples = data
            }
        }
    }
}
