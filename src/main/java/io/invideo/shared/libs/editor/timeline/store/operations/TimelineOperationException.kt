/*
 * Concrete store exception exposing the standard message and cause constructor combinations for
 * operation failures.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

class TimelineOperationException : TimelineStoreException {

    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(cause: Throwable?) : super(cause)
}
