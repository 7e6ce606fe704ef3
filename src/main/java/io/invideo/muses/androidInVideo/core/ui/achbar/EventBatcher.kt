/*
 * Feeds queued string events to onPublish one at a time on the main thread, spacing them further
 * apart when the queue is short. addEvent starts a publish loop only if none is running. Each
 * publish call schedules the next one before it polls an event. An empty queue ends the loop with
 * onPublish(null).
 */
package io.invideo.muses.androidInvideo.core.ui.achbar

import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import java.util.LinkedList

class EventBatcher(private val onPublish: (timelineAction: String?) -> Unit) {
    private var isPublishing = false
    private val eventRunnable = ::publish
    private val eventHandler = Handler(Looper.getMainLooper())
    private val eventQueue = LinkedList<String>()
    fun addEvent(event: String) {
        eventQueue.add(event)
        if (!isPublishing) {
            isPublishing = true
            eventHandler.post {
                eventRunnable.invoke()
            }
        }
    }

    fun remove(event: String) {
        eventQueue.remove(event)
    }

    @VisibleForTesting
    internal fun publish() {
        if (isQueueEmpty()) {
            onPublish(null)
            return
        }
        // Integer division comes before clamping: 10 queued events give 30/10 = 3 s, 20 give 1 s,
        // and 40 give 0, which is raised to 1 s, so the delay stays between 1000 and 3000 ms.
        val duration = (QUEUE_TIME_CONSTANT / eventQueue.size).toDouble()
            .coerceIn(MIN_POLL_DURATION, MAX_POLL_DURATION)
        eventHandler.postDelayed({
            eventRunnable.invoke()
        }, (duration * DELAY_DURATION_MULTIPLIER).toLong())
        val event = eventQueue.poll()
        onPublish(event)
    }

    /**
     * Resets isPublishing on an empty queue so the next addEvent starts a new loop.
     */
    private fun isQueueEmpty() = if (eventQueue.peek() == null) {
        isPublishing = false
        true
    } else {
        false
    }

    /**
     * Dropping every pending callback stops the loop, and resetting the flag lets a later addEvent
     * restart it.
     */
    fun clearCallback() {
        eventHandler.removeCallbacksAndMessages(null)
        isPublishing = false
    }

    companion object {
        const val DELAY_DURATION_MULTIPLIER = 1000
        const val QUEUE_TIME_CONSTANT = 30
        const val MIN_POLL_DURATION = 1.0
        const val MAX_POLL_DURATION = 3.0
    }
}
