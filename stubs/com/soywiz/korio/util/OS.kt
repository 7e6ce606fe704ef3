// Stands in for KorGE/korlibs 3.x (korio.util): OS, the platform the code runs on (Android here).
package com.soywiz.korio.util

/**
 * Fixed answers for Android, unlike korio, which detects the platform it runs on.
 */
object OS {
    val isAndroid: Boolean = true
    val isIos: Boolean = false
    val isJs: Boolean = false
    val isJvm: Boolean = true
    val isWindows: Boolean = false
}
