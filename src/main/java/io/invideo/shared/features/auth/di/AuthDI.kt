package io.invideo.shared.features.auth.di

import domain.LogoutUseCase

import io.invideo.shared.features.auth.AuthTelemetry
import io.invideo.shared.features.auth.data.mapper.ApiErrorToChangePasswordErrorMapper
import io.invideo.shared.features.auth.data.mapper.ApiErrorToSignUpErrorMapper
import io.invideo.shared.features.auth.data.mapper.ApiErrorToUpdateAccountDetailsErrorMapper
import io.invideo.shared.features.auth.data.mapper.AuthResponseDtoMapper
import io.invideo.shared.features.auth.data.mapper.AuthResponseDtoToEntityMapper
import io.invideo.shared.features.auth.data.mapper.ChangePasswordRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.ChangePasswordResponseDtoMapper
import io.invideo.shared.features.auth.data.mapper.EmailLoginErrorFieldProvider
import io.invideo.shared.features.auth.data.mapper.EmailLoginRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.EmailSignUpErrorFieldProvider
import io.invideo.shared.features.auth.data.mapper.EmailSignUpRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.ResetPasswordErrorFieldProvider
import io.invideo.shared.features.auth.data.mapper.ResetPasswordRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.ResetPasswordResponseDtoMapper
import io.invideo.shared.features.auth.data.mapper.SocialSignUpRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.SocialToAppleRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.UpdateAccountDetailsRequestDtoMapper
import io.invideo.shared.features.auth.data.mapper.UpdateAccountDetailsResponseDtoMapper
import io.invideo.shared.features.auth.data.mapper.UserInfoEntityToDomainMapper
import io.invideo.shared.features.auth.data.sources.local.AuthLocalDataSource
import io.invideo.shared.features.auth.data.sources.local.HasPreviouslyLoggedInStateManager
import io.invideo.shared.features.auth.data.sources.remote.AuthRemoteDataSource
import io.invideo.shared.features.auth.domain.AuthTokenUseCase
import io.invideo.shared.features.auth.domain.ChangePasswordUseCase
import io.invideo.shared.features.auth.domain.CheckUserLoginUseCase
import io.invideo.shared.features.auth.domain.DeleteAccountUseCase
import io.invideo.shared.features.auth.domain.EmailLoginUseCase
import io.invideo.shared.features.auth.domain.EmailSignUpUseCase
import io.invideo.shared.features.auth.domain.ForgotPasswordUseCase
import io.invideo.shared.features.auth.domain.IAuthRepository
import io.invideo.shared.features.auth.domain.MigrateJWTUseCase
import io.invideo.shared.features.auth.domain.SocialSignUpUseCase
import io.invideo.shared.features.auth.domain.UpdateAccountDetailsUseCase
import io.invideo.shared.features.auth.domain.validation.ChangePasswordValidationUseCase
import io.invideo.shared.features.auth.domain.validation.EmailLoginValidationUseCase
import io.invideo.shared.features.auth.domain.validation.EmailSignUpValidationUseCase
import io.invideo.shared.features.auth.domain.validation.EmailValidationUseCase
import io.invideo.shared.features.auth.domain.validation.ForgotPasswordValidationUseCase
import io.invideo.shared.features.auth.domain.validation.FullNameValidationUseCase
import io.invideo.shared.features.auth.domain.validation.PasswordValidationUseCase
import io.invideo.shared.features.auth.domain.validation.UpdateAccountDetailsValidationUseCase
import io.invideo.shared.features.auth.presentation.AccountDetailsViewModel
import io.invideo.shared.features.auth.presentation.AuthTokenViewModel
import io.invideo.shared.features.auth.presentation.ChangePasswordViewModel
import io.invideo.shared.features.auth.presentation.DeleteAccountViewModel
import io.invideo.shared.features.auth.presentation.EmailLoginViewModel
import io.invideo.shared.features.auth.presentation.EmailSignUpViewModel
import io.invideo.shared.features.auth.presentation.ForgotPasswordViewModel
import io.invideo.shared.features.auth.presentation.ManageSessionDetailsViewModel
import io.invideo.shared.features.auth.presentation.SocialSignUpViewModel
import io.invideo.shared.features.auth.presentation.SplashViewModel
import io.invideo.shared.features.auth.presentation.mappers.ChangePasswordDataMapper
import io.invideo.shared.features.auth.presentation.mappers.UpdateAccountDetailsDataMapper
import io.invideo.shared.libs.koin.koinInstance

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Every definition in this module is a factory, so each lookup builds a new object graph and
 * nothing here is shared or cached between view models. Switching one to single would make that
 * instance shared by every consumer.
 */
val authModule = module {
    // Koin resolves dependencies when get() runs, not at registration, so the order of these setup
    // calls does not affect resolution. A missing definition fails only when something first
    // requests it.
    setupDiForAuthRepository()
    // base validation usecases
    setupDiForBaseValidationUseCases()
    // email signup
    setupDiForEmailSignupVM()
    // social signup
    setupDiForSocialSignupCommons()
    setupDiForSocialSignUpVM()
    // email login
    setupDiForEmailLoginVM()
    // forgot password
    setupDiForForgotPasswordVM()
    // manage session details
    setupDiForManageSessionDetailsVM()
    // account details
    setupDiForAccountDetailsVM()
    // change password
    setupDiForChangePasswordVM()
    //Splash Screen
    setupDiForSplashVM()
    //AuthToken
    setupDiForAuthTokenVM()
    // delete account
    setUpDeleteAccountVM()
}

/**
 * Each call returns a fresh view model with fresh use cases and mappers, because every definition
 * behind it is a factory.
 */
fun createEmailSignUpVM(): EmailSignUpViewModel = koinInstance.get()
fun createEmailLoginVM(): EmailLoginViewModel = koinInstance.get()
fun createSocialSignUpVM(): SocialSignUpViewModel = koinInstance.get()
fun createForgotPasswordVM(): ForgotPasswordViewModel = koinInstance.get()
fun createManageSessionDetailsVM(): ManageSessionDetailsViewModel = koinInstance.get()
fun createAccountDetailsVM(): AccountDetailsViewModel = koinInstance.get()
fun createChangePasswordVM(): ChangePasswordViewModel = koinInstance.get()
fun createSplashVM(): SplashViewModel = koinInstance.get()
fun createAuthTokenVM(): AuthTokenViewModel = koinInstance.get()
fun createDeleteAccountVM(): DeleteAccountViewModel = koinInstance.get()

/**
 * Each get() takes its type from the matching constructor parameter. The number of get() calls
 * must equal the constructor's parameter count, while their order follows the parameter list.
 */
internal fun Module.setupDiForAuthRepository() {
    // The mapper definitions are private to this file and are registered only through this call.
    // Leaving it out means the repository and data sources cannot resolve their mappers.
    setupDiForMappers()
    factory { HasPreviouslyLoggedInStateManager(get(), get()) }
    factory { AuthLocalDataSource(get(), get(), get()) }
    factory { AuthRemoteDataSource(get(), get(), get(), get()) }
    factory { IAuthRepository(get(), get(), get(), get(), get(), get(), get(),get()) }
}

private fun Module.setupDiForMappers() {
    factory { EmailLoginRequestDtoMapper(get()) }
    factory { EmailSignUpRequestDtoMapper(get()) }
    factory { SocialSignUpRequestDtoMapper(get()) }
    factory { AuthResponseDtoMapper(get(), get()) }
    factory { EmailSignUpErrorFieldProvider() }
    factory { EmailLoginErrorFieldProvider() }
    factory { ResetPasswordErrorFieldProvider() }
    // The three ApiErrorToSignUpErrorMapper definitions are told apart only by qualifier, so a
    // consumer must ask with named("signup"), named("login") or named("resetPassword"). A plain
    // get() for this type matches none of them. Renaming a qualifier string breaks every lookup
    // that uses the old name.
    factory (qualifier = named("signup")) { ApiErrorToSignUpErrorMapper(get(), get()) }
    factory (qualifier = named("login")) { ApiErrorToSignUpErrorMapper(get(), get()) }
    factory (qualifier = named("resetPassword")) { ApiErrorToSignUpErrorMapper(get(), get()) }
    factory { ResetPasswordRequestDtoMapper(get()) }
    factory { ResetPasswordResponseDtoMapper(get()) }
    factory { AuthResponseDtoToEntityMapper() }
    factory { UserInfoEntityToDomainMapper() }
    factory { UpdateAccountDetailsRequestDtoMapper(get())}
    factory { UpdateAccountDetailsResponseDtoMapper() }
    factory { ApiErrorToUpdateAccountDetailsErrorMapper(get(),get(),get(),get(),get(),get()) }
    factory { ChangePasswordRequestDtoMapper(get()) }
    factory { ChangePasswordResponseDtoMapper() }
    factory { ApiErrorToChangePasswordErrorMapper(get(),get()) }
    factory { SocialToAppleRequestDtoMapper() }
}

/**
 * These field-level validators are not tied to a single screen. The composite validation use cases
 * for signup, login, forgot password, account details and change password all resolve from this
 * one set.
 */
internal fun Module.setupDiForBaseValidationUseCases() {
    factory { FullNameValidationUseCase(get()) }
    factory { EmailValidationUseCase(get()) }
    factory { PasswordValidationUseCase(get()) }
}

internal fun Module.setupDiForEmailSignupVM() {
    factory { EmailSignUpUseCase(get(), get(), get(), get()) }
    factory { EmailSignUpValidationUseCase(get(), get(), get()) }
    factory { EmailSignUpViewModel(get(), get(), get()) }
}

/**
 * Kept apart from the view model setup so the use case stays registered even if the social signup
 * view model setup changes.
 */
internal fun Module.setupDiForSocialSignupCommons() {
    factory { SocialSignUpUseCase(get(), get(), get(), get()) }
}

internal fun Module.setupDiForEmailLoginVM() {
    factory { EmailLoginUseCase(get(), get(), get(),get(),get()) }
    factory { EmailLoginValidationUseCase(get(), get()) }
    factory { EmailLoginViewModel(get(), get(), get()) }
}

fun Module.setupDiForSocialSignUpVM() {
    // Definitions are module-wide, so this LogoutUseCase can be resolved by any definition in the
    // module, not only the view model registered next to it.
    factory { LogoutUseCase() }
    factory { SocialSignUpViewModel(get(), get(),get()) }
}

fun Module.setupDiForForgotPasswordVM() {
    factory { ForgotPasswordUseCase(get(), get(), get(), get()) }
    factory { ForgotPasswordValidationUseCase(get(), get()) }
    factory { ForgotPasswordViewModel(get(), get(), get()) }
}

fun Module.setupDiForManageSessionDetailsVM() {
    // Module-wide, like every definition here, and not limited to the session view model below.
    factory { MigrateJWTUseCase() }
    factory { ManageSessionDetailsViewModel(get(), get(),get()) }
}

fun Module.setupDiForAccountDetailsVM() {
    factory { UpdateAccountDetailsValidationUseCase(get(),get(),get()) }
    factory { UpdateAccountDetailsUseCase(get(), get(),get(),get()) }
    factory { UpdateAccountDetailsDataMapper(get(),get(),get(),get(),get(),get()) }
    factory { AccountDetailsViewModel(get(), get(),get(),get(),get()) }
}

fun Module.setupDiForChangePasswordVM() {
    factory { ChangePasswordValidationUseCase(get(),get()) }
    factory { ChangePasswordDataMapper(get(),get(),get(),get()) }
    factory { ChangePasswordUseCase(get(), get(),get()) }
    factory { ChangePasswordViewModel(get(), get(), get(),get()) }
}

fun Module.setupDiForSplashVM() {
    factory { CheckUserLoginUseCase(get(),get()) }
    factory { SplashViewModel(get()) }
}

fun Module.setupDiForAuthTokenVM() {
    factory { AuthTokenUseCase(get(),get(),get()) }
    factory { AuthTokenViewModel(get(),get(),get()) }
}

fun Module.setUpDeleteAccountVM() {
    factory { DeleteAccountUseCase(get()) }
    factory { DeleteAccountViewModel(get(), get(),get()) }
}

/**
 * AuthTelemetry is not registered in this module, so this lookup succeeds only if another loaded
 * module provides it. The getter resolves on every access rather than caching a value.
 */
val authTelemetry: AuthTelemetry
    get() = koinInstance.get<AuthTelemetry>()
