/*
 * Keeps a size-bounded LRU record of loaded resources on top of korio's Resources registry. A
 * resource enters the LRU once its generator finishes, lookups by name refresh its recency, and
 * when the LRU evicts an entry, onRemovedSignal listeners are told and the entry is unregistered
 * by name.
 */
package io.invideo.shared.libs.graphics.renderer.resources

import com.soywiz.korim.bitmap.Bitmap
import com.soywiz.korim.bitmap.BitmapSlice
import com.soywiz.korim.bitmap.BmpCoordsWithT
import com.soywiz.korim.font.BitmapFont
import com.soywiz.korinject.AsyncInjector
import com.soywiz.korinject.injector
import com.soywiz.korio.async.Signal
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.file.std.resourcesVfs
import com.soywiz.korio.resources.Resource
import com.soywiz.korio.resources.ResourceCache
import com.soywiz.korio.resources.Resources

import io.invideo.shared.libs.dsa.LRUCache

import kotlin.coroutines.CoroutineContext

open class IVResources(
    coroutineContext: CoroutineContext,
    root: VfsFile = resourcesVfs,
    maxCacheSize: Int,
    parent: Resources? = null,
) : Resources(coroutineContext, root, parent) {

    init {
        println("IVresources constructed.....")
    }

    val onRemovedSignal = Signal<Resource<*>>()


    /**
     * Each entry is weighed by sizeOf, so maxCacheSize bounds summed size estimates rather than an
     * entry count.
     */
    internal val loadedMap = LRUCache<String, Resource<*>>(
        maxCacheSize = maxCacheSize,
        onRemove = {

            onRemovedSignal.invoke(it.value)
            this.remove(it.key)
            println("resource removed: ${it.key}")

        },
        sizeOf = {
            it.sizeOf()

        })

    /**
     * The LRU lookup's result is ignored; the value always comes from the parent registry.
     */
    override fun <T> get(name: String, cache: ResourceCache): Resource<T>? {
        // alternative to a weak ref to get the most recently used ones
        loadedMap.get(name)
        return super.get(name, cache)
    }

    override fun add(resource: Resource<*>) {
        // Setting onGen here means a resource counts against the cache only after it has
        // generated.
        resource.onGen = {
            println("${resource.name} loaded....")
            loadedMap.put(resource.name, resource)
        }
        return super.add(resource)
    }

    override fun remove(name: String) {
        loadedMap.remove(name)
        super.remove(name)

    }

    fun clear() {
        loadedMap.clear()
    }

    /**
     * ResourceRef2 calls this just before a generator runs; it is empty so subclasses can override
     * it.
     */
    open fun onBeforeSuspendLoad(name: String, cache: ResourceCache) {
    }


}

/**
 * Bitmap-backed values weigh stride times height, strings their length, anything else (including
 * an unloaded value) 1; e.g. stride 400, height 100 gives 40000.
 */
fun <T> Resource<T>.sizeOf(): Int {

    return when (val d: Any? = this.valueOrNull) {
        is Bitmap -> d.stride * d.height
        is BitmapFont -> d.atlas.stride * d.atlas.height
        is String -> d.length
        is BitmapSlice<*> -> d.bmp.stride * d.bmp.height
        is BmpCoordsWithT<*> -> {
            val base = d.base
            if (base is Bitmap) base.stride * base.height
            else 1

        }
        else -> 1

    }


}

/**
 * Requires an IVResources to be registered in the current coroutine's injector.
 */
suspend fun ivResources(): IVResources {
    val injector: AsyncInjector = injector()
    return injector.get(IVResources::class)
}
