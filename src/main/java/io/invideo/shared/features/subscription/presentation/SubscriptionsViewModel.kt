/*
 * Loads the subscriptions list for a screen and exposes it as a state flow that moves from Initial
 * to InProgress, then to Success or Failure, while one-off navigation events go out through a
 * buffered channel. Construction starts the load at once: the plan filter is mapped to the use
 * case's filter, and the use case's flow is collected in the view model's coroutine scope. Each
 * emitted result overwrites the current state.
 */
package io.invideo.shared.features.subscription.presentation

import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.subscription.domain.SubscriptionsListUseCase
import io.invideo.shared.features.subscription.domain.SubscriptionsListUseCase.PlanFilter as SubscriptionPlanFilter
import io.invideo.shared.features.subscription.domain.data.SubscriptionsListResponse
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SubscriptionsViewModel(
    private val subscriptionsListUseCase: SubscriptionsListUseCase,
    planFilter: PlanFilter,
) : ViewModel() {
    sealed class SubscriptionsListViewState {

        object Initial : SubscriptionsListViewState()

        object InProgress : SubscriptionsListViewState()

        data class Success(val subscriptions: SubscriptionsListResponse) : SubscriptionsListViewState()

        data class Failure(val error: Throwable) : SubscriptionsListViewState()
    }

    sealed class PlanFilter {

        object None : PlanFilter()

        data class AllowedPlans(val ids: List<Int>) : PlanFilter()
    }

    sealed class Event {
        data class NavigateToSubscriptionFeatures(val planId: Int) : Event()
    }

    /**
     * The init block replaces Initial with InProgress, so observers that subscribe after
     * construction never see Initial.
     */
    private val _viewStateFlow =
        MutableStateFlow<SubscriptionsListViewState>(SubscriptionsListViewState.Initial)

    val viewStateFlow: NonNullWatchableFlow<SubscriptionsListViewState> = _viewStateFlow.asNonNullWatchableFlow()

    /**
     * Because receiveAsFlow reads from a channel, each event reaches only one collector rather
     * than being broadcast to all of them.
     */
    private val eventChannel = Channel<Event>(capacity = Channel.BUFFERED)

    val eventsFlow: NonNullWatchableFlow<Event> = eventChannel.receiveAsFlow().asNonNullWatchableFlow()

    init {
        _viewStateFlow.value = SubscriptionsListViewState.InProgress
        val param = SubscriptionsListUseCase.Param("cache-subscriptions-list", planFilter.toSubscriptionPlanFilter())
        coroutineScope.launch {
            // If the use case emits more than once, each result replaces the state, so the latest
            // one is what observers end up with.
            subscriptionsListUseCase(param).collect { result ->
                result.onSuccess { data ->
                    _viewStateFlow.value = SubscriptionsListViewState.Success(data)
                }
                result.onFailure { error ->
                    _viewStateFlow.value = SubscriptionsListViewState.Failure(error)
                }
            }
        }
    }

    fun onSeeFeaturesClicked(planId: Int) {
        sendToChannel(Event.NavigateToSubscriptionFeatures(planId))
    }

    /**
     * Sending from a launched coroutine keeps the click handler non-suspending, and a full buffer
     * suspends only that coroutine.
     */
    private fun sendToChannel(event: Event) {
        coroutineScope.launch {
            eventChannel.send(event)
        }
    }

    /**
     * Maps filters one to one, and AllowedPlans passes its ids unchanged, including an empty list.
     */
    private fun PlanFilter.toSubscriptionPlanFilter(): SubscriptionPlanFilter {
        return when (this) {
            is PlanFilter.None -> SubscriptionPlanFilter.None
            is PlanFilter.AllowedPlans -> SubscriptionPlanFilter.AllowedPlans(this.ids)
        }
    }
}
