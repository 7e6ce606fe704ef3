// Stand-in for the otaliastudios Transcoder fork (not served): pipeline logger.
package com.otaliastudios.transcoder.internal.utils

class Logger(private val tag: String) {
    fun v(message: String) = log(LEVEL_VERBOSE, message)
    fun i(message: String) = log(LEVEL_INFO, message)

    private fun log(level: Int, message: String) {
        // Prints to standard output; Transcoder's Logger uses android.util.Log.
        if (level >= logLevel) println("$tag: $message")
    }

    companion object {
        const val LEVEL_VERBOSE = 0
        const val LEVEL_INFO = 1
        const val LEVEL_ERROR = 3
        private var logLevel = LEVEL_ERROR

        fun setLogLevel(level: Int) {
            logLevel = level
        }
    }
}
