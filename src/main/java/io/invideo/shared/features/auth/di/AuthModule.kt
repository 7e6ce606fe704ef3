package io.invideo.shared.features.auth.di

import kotlin.Unit

import org.koin.core.module.Module

/**
 * Registers all auth feature definitions on a Koin module.
 */
internal val authModule: Module.() -> Unit = {
  factory(null, AuthTelemetryDefinition)
  factory(null, GetAccountDetailsUseCaseDefinition)
  factory(null, GetHasPreviouslyLoggedInUseCaseDefinition)
  setupDiForAuthRepository()
  setupDiForBaseValidationUseCases()
  setupDiForEmailSignupVM()
  setupDiForSocialSignupCommons()
  setupDiForEmailLoginVM()
  setupDiForSocialSignUpVM()
  setupDiForForgotPasswordVM()
  setupDiForManageSessionDetailsVM()
  setupDiForAccountDetailsVM()
  setupDiForChangePasswordVM()
  setupDiForSplashVM()
  setupDiForAuthTokenVM()
  setUpDeleteAccountVM()
}
