/*
 * Koin Scope extensions that build the Android settings providers for credentials, subscription
 * and user info, each from the Application resolved in the calling scope.
 */
package io.invideo.shared.libs.session.di

import android.app.Application
import io.invideo.shared.libs.session.AndroidCredentialsSettingsProvider
import io.invideo.shared.libs.session.AndroidSubscriptionSettingsProvider
import io.invideo.shared.libs.session.AndroidUserInfoSettingsProvider
import io.invideo.shared.libs.session.CredentialsSettingsProvider
import io.invideo.shared.libs.session.SubscriptionSettingsProvider
import io.invideo.shared.libs.session.UserInfoSettingsProvider
import org.koin.core.scope.Scope

/**
 * Resolves Application through get, so an Application must be registered in Koin or this call
 * throws at resolution time.
 */
fun Scope.getCredentialsSettingsProvider(): CredentialsSettingsProvider =
    AndroidCredentialsSettingsProvider(appContext = get<Application>())


/**
 * Builds a new provider on each call, so any caching comes from the enclosing definition, such as
 * single.
 */
fun Scope.getSubscriptionSettingsProvider(): SubscriptionSettingsProvider =
    AndroidSubscriptionSettingsProvider(appContext = get<Application>())

fun Scope.getUserInfoSettingsProvider(): UserInfoSettingsProvider =
    AndroidUserInfoSettingsProvider(appContext = get<Application>())
