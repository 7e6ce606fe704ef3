/*
 * Shows one video-frame thumbnail per row in a RecyclerView, where each row has a file path and a
 * requested timestamp in microseconds. On bind, the adapter clears the row, stores the requested
 * timestamp on the holder and queues one request with the thumbnailer. The request's callback then
 * fills the row with the bitmap, the requested time and the time of the frame actually returned,
 * both in seconds rounded to three decimals.
 */
package io.invideo.muses.androidInVideo.feature.timeline.test

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.soywiz.klock.TimeSpan
import com.soywiz.korma.math.roundDecimalPlaces

import io.invideo.muses.androidInVideo.feature.timeline.databinding.ItemThumbnailTestBinding
import io.invideo.shared.libs.media.thumbnailer.BatcherRequest
import io.invideo.shared.libs.media.thumbnailer.SourceData
import io.invideo.shared.libs.media.thumbnailer.Thumbnail
import io.invideo.shared.libs.media.thumbnailer.Thumbnailer

class ThumbnailGeneratorTestAdapter(
    private val threshold: Long,
    val list: List<Pair<String/*file path*/, Long>>,
    private val thumbnailer: Thumbnailer<Thumbnail>
) : RecyclerView.Adapter<ThumbnailGeneratorTestAdapter.ViewHolder>() {

    class ViewHolder(private val binding: ItemThumbnailTestBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Holds -1 until onBindViewHolder assigns the row's requested timestamp; bind reads it
         * only when a thumbnail is passed.
         */
        var pts: Long = -1

        fun bind(item: Thumbnail?) {
            binding.apply {
                actualTs.text = ""
                requestTs.text = ""
                // A null item blanks the image and leaves both time labels empty.
                if (item == null) {
                    imageView.setImageBitmap(null)
                } else {
                    // Converts microseconds to seconds; for example, 1500000 becomes 1.5 and
                    // 1234567 becomes 1.235.
                    requestTs.text =
                        TimeSpan.fromMicroseconds(pts.toFloat()).seconds.roundDecimalPlaces(3)
                            .toString()
                    imageView.setImageBitmap(item.bitmap)
                    actualTs.text =
                        TimeSpan.fromMicroseconds(item.positionUs.toFloat()).seconds.roundDecimalPlaces(
                            3
                        ).toString()
                }
            }
        }

        companion object {
            fun create(parent: ViewGroup): ViewHolder =
                ViewHolder(
                    ItemThumbnailTestBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder.create(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val timestampUs = list[position].second
        val filePath = list[position].first
        // Blanks a recycled row so the previous item's image and times are not shown while the new
        // request is pending.
        holder.bind(null)
        // Set before queueing because the callback's bind uses it for the requested-time label.
        holder.pts = timestampUs
        thumbnailer.queue(
            listOf(
                BatcherRequest(
                    sourceData = SourceData(id = filePath, path = filePath),
                    ptsUs = timestampUs,
                    threshold = threshold.toInt()
                ) { thumbnail ->
                    holder.bind(thumbnail)
                }
            )
        )
    }

    override fun getItemCount(): Int = list.size
}
