/*
 * Ktor client plugin that sets an Accept-Language header on requests, asking a provider lambda for
 * the value. Config gathers the provider, prepare builds the plugin from it, and install registers
 * an interceptor in the request pipeline's Before phase.
 */
package io.invideo.networking.features

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.util.AttributeKey

class AcceptLanguage(private val getLanguage: () -> String) {

    class Config {
        /**
         * Used when the configuration block never calls language.
         */
        internal var languageProvider: () -> String = { "en" }

        fun language(provider: () -> String) {
            this.languageProvider = provider
        }
    }

    companion object Plugin : HttpClientPlugin<Config, AcceptLanguage> {
        override val key: AttributeKey<AcceptLanguage> = AttributeKey("AcceptLanguage")

        override fun prepare(block: Config.() -> Unit): AcceptLanguage {
            val config = Config().apply(block)
            return AcceptLanguage(config.languageProvider)
        }

        override fun install(plugin: AcceptLanguage, scope: HttpClient) {
            // The provider runs again for each request, so a changed language applies to the next
            // request without reinstalling.
            scope.requestPipeline.intercept(HttpRequestPipeline.Before) {
                context.header(
                    key = HttpHeaders.AcceptLanguage,
                    value = plugin.getLanguage(),
                )
            }
        }
    }
}
