/*
 * Turns the repository's subscription stream, keyed by cacheKey and an optional queryFilter, into
 * a flow of responses whose plans are narrowed by a PlanFilter. Each emitted Result is handled in
 * two steps: on Ok the plan list is replaced by the filtered one, and then an empty list becomes
 * an Err. Repository errors pass through unchanged. Work is configured on the network dispatcher
 * given to FlowUseCase.
 */
package io.invideo.shared.features.subscription.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.github.michaelbull.result.map

import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.data.SubscriptionPlan
import io.invideo.shared.features.subscription.domain.data.SubscriptionsListV2Response

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SubscriptionsListV2UseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val subscriptionsRepository: ISubscriptionsRepository
) : FlowUseCase<SubscriptionsListV2UseCase.Param, SubscriptionsListV2Response>(
    dispatcher = appDispatchers.network,
    crashReporter = crashReporter
) {

    companion object {
        const val RESPONSE_PLAN_LIMIT = 3
    }

    /**
     * None keeps every plan. AllowedPlans keeps only the plans whose id is listed, and its ids
     * must not be empty.
     */
    sealed class PlanFilter {
        data class AllowedPlans(val ids: List<Int>) : PlanFilter()
        object None : PlanFilter()
    }

    data class Param(
        val cacheKey: String,
        val planFilter: PlanFilter,
        val queryFilter: String? = null
    )

    /**
     * Filtering and the empty check run on every emission, so each value the repository emits is
     * checked on its own.
     */
    override fun execute(parameters: Param): Flow<Result<SubscriptionsListV2Response, Throwable>> =
        subscriptionsRepository.getAllSubscriptions(parameters.cacheKey, parameters.queryFilter)
            .map { result ->
                result
                    .map { response ->
                        response.copy(
                            plans = filterPlans(response.plans, parameters.planFilter)
                        )
                    }
                    .andThen { response ->
                        // Their should be always atleast one plan
                        if (response.plans.isEmpty()) {
                            // With PlanFilter.None an empty repository list reaches this branch
                            // and becomes an Err. With AllowedPlans an empty result throws earlier
                            // inside filterPlans, so it never gets here.
                            Err(IllegalStateException("Must have atleast 1 plan"))
                        } else {
                            Ok(response)
                        }
                    }
            }

    /**
     * Failures here are thrown as IllegalArgumentException instead of being returned as a Result,
     * so they never pass through the Err branch in execute.
     */
    private fun filterPlans(
        plans: List<SubscriptionPlan>,
        planFilter: PlanFilter
    ): List<SubscriptionPlan> =
        when(planFilter) {
            PlanFilter.None -> plans
            is PlanFilter.AllowedPlans -> if (planFilter.ids.isEmpty()) {
                throw IllegalArgumentException("There must be atleast 1 allowed plan id")
            } else {
                // Example: plans with ids 1, 2 and 3 filtered by AllowedPlans(listOf(2, 5)) leave
                // only the plan with id 2. AllowedPlans(listOf(9)) matches nothing and throws
                // IllegalArgumentException.
                plans
                    .filter { allowedPlans ->
                        allowedPlans.id in planFilter.ids
                    }
                    .also { filteredList ->
                        // Their should be atleast one plan in the list
                        check(filteredList.isNotEmpty()) {
                            throw IllegalArgumentException("There must be atleast 1 plan id")
                        }
                    }
            }
        }

}
