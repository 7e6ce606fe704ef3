/*
 * Compile-time constant for the subscription domain, inlined wherever it is referenced.
 */
package io.invideo.shared.features.subscription.domain

internal object Constants {
    const val RESPONSE_CATEGORY_LIMIT = 2
}
