/*
 * Registers the auth feature's object graph with Koin and offers plain functions that fetch
 * ready-built view models from the shared container. authModule applies a chain of Module
 * extension functions, each adding definitions for one screen or shared layer: mappers, telemetry
 * and data sources sit below the repository, then validation and screen use cases, then view
 * models. Every registration here uses factory, so each resolve builds a new object and none of
 * these registrations caches an instance. The create functions only work once authModule is loaded
 * into the container that koinInstance refers to.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.LogoutUseCase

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
 * Koin builds factory definitions only when they are requested, so these calls need not follow
 * dependency order. What matters is that every type a definition asks for is registered in some
 * loaded module before the first get.
 */
val authModule = module {
    // This call also registers every mapper, because setupDiForMappers is private and is called
    // only from setupDiForAuthRepository. Dropping it would leave the data layer's mappers,
    // telemetry and data sources unregistered.
    setupDiForAuthRepository()
    // base validation usecases
    setupDiForBaseValidationUseCases()
    // email signup
    setupDiForEmailSignupVM()
    // social signup
    setupDiForSocialSignupCommons()
    // SocialSignUpUseCase is registered by the commons call above, not by
    // setupDiForSocialSignUpVM. Applying only the VM setup to another module therefore leaves that
    // use case unregistered unless the commons call comes with it.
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
 * Each create function resolves from koinInstance with the type taken from its return type.
 * Because every view model is registered with factory, each call returns a fresh instance. A call
 * made before authModule is loaded fails, since Koin finds no definition.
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
 * This setup is internal, so only code in the same compilation module can apply it. It groups
 * everything registered beneath the repository into one call, so a module that needs the
 * repository gets its surrounding definitions too.
 */
internal fun Module.setupDiForAuthRepository() {
    setupDiForMappers()
    factory(definition = AuthTelemetryDefinition)
    factory(definition = HasPreviouslyLoggedInStateManagerDefinition)
    factory(definition = AuthLocalDataSourceDefinition)
    factory(definition = AuthRemoteDataSourceDefinition)
    factory(definition = AuthRepositoryDefinition)
}

/**
 * This setup is private and is reached only through setupDiForAuthRepository. A mapper added here
 * is registered wherever the repository setup is applied, and nowhere else.
 */
private fun Module.setupDiForMappers() {
    factory(definition = EmailLoginRequestDtoMapperFactory)
    factory(definition = EmailSignUpRequestDtoMapperFactory)
    factory(definition = SocialSignUpRequestDtoMapperFactory)
    factory(definition = AuthResponseDtoMapperFactory)
    factory(definition = EmailSignUpErrorFieldProviderFactory)
    factory(definition = EmailLoginErrorFieldProviderFactory)
    factory(definition = ResetPasswordErrorFieldProviderFactory)
    // These three error mapper registrations differ only by their qualifier strings. A consumer
    // must request the exact name, "signup", "login" or "resetPassword". A get without the
    // matching named qualifier resolves none of them, and a misspelled name fails at resolve time
    // rather than at compile time.
    factory(qualifier = named("signup"), definition = EmailSignUpErrorMapperFactory)
    factory(qualifier = named("login"), definition = EmailLoginErrorMapperFactory)
    factory(qualifier = named("resetPassword"), definition = ApiErrorToSignUpErrorMapperFactory)
    factory(definition = ResetPasswordRequestDtoMapperFactory)
    factory(definition = ResetPasswordResponseDtoMapperFactory)
    factory(definition = AuthResponseDtoToEntityMapperFactory)
    factory(definition = UserInfoEntityToDomainMapperFactory)
    factory(definition = UpdateAccountDetailsRequestDtoMapperFactory)
    factory(definition = UpdateAccountDetailsResponseDtoMapperFactory)
    factory(definition = ApiErrorToUpdateAccountDetailsErrorMapperFactory)
    factory(definition = ChangePasswordRequestDtoMapperFactory)
    factory(definition = ChangePasswordResponseDtoMapperFactory)
    factory(definition = ApiErrorToChangePasswordErrorMapperFactory)
    factory(definition = SocialToAppleRequestDtoMapperFactory)
}

/**
 * The field validators are kept apart from the per-screen setups so that each is registered once
 * for the whole module, however many screen setups follow.
 */
internal fun Module.setupDiForBaseValidationUseCases() {
    factory(definition = FullNameValidationDefinition)
    factory(definition = EmailValidationDefinition)
    factory(definition = PasswordValidationDefinition)
}

internal fun Module.setupDiForEmailSignupVM() {
    factory(definition = EmailSignUpUseCaseDefinition)
    factory(definition = EmailSignUpValidationUseCaseDefinition)
    factory(definition = EmailSignUpViewModelDefinition)
}

/**
 * SocialSignUpUseCase is split out from the social view model setup, so it stays registered even
 * if a module leaves out setupDiForSocialSignUpVM.
 */
internal fun Module.setupDiForSocialSignupCommons() {
    factory(definition = SocialSignUpUseCaseFactory)
}

internal fun Module.setupDiForEmailLoginVM() {
    factory(definition = EmailLoginUseCaseDefinition)
    factory(definition = EmailLoginValidationUseCaseDefinition)
    factory(definition = EmailLoginViewModelDefinition)
}

/**
 * Unlike the internal setups above, this one is public, so code outside this compilation module
 * can apply it to its own Koin module. It is also the only setup here that registers
 * LogoutUseCase.
 */
fun Module.setupDiForSocialSignUpVM() {
    factory(definition = LogoutUseCaseFactory)
    factory(definition = SocialSignUpViewModelFactory)
}

fun Module.setupDiForForgotPasswordVM() {
    factory(definition = ForgotPasswordUseCaseDefinition)
    factory(definition = ForgotPasswordValidationUseCaseDefinition)
    factory(definition = ForgotPasswordViewModelDefinition)
}

fun Module.setupDiForManageSessionDetailsVM() {
    // MigrateJWTUseCase is registered only in this setup, so any other consumer of it depends on
    // this call being present in the loaded module.
    factory(definition = MigrateJWTUseCaseDefinition)
    factory(definition = ManageSessionDetailsViewModelDefinition)
}

/**
 * This is the only setup that registers the account-details lookup and the previous-login lookup.
 * Any other screen needing them relies on this call being applied.
 */
fun Module.setupDiForAccountDetailsVM() {
    factory(definition = GetAccountDetailsUseCaseDefinition)
    factory(definition = GetHasPreviouslyLoggedInUseCaseDefinition)
    factory(definition = UpdateAccountDetailsValidationUseCaseDefinition)
    factory(definition = UpdateAccountDetailsUseCaseDefinition)
    factory(definition = UpdateAccountDetailsDataMapperDefinition)
    factory(definition = AccountDetailsViewModelDefinition)
}

/**
 * The change-password validation, data mapper and use case are registered only here, next to the
 * view model that the createChangePasswordVM function resolves.
 */
fun Module.setupDiForChangePasswordVM() {
    factory(definition = ChangePasswordValidationDefinition)
    factory(definition = ChangePasswordDataMapperDefinition)
    factory(definition = ChangePasswordUseCaseDefinition)
    factory(definition = ChangePasswordViewModelDefinition)
}

/**
 * CheckUserLoginUseCase is registered only by this setup, so createSplashVM depends on it having
 * been applied.
 */
fun Module.setupDiForSplashVM() {
    factory(definition = CheckUserLoginUseCaseFactory)
    factory(definition = SplashViewModelFactory)
}

/**
 * AuthTokenUseCase is registered only here, and each createAuthTokenVM call resolves a new view
 * model through it.
 */
fun Module.setupDiForAuthTokenVM() {
    factory(definition = AuthTokenUseCaseDefinition)
    factory(definition = AuthTokenViewModelDefinition)
}

/**
 * This setup's name is spelled setUp rather than setupDi, and callers must use that exact
 * spelling. Being last in authModule has no effect on resolution.
 */
fun Module.setUpDeleteAccountVM() {
    factory(definition = DeleteAccountUseCaseDefinition)
    factory(definition = DeleteAccountViewModelDefinition)
}

/**
 * The getter resolves on every access rather than caching a value.
 */
fun getAuthTelemetry(): AuthTelemetry = koinInstance.get<AuthTelemetry>()
