/*
 * Builds a ruler of timeline rows, one per frame-factor step of the duration, each drawn
 * currentFrameSize wide, with every other row showing a time label and the rest a dot. Zoom
 * changes arrive through updateFrameFactor: if the factor is unchanged, the visible rows are
 * resized in place; otherwise the row count is recomputed and every row is rebound. Labels depend
 * on the current ZoomMilestones, showing seconds or frame numbers when finalFrameFactor is below
 * one, and whole seconds otherwise.
 */
package io.invideo.muses.androidInVideo.feature.timeline.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.ZoomMilestones
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class LayerTimestampViewAdapter(
    duration: Float,
    private var currentFrameSize: Int,
    private var currentFrameFactor: Float,
    private var currentMilestone: ZoomMilestones
) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * Set in onAttachedToRecyclerView; if updateFrameFactor keeps the same factor before the
     * adapter is attached, increaseItemsSize reads this and throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    internal var timelineDuration = duration
    /**
     * Truncates toward zero: a duration of 10 with a factor of 0.5 gives 21 rows, and a factor of
     * 3 gives 10/3+1 ≈ 4.33, so 4 rows.
     */
    private var itemCount = (duration / currentFrameFactor + 1).toInt()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.timeline_row_item, parent, false)
        return CustomViewHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates CustomViewHolder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder as CustomViewHolder).onBind(position)
    }

    fun updateTimelineDuration(duration: Float) {
        timelineDuration = duration
        // one extra row past the end of the duration
        itemCount = (timelineDuration / currentFrameFactor + 1).toInt()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    /**
     * Change frameSize as frameFactor changes; if the frame factor is unchanged
     * only the widths of the visible rows are updated
     */
    fun updateFrameFactor(frameFactor: Float, frameSize: Int, milestone: ZoomMilestones) {
        currentFrameSize = frameSize
        currentMilestone = milestone
        // Exact float equality, so any tiny change in the factor takes the full recount path.
        if (currentFrameFactor == frameFactor) {
            increaseItemsSize()
        } else {
            currentFrameFactor = frameFactor
            adjustItemCount()
        }
    }

    private fun adjustItemCount() {
        itemCount = (timelineDuration / currentFrameFactor + 1).toInt()
        notifyDataSetChanged()
    }

    /**
     * Only the children currently laid out are resized; recycled or off-screen rows pick up the
     * new width when onBind runs next.
     */
    private fun increaseItemsSize() {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            child.layoutParams.width = currentFrameSize
            child.requestLayout()
        }
    }

    /**
     * View Holder for each row of the timeline
     */
     inner class CustomViewHolder(itemView: View) : ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.count)
        private val dotView: View = itemView.findViewById(R.id.dot_1)


        fun onBind(position: Int) {
            // The width is reapplied on every bind because holders are reused across zoom levels.
            val layoutParams = itemView.layoutParams
            layoutParams.width = currentFrameSize
            itemView.layoutParams = layoutParams

            // With an interval of 2, rows 0, 2, 4 and so on get a label, and odd rows show the
            // dot.
            if (position % Constants.TIMELINE_MARK_INTERVAL== 0) {
                textView.visibility = View.VISIBLE
                textView.text = if (currentMilestone.finalFrameFactor < 1f) {
                    // handle frames
                    val frameStartingPointWithinStart = position % currentMilestone.frameCount

                    if (frameStartingPointWithinStart == 0) {
                        //this return the seconds value
                        val seconds = position / currentMilestone.frameCount
                        seconds.toTimelineTimestamp()
                    } else {
                        val frameNumber = frameStartingPointWithinStart *
                                (Constants.MAX_FPS.toFloat() / currentMilestone.frameCount.toFloat())
                        "${frameNumber.toInt()}f"
                    }
                } else {
                    // handle seconds
                    (position * currentMilestone.finalFrameFactor).toInt().toTimelineTimestamp()
                }
                dotView.visibility = View.GONE
            } else {
                textView.visibility = View.GONE
                dotView.visibility = View.VISIBLE
            }
        }
    }
}

/**
 * Formats whole seconds as hours, minutes and seconds, dropping zero hours and zero minutes: 3725
 * gives "1h2m5s", 60 gives "1m0s", and 0 gives "0s".
 */
fun Int.toTimelineTimestamp(): String = run {
    val duration = toDuration(DurationUnit.SECONDS)

    StringBuilder().apply {
        val hours = duration.inWholeHours
        val minutes = (duration.inWholeMinutes % 60).toInt()
        val seconds = (duration.inWholeSeconds % 60).toInt()
        val nanoseconds = (duration.inWholeNanoseconds % 1_000_000_000).toInt()

        if (hours > 0) {
            append("${hours}h")
        }
        if (minutes > 0) {
            append("${minutes}m")
        }
        // For non-negative input this test always passes, so the seconds part is always appended.
        if (seconds >= 0) {
            append("${seconds}s")
        }
    }


}.toString()
