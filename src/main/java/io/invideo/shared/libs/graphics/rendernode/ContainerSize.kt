/*
 * A container size is either a fixed Size or the single shared Wrap object.
 */
package io.invideo.shared.libs.graphics.rendernode

sealed class ContainerSize {
    data class Fixed(val size: Size) : ContainerSize()
    object Wrap : ContainerSize()
}
