/*
 * The getter builds a fresh range containing only version 1.
 */
package io.invideo.shared.features.template.domain.data

val platformSupportedVer: ClosedRange<Int>
    get() = 1..1
