/*
 * Exposes one public factory function per authentication view model. Each one only forwards to the
 * matching function ending in VM and adds no logic of its own, so callers get whatever instance
 * that function returns.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.presentation.AuthTokenViewModel
import io.invideo.shared.features.auth.presentation.ChangePasswordViewModel
import io.invideo.shared.features.auth.presentation.DeleteAccountViewModel
import io.invideo.shared.features.auth.presentation.EmailLoginViewModel
import io.invideo.shared.features.auth.presentation.EmailSignUpViewModel
import io.invideo.shared.features.auth.presentation.ForgotPasswordViewModel
import io.invideo.shared.features.auth.presentation.SocialSignUpViewModel
import io.invideo.shared.features.auth.presentation.SplashViewModel

/**
 * Whether the result is a new or a shared instance is decided only by createEmailLoginVM.
 */
fun createEmailLoginViewModel(): EmailLoginViewModel = createEmailLoginVM()

fun createEmailSignUpViewModel(): EmailSignUpViewModel = createEmailSignUpVM()

fun createSocialSignUpViewModel(): SocialSignUpViewModel = createSocialSignUpVM()

fun createForgotPasswordViewModel(): ForgotPasswordViewModel = createForgotPasswordVM()

fun createSplashViewModel(): SplashViewModel = createSplashVM()

fun createChangePasswordViewModel(): ChangePasswordViewModel = createChangePasswordVM()

fun createAuthTokenViewModel(): AuthTokenViewModel = createAuthTokenVM()

/**
 * Like the others, it takes no arguments, so any dependencies must be supplied inside
 * createDeleteAccountVM.
 */
fun createDeleteAccountViewModel(): DeleteAccountViewModel = createDeleteAccountVM()
