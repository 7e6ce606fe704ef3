// Stands in for KorGE/korlibs 3.x (kds): Extra, a per-object map of named extra values, and the
// delegates that store properties in it.
package com.soywiz.kds

import kotlin.reflect.KProperty

interface Extra {
    var extra: LinkedHashMap<String, Any?>?

    open class Mixin(override var extra: LinkedHashMap<String, Any?>? = null) : Extra

    class Property<T : Any?>(val name: String? = null, val defaultGen: () -> T) {
        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: Extra, property: KProperty<*>): T {
            val map = thisRef.extra ?: LinkedHashMap<String, Any?>().also { thisRef.extra = it }
            val key = name ?: property.name
            return if (map.containsKey(key)) map[key] as T else defaultGen().also { map[key] = it }
        }

        operator fun setValue(thisRef: Extra, property: KProperty<*>, value: T) {
            val map = thisRef.extra ?: LinkedHashMap<String, Any?>().also { thisRef.extra = it }
            map[name ?: property.name] = value
        }
    }

    class PropertyThis<T2 : Extra, T : Any?>(val name: String? = null, val defaultGen: T2.() -> T) {
        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: T2, property: KProperty<*>): T {
            val map = thisRef.extra ?: LinkedHashMap<String, Any?>().also { thisRef.extra = it }
            val key = name ?: property.name
            return if (map.containsKey(key)) map[key] as T else thisRef.defaultGen().also { map[key] = it }
        }

        operator fun setValue(thisRef: T2, property: KProperty<*>, value: T) {
            val map = thisRef.extra ?: LinkedHashMap<String, Any?>().also { thisRef.extra = it }
            map[name ?: property.name] = value
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> Extra.getExtraTyped(name: String): T? = extra?.get(name) as T?

fun Extra.getExtra(name: String): Any? = extra?.get(name)

fun Extra.setExtra(name: String, value: Any?) {
    val map = extra ?: LinkedHashMap<String, Any?>().also { extra = it }
    map[name] = value
}

fun Extra.hasExtra(name: String): Boolean = extra?.containsKey(name) == true
