/*
 * Forwards Char.isLetter to Java's Character.isLetter for use inside this module.
 */
package io.invideo.shared.features.auth

internal fun Char.isLetter(): Boolean = Character.isLetter(this)
