/*
 * Carries converter options, here only whether locked clips are supported.
 */
package io.invideo.shared.features.template.di

data class ConverterConfig(
    val isLockedClipSupported: Boolean,
)
