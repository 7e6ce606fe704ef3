// Stands in for KorGE/korlibs 3.x (korio.resources): named resources generated once, on demand,
// and cached in a Resources registry (globally in the parent registry, or locally).
package com.soywiz.korio.resources

import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.file.std.resourcesVfs
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * Resource runs its generator once, from the first getOrNull, get or preloadNoWait, and keeps the
 * outcome in its deferred until unload. Resources stores resources by name: it drops NONE ones and
 * hands GLOBAL ones to the parent registry when there is one.
 */
interface Resourceable<T> {
    fun getOrNull(): T?
    suspend fun get(): T
}

enum class ResourceCache { NONE, GLOBAL, LOCAL }

interface ResourcesContainer {
    val resources: Resources
}

class Resource<T>(
    val resources: Resources,
    val name: String,
    val cache: ResourceCache = ResourceCache.GLOBAL,
    private val gen: suspend (Resources) -> T,
) : Resourceable<T> {
    private var deferred: CompletableDeferred<T>? = null
    var onGen: () -> Unit = {}

    @Suppress("UNCHECKED_CAST")
    val valueOrNull: T? get() = deferred?.takeIf { it.isCompleted && !it.isCancelled }?.let { runCatching { it.getCompleted() }.getOrNull() }

    val isLoaded: Boolean get() = deferred?.isCompleted == true

    /** Starts generating the value in the registry's context, unless it was started already. */
    fun preloadNoWait() {
        if (deferred != null) return
        val result = CompletableDeferred<T>()
        deferred = result
        CoroutineScope(resources.coroutineContext).launch(start = CoroutineStart.UNDISPATCHED) {
            runCatching { gen(resources) }
                .onSuccess { result.complete(it); onGen() }
                .onFailure { result.completeExceptionally(it) }
        }
    }

    override fun getOrNull(): T? {
        preloadNoWait()
        return valueOrNull
    }

    override suspend fun get(): T {
        preloadNoWait()
        return deferred!!.await()
    }

    fun unload() {
        deferred = null
    }

    override fun toString() = "Resource($name)"
}

open class Resources(
    val coroutineContext: CoroutineContext,
    val root: VfsFile = resourcesVfs,
    val parent: Resources? = null,
) : ResourcesContainer {
    override val resources: Resources get() = this
    val map = LinkedHashMap<String, Resource<*>>()

    @Suppress("UNCHECKED_CAST")
    open fun <T> get(name: String, cache: ResourceCache = ResourceCache.GLOBAL): Resource<T>? {
        if (cache == ResourceCache.NONE) return null
        (map[name] as Resource<T>?)?.let { return it }
        if (cache == ResourceCache.GLOBAL) return parent?.get(name, cache)
        return null
    }

    open fun add(resource: Resource<*>) {
        if (resource.cache == ResourceCache.NONE) return
        if (resource.cache == ResourceCache.GLOBAL && parent != null) return parent.add(resource)
        map[resource.name] = resource
    }

    open fun remove(name: String) {
        map.remove(name)
        parent?.remove(name)
    }
}
