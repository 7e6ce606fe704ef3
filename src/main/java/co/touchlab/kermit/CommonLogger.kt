/*
 * Prints each log entry to standard output as its severity, tag and message, followed by the
 * throwable's text when one is given.
 */
package co.touchlab.kermit

class CommonLogger(
        private val throwableStringProvider: ThrowableStringProvider = PlatformThrowableStringProvider()
) : Logger() {

    override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
        println("$severity: ($tag) $message")
        if (throwable != null) {
            println(throwableStringProvider.getThrowableString(throwable))
        }
    }
}
