/*
 * Loads a subscriptions list when constructed and exposes it as view state, while user actions
 * become one-off navigation events. Init sets the state to InProgress and collects the use case's
 * flow, writing Success or Failure for each emission, so a later emission overwrites an earlier
 * one. Events go through a buffered channel that callers feed without suspending.
 */
package io.invideo.shared.features.subscription.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.subscription.domain.SubscriptionsListV2UseCase
import io.invideo.shared.features.subscription.domain.data.SubscriptionsListV2Response
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SubscriptionsV2ViewModel(
    private val subscriptionsListUseCase: SubscriptionsListV2UseCase,
    planFilter: PlanFilter,
    queryParam: String? = null,
) : ViewModel() {

    sealed class PlanFilter {
        object None : PlanFilter()
        data class AllowedPlans(val ids: List<Int>) : PlanFilter()
    }

    private val _viewStateFlow =
        MutableStateFlow<SubscriptionsListViewState>(SubscriptionsListViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<SubscriptionsListViewState> = _viewStateFlow.asNonNullWatchableFlow()

    /**
     * Because receiveAsFlow is used, each event goes to only one collector, unlike the state flow,
     * which replays its latest value to every watcher.
     */
    private val eventChannel: Channel<Event> = Channel(Channel.BUFFERED)
    val eventsFlow: NonNullWatchableFlow<Event> = eventChannel.receiveAsFlow().asNonNullWatchableFlow()

    init {
        _viewStateFlow.value = SubscriptionsListViewState.InProgress
        // The cache key appends queryParam to the constant, so a null queryParam gives
        // "cache-subscriptions-list-v2-null", the same key as the text "null".
        val param = SubscriptionsListV2UseCase.Param(
            "$SUBSCRIPTIONS_V2_CACHE_KEY-$queryParam",
            planFilter.toSubscriptionPlanFilter(),
            queryParam
        )
        coroutineScope.launch {
            subscriptionsListUseCase(param).collect { result ->
                if (result is Ok) {
                    _viewStateFlow.value = SubscriptionsListViewState.Success(result.value)
                }
                if (result is Err)
                    _viewStateFlow.value = SubscriptionsListViewState.Failure(result.error)
            }
        }
    }

    /**
     * The when is exhaustive over the sealed class, so adding a PlanFilter subtype needs a branch
     * here.
     */
    private fun PlanFilter.toSubscriptionPlanFilter() = when (this) {
        PlanFilter.None -> SubscriptionsListV2UseCase.PlanFilter.None
        is PlanFilter.AllowedPlans -> SubscriptionsListV2UseCase.PlanFilter.AllowedPlans(ids)
    }

    fun onSeeFeaturesClicked(planId: Int) =
        sendToChannel(Event.NavigateToSubscriptionFeatures(planId))

    /**
     * Sending from a launched coroutine keeps the caller non-suspending; send waits only once the
     * channel's buffer is full.
     */
    private fun sendToChannel(event: Event) {
        coroutineScope.launch {
            eventChannel.send(event)
        }
    }

    sealed class SubscriptionsListViewState {
        object Initial : SubscriptionsListViewState()
        object InProgress : SubscriptionsListViewState()
        data class Success(val subscriptions: SubscriptionsListV2Response) :
            SubscriptionsListViewState()

        data class Failure(val error: Throwable) : SubscriptionsListViewState()
    }

    sealed class Event {
        data class NavigateToSubscriptionFeatures(val planId: Int) : Event()
    }

    companion object {
        /**
         * Used as the prefix of the per-query cache key built in init.
         */
        const val SUBSCRIPTIONS_V2_CACHE_KEY = "cache-subscriptions-list-v2"
    }
}
