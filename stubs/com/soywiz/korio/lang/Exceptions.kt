// Stands in for KorGE/korlibs 3.x (korio): com.soywiz.korio.lang.printStackTrace, which prints the
// current call stack to standard error under a message.
package com.soywiz.korio.lang

fun printStackTrace(msg: String = "printStackTrace") {
    Exception(msg).printStackTrace()
}
