/*
 * A singleton undo action whose Info pairs the undone transaction with the transaction now on top,
 * which may be null.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.TimelineTransaction

object UndoAction : TimelineAction() {
  data class Info(
      val transactionOnTop: TimelineTransaction.Success?,
      val undidTransaction: TimelineTransaction.Success
  ) : AdditionalInfo
}
