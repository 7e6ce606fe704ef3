/*
 * Forwards auth events and user identity to the injected EventAnalytics. Each event method wraps
 * its arguments in the matching Event subtype and logs it immediately. setUserProperties
 * translates the domain User into the analytics library's user type, and reset delegates to
 * analytics.reset.
 */
package io.invideo.shared.features.auth

import io.invideo.shared.features.auth.domain.data.User
import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.events.Event
import io.invideo.shared.libs.analytics.core.User as AnalyticsUser

/**
 * As a data class, its equals and hashCode depend only on the analytics instance.
 */
data class AuthTelemetry(
    private val analytics: EventAnalytics
) {

    fun eventLoginSuccess(source: String) {
        analytics.log(Event.LoginSuccess(source))
    }

    fun eventLoginFailure(source: String) {
        analytics.log(Event.LoginFailure(source))
    }

    fun eventSignUpSuccess(
        source: String,
        userName: String
    ) {
        analytics.log(Event.SignUpSuccess(source, userName))
    }

    fun eventSignUpFailure(source: String) {
        analytics.log(Event.SignUpFailure(source))
    }

    fun eventTapLogin(source: String) {
        analytics.log(Event.ClickLogin(source))
    }

    fun eventTapSignUp(source: String) {
        analytics.log(Event.ClickSignUp(source))
    }

    fun eventLoadFilmr(editorVariant: String?) {
        analytics.log(Event.LoadFilmr(editorVariant))
    }

    /**
     * Fields are passed by name, so the domain User's fullName lands in name and accountID in
     * accountId.
     */
    fun setUserProperties(user: User) {
        analytics.setUserProperties(
            user = AnalyticsUser(
                userId = user.userId,
                name = user.fullName,
                emailId = user.email,
                accountId = user.accountID
            )
        )
    }

    fun reset() {
        analytics.reset()
    }
}
