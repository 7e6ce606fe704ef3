// Stands in for KorGE/korlibs 3.x (korge.component.docking): keeps a container's children sorted.
package com.soywiz.korge.component.docking

import com.soywiz.klock.TimeSpan
import com.soywiz.korge.baseview.BaseView
import com.soywiz.korge.component.UpdateComponent
import com.soywiz.korge.component.attach
import com.soywiz.korge.view.Container
import com.soywiz.korge.view.View

/** Every frame, reorders the children by [selector]. */
fun <T : Container, R : Comparable<R>> T.keepChildrenSortedBy(selector: (View) -> R): T = apply {
    object : UpdateComponent {
        override val view: BaseView = this@keepChildrenSortedBy
        override fun update(dt: TimeSpan) = this@keepChildrenSortedBy.sortChildrenBy(selector)
    }.attach()
}
