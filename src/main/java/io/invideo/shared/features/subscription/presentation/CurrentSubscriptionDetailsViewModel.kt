/*
 * Loads the current subscription details once, as soon as the view model is constructed, and
 * exposes the outcome in two ways. The view state moves from Initial to InProgress synchronously
 * in init. It then moves to Success or Failure when the use case's result arrives on the view
 * model's coroutine scope. On failure, a ShowToast event carrying the error's throwable is also
 * queued on a buffered channel, which observers read through eventsFlow.
 */
package io.invideo.shared.features.subscription.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsError
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsResponse
import io.invideo.shared.features.subscription.domain.validation.CurrentSubscriptionDetailsUseCase

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CurrentSubscriptionDetailsViewModel(
    private val currentSubscriptionDetailsUseCase: CurrentSubscriptionDetailsUseCase,
) : ViewModel() {

    sealed class CurrentSubscriptionDetailsViewState {
        object Initial : CurrentSubscriptionDetailsViewState()
        object InProgress : CurrentSubscriptionDetailsViewState()
        data class Success(
            val currentSubscriptionDetailsResponse: CurrentSubscriptionDetailsResponse
        ) : CurrentSubscriptionDetailsViewState()

        data class Failure(val currentSubscriptionDetailsError: CurrentSubscriptionDetailsError)
            : CurrentSubscriptionDetailsViewState()
    }

    sealed class Event {
        class ShowToast(val throwable: Throwable?) : Event()
    }

    /**
     * Starts at Initial, but init replaces it with InProgress during construction, so a collector
     * attached afterwards never reads Initial.
     */
    private val _viewStateFlow = MutableStateFlow<CurrentSubscriptionDetailsViewState>(CurrentSubscriptionDetailsViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<CurrentSubscriptionDetailsViewState> = _viewStateFlow.asNonNullWatchableFlow()

    /**
     * Buffered, so a send only suspends once the default buffer is full; receiveAsFlow delivers
     * each event to just one collector rather than to all of them.
     */
    private val eventChannel: Channel<Event> = Channel(Channel.BUFFERED)
    val eventsFlow: NonNullWatchableFlow<Event> = eventChannel.receiveAsFlow().asNonNullWatchableFlow()

    init {
        _viewStateFlow.value = CurrentSubscriptionDetailsViewState.InProgress
        coroutineScope.launch {
            when (val response = currentSubscriptionDetailsUseCase(Unit)) {
                is Ok -> {
                    _viewStateFlow.value = CurrentSubscriptionDetailsViewState.Success(response.value)
                }
                is Err -> {
                    // The event is sent from its own launched coroutine, so the Failure state
                    // below is set without waiting for that send to finish.
                    sendToChannel(Event.ShowToast(response.error.throwable))
                    _viewStateFlow.value =
                        CurrentSubscriptionDetailsViewState.Failure(response.error)
                }
            }
        }
    }

    private fun sendToChannel(event: Event) {
        coroutineScope.launch { eventChannel.send(event) }
    }
}
