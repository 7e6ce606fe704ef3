/*
 * Converts a domain value of type D into the data-layer type T.
 */
package io.invideo.arch.core.data

interface FromDomainMapper<T, D> {
    fun mapFromDomain(domain: D): T
}
