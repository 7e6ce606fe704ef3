/*
 * Gives each Views one Haptic, created on first access and then reused.
 */
package io.invideo.shared.libs.graphics.renderer.haptic

import com.soywiz.kds.Extra
import com.soywiz.korge.view.Views

internal val Views.haptic by Extra.PropertyThis<Views, Haptic> { Haptic(this) }
