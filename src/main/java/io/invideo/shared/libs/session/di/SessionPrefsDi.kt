/*
 * Koin module registering the session preference stores as singletons, each built on its matching
 * Android settings provider from the Scope extensions.
 */
package io.invideo.shared.libs.session.di

import io.invideo.shared.libs.session.CredentialsPreferences
import io.invideo.shared.libs.session.SubscriptionPreference
import io.invideo.shared.libs.session.UserInfoPreferenceSynchronous
import io.invideo.shared.libs.session.UserInfoPreferences
import kotlinx.serialization.json.Json
import org.koin.dsl.module

val sessionPrefsModule = module {
    single {
        CredentialsPreferences(provider = getCredentialsSettingsProvider())
    }

    single {
        SubscriptionPreference(provider = getSubscriptionSettingsProvider())
    }

    // Needs a Json definition from another loaded module; without one, the first lookup of
    // UserInfoPreferences throws.
    single {
        UserInfoPreferences(
            userInfoSettingsProvider = getUserInfoSettingsProvider(),
            json = get<Json>()
        )
    }

    // Wraps the singleton UserInfoPreferences, so both definitions share one store instance.
    single {
        UserInfoPreferenceSynchronous(userInfoPreference = get<UserInfoPreferences>())
    }

}
