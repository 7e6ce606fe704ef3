/*
 * Gives video resources their own IVResources subtype with the same LRU behaviour, so the injector
 * can hold them apart from the general instance.
 */
package io.invideo.shared.libs.graphics.renderer.resources

import com.soywiz.korinject.AsyncInjector
import com.soywiz.korinject.injector
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.file.std.resourcesVfs
import com.soywiz.korio.resources.Resources

import kotlin.coroutines.CoroutineContext

class IVVideoResources(
    coroutineContext: CoroutineContext,
    root: VfsFile = resourcesVfs,
    maxCacheSize: Int,
    parent: Resources? = null,
) : IVResources(coroutineContext, root, maxCacheSize, parent)

/**
 * Requires an IVVideoResources registered in the coroutine's injector.
 */
suspend fun ivVideoResources(): IVVideoResources {
    val injector: AsyncInjector = injector()
    return injector.get(IVVideoResources::class)
}
