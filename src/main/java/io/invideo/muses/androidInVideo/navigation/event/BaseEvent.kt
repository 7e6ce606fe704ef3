package io.invideo.muses.androidInvideo.navigation.event

open class BaseEvent {
    open var consumed: Boolean = false
}

// Runs the consumer only once per event
inline fun <reified T : BaseEvent> T.consume(consumer: (T) -> Unit) {
    // The flag is set before the consumer runs, so a nested or failing call still never runs it
    // twice.
    if (!consumed) {
        consumed = true
        consumer(this)
    }
}
