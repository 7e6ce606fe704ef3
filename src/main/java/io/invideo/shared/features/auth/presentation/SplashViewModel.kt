/*
 * Decides where the splash screen leads. checkLogInState runs the login check in the view model's
 * coroutine scope and turns an Ok true, an Ok false or an Err result into one Event sent through a
 * channel. UI code collects eventsFlow, which reads from that channel, so each event reaches only
 * one collector.
 */
package io.invideo.shared.features.auth.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.auth.domain.CheckUserLoginUseCase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SplashViewModel(
    private val checkUserLoginUseCase: CheckUserLoginUseCase
) : ViewModel() {

    /**
     * With a BUFFERED channel, send does not suspend while no collector is active yet, as long as
     * the buffer has room.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    val eventsFlow: NonNullWatchableFlow<Event> = eventChannel.receiveAsFlow().asNonNullWatchableFlow()

    fun checkLogInState() {
        coroutineScope.launch {
            when (val result = checkUserLoginUseCase(Unit)) {
                is Ok -> {
                    if (result.value) {
                        eventChannel.send(Event.NavigateToHome)
                    } else {
                        eventChannel.send(Event.NavigateToLogin)
                    }
                }
                is Err -> {
                    eventChannel.send(Event.ErrorCheckingLoginState)
                }
            }
        }
    }

    sealed class Event {
        object NavigateToLogin : Event()
        object NavigateToHome : Event()
        object ErrorCheckingLoginState : Event()
    }
}
