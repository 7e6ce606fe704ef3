/*
 * Returns a language string; NetworkConfig's optional acceptLanguage field holds one.
 */
package io.invideo.networking

interface LanguageProvider {
    fun getLanguage(): String
}
