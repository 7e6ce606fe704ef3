package io.invideo.shared.libs.graphics.renderer

import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the writable flows; each buffer policy decides what is lost when collectors fall behind.
 */
class MutableRendererSignals : RendererSignals {
    override val selectionChangeFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // onBufferOverflow == BufferOverflow.DROP_OLDEST: In case of a backlog, new values are preferred over old ones.
    override val renderNodeClickedFlow: MutableSharedFlow<Identifier?> =
        MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    // onBufferOverflow == BufferOverflow.SUSPEND: ensure no transaction is lost in case of a backlog
    override val renderNodePropertyUpdateFlow: MutableSharedFlow<PropertyUpdate> =
        MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.SUSPEND)

    // extraBufferCapacity == 1, onBufferOverflow == BufferOverflow.DROP_LATEST: If called while a previous call is being processed, calls are simply ignored, because multiple calls in a row will only trigger one new frame.
    override val requestRefreshFlow: MutableSharedFlow<Unit> =
        MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_LATEST)
    /**
     * With one spare slot and DROP_OLDEST, emitting never suspends; an unread request is replaced
     * by the newest one.
     */
    override val requestPixelColorFlow = MutableSharedFlow<String>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
}
