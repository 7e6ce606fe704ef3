// Stands in for KorGE/korlibs 3.x (korui): a UI container of named children (the debugger panels).
package com.soywiz.korui

/**
 * Children are only stored, never shown.
 */
open class UiContainer(val name: String? = null) {
    val children = mutableListOf<UiContainer>()
    fun add(child: UiContainer) {
        children.add(child)
    }
}
