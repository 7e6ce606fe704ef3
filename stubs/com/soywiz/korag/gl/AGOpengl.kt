// Stands in for KorGE/korlibs 3.x (korag.gl): the OpenGL device, over the kgl binding.
package com.soywiz.korag.gl

import com.soywiz.kgl.KmlGl
import com.soywiz.korag.AG

abstract class AGOpengl : AG() {
    @Deprecated("Do not use directly")
    abstract val gl: KmlGl
}
