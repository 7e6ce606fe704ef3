/*
 * Signals a redo; as an object, it carries no data of its own.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.TimelineTransaction

/**
 * Redo of an action
 *
 */
object RedoAction: TimelineAction() {

    /**
     * Module-internal record that carries a successful transaction, named as the one on top.
     */
    internal data class Info(
        val transactionOnTop: TimelineTransaction.Success
    ): AdditionalInfo
}
