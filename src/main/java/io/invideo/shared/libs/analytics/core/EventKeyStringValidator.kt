/*
 * Checks and repairs analytics keys: isEventKeyValid only tests, and toValidKeyName always yields
 * a key that passes that test.
 */
package io.invideo.shared.libs.analytics.core

/**
 * Event names and parameter keys as Firebase accepts them: 1 to 40 letters, digits or
 * underscores, starting with a letter.
 */
object EventKeyStringValidator {
    private const val MAX_KEY_LENGTH = 40
    /**
     * One leading letter plus at most 39 more characters gives the 40-character limit.
     */
    private val validKey = Regex("^[A-Za-z][A-Za-z0-9_]{0,${MAX_KEY_LENGTH - 1}}$")
    private val invalidCharacters = Regex("[^A-Za-z0-9_]")

    fun isEventKeyValid(key: String): Boolean = validKey.matches(key)

    /**
     * Every other character becomes an underscore ("zoom in/out" gives "zoom_in_out"), a key
     * that does not start with a letter gets an "e_" prefix, and the result is cut to 40.
     */
    fun toValidKeyName(key: String): String {
        val replaced = key.trim().replace(invalidCharacters, "_")
        // After the replace only ASCII is left; an empty key becomes "e_" and a digit-led key such
        // as "3d" becomes "e_3d".
        val prefixed = if (replaced.firstOrNull()?.isLetter() == true && replaced.first().code < 128) {
            replaced
        } else {
            "e_$replaced"
        }
        // Cut after prefixing, so a long prefixed key loses characters at its end rather than
        // going over 40.
        return prefixed.take(MAX_KEY_LENGTH)
    }
}
