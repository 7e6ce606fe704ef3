/*
 * Holds what gets written to a Braze user.
 */
package io.invideo.shared.libs.analytics.providers.braze

data class BrazeUser(val name: String, val emailId: String, val customAttributes: Map<String, Any?> = emptyMap()) {
    companion object {
        private const val ACCOUNT_ID_KEY = "account_id"

        /**
         * Adds accountId under account_id, replacing any account_id already in customAttributes,
         * because the right operand of plus wins.
         */
        operator fun invoke(
            name: String,
            emailId: String,
            accountId: String,
            customAttributes: Map<String, Any?> = emptyMap()
        ) = BrazeUser(
            name,
            emailId,
            customAttributes + (ACCOUNT_ID_KEY to accountId)
        )
    }
}
