package io.invideo.arch.core.data

import java.util.NoSuchElementException

/**
 * Exception that is returned/thrown when expecting a single data item
 * from the database and there's no such data.
 */
class NoDataException(message: String = NO_SUCH_DATA) : NoSuchElementException(message) {
    /**
     * The default message, used when the exception is built without an argument.
     */
    companion object {
        const val NO_SUCH_DATA: String = "Data not found in the database"
    }
}
