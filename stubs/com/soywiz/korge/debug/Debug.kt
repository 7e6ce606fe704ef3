// Stands in for KorGE/korlibs 3.x (korge.debug): the debugger's editable-value panels (a plain
// stand-in: the debugger UI is not shown).
package com.soywiz.korge.debug

import com.soywiz.korma.geom.Angle
import com.soywiz.korui.UiContainer
import kotlin.reflect.KMutableProperty0

fun UiContainer.uiCollapsibleSection(name: String?, block: UiContainer.() -> Unit) = UiContainer(name).also { add(it) }.block()

/**
 * Adds just an empty named container, while KorGE's editor binds to the property.
 */
fun UiContainer.uiEditableValueAngle(prop: KMutableProperty0<Angle>) = add(UiContainer(prop.name))

fun UiContainer.uiEditableValueDouble(prop: KMutableProperty0<Double>, min: Double = 0.0, max: Double = 1.0, clamp: Boolean = false) =
    add(UiContainer(prop.name))

fun UiContainer.uiEditableValuePair(
    pair: Pair<KMutableProperty0<Double>, KMutableProperty0<Double>>,
    min: Double = 0.0,
    max: Double = 1.0,
    clamp: Boolean = false,
    name: String? = null,
) = add(UiContainer(name ?: pair.first.name))
