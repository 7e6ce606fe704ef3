/*
 * Runs the splash work and turns its outcome into a single navigation event for the screen.
 * beginSplashTasks runs the splash tasks, then navigateToNextScreen chooses login or
 * continueNavigation, which picks the new or old home. Each chosen event goes through a buffered
 * channel that the screen reads as eventsFlow. Any failed use-case result is read as false.
 */
package io.invideo.shared.app.presentation

import com.github.michaelbull.result.getOr
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.app.domain.ComputeShouldShowNewEditorUseCase
import io.invideo.shared.app.domain.SplashTasksUseCase
import io.invideo.shared.features.auth.domain.GetHasPreviouslyLoggedInUseCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class SplashScreenViewModel(
    private val splashTasksUseCase: SplashTasksUseCase,
    private val getHasPreviouslyLoggedInUseCase: GetHasPreviouslyLoggedInUseCase,
    private val shouldShowNewEditorUseCase: ComputeShouldShowNewEditorUseCase
) : ViewModel() {

    /**
     * Buffered, so a send does not wait for a collector; receiveAsFlow hands each event to only
     * one collector.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    val eventsFlow: NonNullWatchableFlow<Event> = eventChannel.receiveAsFlow().asNonNullWatchableFlow()

    fun beginSplashTasks(isUpgradeFromOldVariant: Boolean) {
        coroutineScope.launch {
            // A failed splash task counts as logged out.
            val isLoggedIn = splashTasksUseCase(Unit).getOr(false)
            navigateToNextScreen(
                isLoggedIn = isLoggedIn,
                isUpgradeFromOldVariant = isUpgradeFromOldVariant
            )
        }
    }

    private suspend fun navigateToNextScreen(
        isLoggedIn: Boolean,
        isUpgradeFromOldVariant: Boolean
    ) {
        val hasPreviouslyLoggedIn = getHasPreviouslyLoggedInUseCase(Unit).getOr(false)
        // Example: logged out and not upgrading gives login; logged out, upgrading and never
        // logged in before skips login; logged in never goes to login.
        val shouldLogin = !isLoggedIn && (!isUpgradeFromOldVariant || hasPreviouslyLoggedIn)
        if (shouldLogin) {
            eventChannel.send(Event.NavigateToLogin)
        } else {
            continueNavigation(isUpgradeFromOldVariant, isLoggedIn)
        }
    }

    private suspend fun continueNavigation(
        isUpgradeFromOldVariant: Boolean,
        isLoggedIn: Boolean
    ) {
        if (shouldShowNewEditor(isUpgradeFromOldVariant)) {
            eventChannel.send(Event.NavigateToHomeNew)
        } else {
            // The old home gets the login state, since it can be reached while logged out.
            eventChannel.send(Event.NavigateToHomeOld(isLoggedIn))
        }
    }

    private suspend fun shouldShowNewEditor(isUpgradeFromOldVariant: Boolean): Boolean =
        shouldShowNewEditorUseCase(isUpgradeFromOldVariant).getOr(false)

    /**
     * runBlocking blocks the calling thread until the use case returns.
     */
    fun shouldShowNewEditorSynchronous(isUpgradeFromOldVariant: Boolean): Boolean =
        runBlocking {
            shouldShowNewEditor(isUpgradeFromOldVariant = isUpgradeFromOldVariant)
        }

    sealed class Event {
        object NavigateToLogin : Event()
        object NavigateToHomeNew : Event()
        class NavigateToHomeOld(val isLoggedIn: Boolean) : Event()
    }
}
