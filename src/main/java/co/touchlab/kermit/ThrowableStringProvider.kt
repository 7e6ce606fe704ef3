/*
 * Builds a short text for a throwable: its own toString on the first line, then "Caused by:" lines
 * for its cause chain.
 */
package co.touchlab.kermit

interface ThrowableStringProvider {
    fun getThrowableString(throwable: Throwable): String {
        val stringBuilder = StringBuilder()
        fun Throwable.printCause(count: Int = 0) {
            stringBuilder.append("Caused by: ${this}\n")
            // At most three causes are printed: calls at count 0, 1 and 2 append, and count 2
            // stops the recursion. A throwable that is its own cause also stops it.
            if (this.cause != null && this.cause != this && count < 2) {
                this.cause!!.printCause(count + 1)
            }
        }

        stringBuilder.append("${throwable}\n")
        if (throwable.cause != null) {
            throwable.cause!!.printCause()
        }

        return stringBuilder.toString()
    }
}
