/*
 * Anything that names a preference entry exposes its string key here.
 */
package io.invideo.shared.libs.prefs

interface PrefKey {
	val key: String
}
