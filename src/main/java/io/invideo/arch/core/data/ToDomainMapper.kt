/*
 * Converts a data-layer value of type T into the domain type D.
 */
package io.invideo.arch.core.data

interface ToDomainMapper<T, D> {
    fun mapToDomain(type: T): D
}
