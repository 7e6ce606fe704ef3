/*
 * Describes a transform change as a sealed hierarchy: each Single subtype carries one value, and
 * Multi groups several of them.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.graphics.rendernode.Point

sealed class TransformProperty {
  sealed class Single : TransformProperty()

  data class Translate(val point: Point) : Single()
  data class Rotate(val radians: Double) : Single()
  data class Scale(val scale: io.invideo.shared.libs.graphics.rendernode.Scale) : Single()
  data class Skew(val skew: io.invideo.shared.libs.graphics.rendernode.Skew) : Single()
  data class Alpha(val alpha: Double) : Single()
  /**
   * Multi holds only Single values, so one Multi cannot nest another Multi.
   */
  data class Multi(val transforms: List<Single>) : TransformProperty()
}
