/*
 * Sealed root of the store's exceptions, so every subclass must be declared in this module.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

sealed class TimelineStoreException : Exception {

    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(cause: Throwable?) : super(cause)
}
