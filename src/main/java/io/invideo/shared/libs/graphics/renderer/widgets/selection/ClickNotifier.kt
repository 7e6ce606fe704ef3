/*
 * A closeable source of click notifications for a view, delivered through a suspending call.
 */
package io.invideo.shared.libs.graphics.renderer.widgets.selection

import com.soywiz.korge.view.View
import com.soywiz.korio.lang.Closeable

interface ClickNotifier : Closeable {
    suspend fun notifyClick(view: View)
}
