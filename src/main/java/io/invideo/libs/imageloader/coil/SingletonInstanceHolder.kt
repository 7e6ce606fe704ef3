/*
 * Creates one instance per holder, lazily, with double-checked locking. The volatile read serves
 * the fast path and the lock serializes creation. The creator is then dropped, so arguments passed
 * to later calls are ignored.
 */
package io.invideo.libs.imageloader.coil

open class SingletonInstanceHolder<out T, in A>(creator: (A) -> T) {
    @Volatile
    private var instance: T? = null
    private var creator: ((A) -> T)? = creator

    fun getInstance(arg: A): T =
        instance ?: synchronized(this) {
            val instance = instance
            if (instance != null) {
                instance
            } else {
                // If the creator throws, nothing is stored and the creator is kept, so the next
                // call tries again.
                val createdInstance = creator!!(arg)
                this.instance = createdInstance
                creator = null
                createdInstance
            }
        }
}
