/*
 * Lazily builds one instance with double-checked locking on a volatile field; only the first
 * call's arguments are used.
 */
package io.invideo.subscription

open class SingletonInstanceHolder<out T: Any, in A, in B>(creator: (A, B) -> T) {

    private var creator: ((A, B) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg1: A, arg2: B): T =
        instance ?: synchronized(this) {
            if (instance == null) {
                instance = creator!!.invoke(arg1, arg2)
                // Dropping the creator releases its captured references once the instance exists.
                creator = null
            }
            instance!!
        }

}
