// Stands in for KorGE/korlibs 3.x (kgl): the OpenGL binding. Calls go to the device's GL; the
// stand-in keeps only the ES version it was created for.
package com.soywiz.kgl

/**
 * Declares no GL calls, unlike the korlibs KmlGl, which exposes the OpenGL functions.
 */
open class KmlGl

class KmlGlAndroid(val clientVersion: () -> Int) : KmlGl()
