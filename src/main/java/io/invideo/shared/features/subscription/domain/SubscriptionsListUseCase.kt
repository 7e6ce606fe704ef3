/*
 * Loads subscription categories for a cache key from the repository and trims them for display.
 * Plans can be limited to allowed ids, categories with no plans are dropped, at most two
 * categories are kept, and each kept category is cut to the same plan count. A successful list
 * with no categories becomes an error.
 */
package io.invideo.shared.features.subscription.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen

import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.data.SubscriptionCategory
import io.invideo.shared.features.subscription.domain.data.SubscriptionsListResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SubscriptionsListUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val subscriptionsRepository: ISubscriptionsRepository
) : FlowUseCase<SubscriptionsListUseCase.Param, SubscriptionsListResponse>(
    appDispatchers.network,
    crashReporter
) {
    override fun execute(parameters: Param): Flow<Result<SubscriptionsListResponse, Throwable>> {
        return subscriptionsRepository.getAllSubscriptions(parameters.cacheKey)
            .map { response ->
                when (response) {
                    is Ok -> {
                        Ok(response.value.run {
                            // Filtering runs before empty categories are dropped, so a category
                            // whose plans are all excluded is discarded, and take(2) keeps the
                            // first two remaining categories in repository order.
                            val filteredCategories = filterPlans(
                                categories.asSequence(), parameters.planFilter
                            ).filter { it.plans.isNotEmpty() }.take(2)

                            // Takes the smallest plan count among kept categories, capped at
                            // MAX_PLANS, so the categories line up: sizes 3 and 1 give 1, and
                            // sizes 5 and 4 give 2.
                            val noOfPlans =
                                filteredCategories.minOf { it.plans.size }.coerceAtMost(MAX_PLANS)

                            copy(
                                categories = filteredCategories.map { category ->
                                    category.copy(plans = category.plans.take(noOfPlans))
                                }.toList()
                            )
                        })
                    }
                    else -> response
                }.andThen { list ->
                    if (list.categories.isEmpty()) {
                        // andThen passes an Err from the repository through unchanged, and only an
                        // Ok with no categories is turned into this error.
                        Err(IllegalStateException("Must have atleast 1 category"))
                    } else Ok(list)
                }
            }
    }

    private fun filterPlans(
        sequence: Sequence<SubscriptionCategory>,
        planFilter: PlanFilter
    ): Sequence<SubscriptionCategory> = when (planFilter) {
        is PlanFilter.AllowedPlans -> planFilter.ids.run {
            // An empty AllowedPlans list throws IllegalArgumentException at this point instead of
            // giving an empty result.
            require(this.isNotEmpty()) {
                "There must be atleast 1 allowed plan id"
            }
            sequence.map { category ->
                category.copy(plans = category.plans.filter { this.contains(it.id) })
            }
        }
        PlanFilter.None -> sequence
    }

    data class Param(val cacheKey: String, val planFilter: PlanFilter)

    sealed class PlanFilter {
        object None : PlanFilter()
        data class AllowedPlans(val ids: List<Int>) : PlanFilter()
    }

    companion object {
        private const val MAX_PLANS: Int = 2
    }
}
