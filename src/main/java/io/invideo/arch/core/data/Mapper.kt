/*
 * Combines both mapping directions between data type T and domain type D.
 */
package io.invideo.arch.core.data

interface Mapper<T, D> : FromDomainMapper<T, D>, ToDomainMapper<T, D>
