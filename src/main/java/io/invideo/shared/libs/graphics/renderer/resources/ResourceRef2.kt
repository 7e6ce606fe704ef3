/*
 * Wraps a suspend generator; given a container and key, it returns the resource already registered
 * under that key, or registers a new one whose generator first calls the IVResources hook.
 */
package io.invideo.shared.libs.graphics.renderer.resources

import com.soywiz.korio.resources.Resource
import com.soywiz.korio.resources.ResourceCache
import com.soywiz.korio.resources.Resources
import com.soywiz.korio.resources.ResourcesContainer

class ResourceRef2<T>(
    internal val cache: ResourceCache = ResourceCache.GLOBAL,
    val gen: suspend (Resources) -> T,

    ) {


    fun getValue(resourcesContainer: ResourcesContainer, key: String): Resource<T> {
        val resources = resourcesContainer.resources

        // reuse an already registered resource for this key
        val d: Resource<T>? = resources.get(key, cache)
        // Repeat calls with the same key reuse the registered resource instead of adding a
        // duplicate.
        if (d != null) return d

        val gen1 = Resource<T>(resources, key, cache) { r ->

            // let IVResources know before the resource is generated
            if (resources is IVResources)
                resources.onBeforeSuspendLoad(key, cache)

            gen(r)
        }
        resources.add(gen1)
        return gen1
    }
}


/**
 * Uses the global cache.
 */
fun <T> ivResourceCache(gen: suspend (Resources) -> T): ResourceRef2<T> {
    return ResourceRef2<T>(gen = gen)
}
