// Stands in for KorGE/korlibs 3.x (klogger): Console, printing to standard output/error.
package com.soywiz.klogger

object Console {
    fun log(vararg msg: Any?) = println(msg.joinToString(" "))
    fun info(vararg msg: Any?) = println(msg.joinToString(" "))
    fun warn(vararg msg: Any?) = System.err.println(msg.joinToString(" "))
    fun error(vararg msg: Any?) = System.err.println(msg.joinToString(" "))
}
