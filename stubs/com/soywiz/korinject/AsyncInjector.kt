// Stands in for KorGE/korlibs 3.x (korinject): AsyncInjector, instances and prototypes mapped by
// class, and `injector()` (the injector in the coroutine context).
package com.soywiz.korinject

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KClass

class AsyncInjector(val parent: AsyncInjector? = null) : AbstractCoroutineContextElement(AsyncInjector) {
    companion object Key : CoroutineContext.Key<AsyncInjector>

    private val instances = LinkedHashMap<KClass<*>, Any>()
    private val prototypes = LinkedHashMap<KClass<*>, suspend AsyncInjector.() -> Any>()

    fun <T : Any> mapInstance(clazz: KClass<T>, instance: T): AsyncInjector = apply { instances[clazz] = instance }
    fun <T : Any> mapPrototype(clazz: KClass<T>, gen: suspend AsyncInjector.() -> T): AsyncInjector = apply { prototypes[clazz] = gen }
    fun <T : Any> mapSingleton(clazz: KClass<T>, gen: suspend AsyncInjector.() -> T): AsyncInjector =
        apply { prototypes[clazz] = { instances[clazz] ?: gen().also { instances[clazz] = it } } }

    inline fun <reified T : Any> mapInstance(instance: T) = mapInstance(T::class, instance)
    inline fun <reified T : Any> mapPrototype(noinline gen: suspend AsyncInjector.() -> T) = mapPrototype(T::class, gen)

    fun child() = AsyncInjector(this)

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getSyncOrNull(clazz: KClass<T>): T? = instances[clazz] as T? ?: parent?.getSyncOrNull(clazz)

    fun <T : Any> getSync(clazz: KClass<T>): T = getSyncOrNull(clazz) ?: error("No instance of $clazz mapped")

    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Any> getOrNull(clazz: KClass<T>): T? =
        getSyncOrNull(clazz) ?: prototypes[clazz]?.invoke(this) as T? ?: parent?.getOrNull(clazz)

    suspend fun <T : Any> get(clazz: KClass<T>): T = getOrNull(clazz) ?: error("No instance of $clazz mapped")

    inline fun <reified T : Any> getSync(): T = getSync(T::class)
    inline fun <reified T : Any> getSyncOrNull(): T? = getSyncOrNull(T::class)
    suspend inline fun <reified T : Any> get(): T = get(T::class)
    suspend inline fun <reified T : Any> getOrNull(): T? = getOrNull(T::class)
}

suspend fun injector(): AsyncInjector = coroutineContext[AsyncInjector] ?: error("No AsyncInjector in the coroutine context")
