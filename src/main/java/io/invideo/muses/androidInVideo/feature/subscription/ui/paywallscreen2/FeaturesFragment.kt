/*
 * Shows the feature list for one plan on one platform, as one page of a pager. Its arguments carry
 * a plan id and a platform index. The plan id goes to a factory that builds a subscriptions view
 * model filtered to that plan, and the platform index picks which per-platform entry of the plan
 * fills the list. onViewCreated installs the adapter before onActivityCreated starts observing, so
 * the adapter already exists when a Success state arrives. Failure, InProgress and Initial states
 * leave the list as it is.
 */
package io.invideo.muses.androidInvideo.feature.subscription.ui.paywallscreen2

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData

import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.feature.subscription.R
import io.invideo.muses.androidInvideo.feature.subscription.databinding.FragmentFeaturesBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.subscription.di.createSubscriptionsViewModel
import io.invideo.shared.features.subscription.domain.data.Plan
import io.invideo.shared.features.subscription.domain.data.SubscriptionCategory
import io.invideo.shared.features.subscription.presentation.SubscriptionsViewModel

class FeaturesFragment : Fragment(R.layout.fragment_features), IFragment {

    companion object {
        private const val PLAN_ID = "planId"
        private const val PLATFORM_INDEX = "platformIndex"
    }

    private val navigator: Navigator = Navigator()

    private val binding: FragmentFeaturesBinding by viewBinding { FragmentFeaturesBinding.bind(it) }

    /**
     * Read back from the RecyclerView on each access rather than stored, so it works only while
     * the view exists and after setupView has set it.
     */
    private val featuresAdapter: FeaturesAdapter
        get() = (binding.recyclerviewFeatures.adapter as FeaturesAdapter)

    /**
     * Built lazily on first access, using a factory that reads this fragment's arguments.
     */
    private val subscriptionsViewModel: SubscriptionsViewModel by viewModels {
        SubscriptionViewModelFactory(arguments)
    }

    private var platformIndex: Int? = null

    /**
     * Creates the view model through createSubscriptionsViewModel with an AllowedPlans filter that
     * holds just the plan id from the arguments.
     */
    class SubscriptionViewModelFactory(
        private val arguments: Bundle?
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val planId = arguments?.getInt(PLAN_ID)
            @Suppress("UNCHECKED_CAST")
            return createSubscriptionsViewModel(
                planFilter = SubscriptionsViewModel.PlanFilter.AllowedPlans(listOf(planId) as List<Int>)
            ) as T
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // Bundle.getInt returns 0 for a missing key. With no arguments at all the index stays
        // null, and initPlanInfo then shows nothing.
        platformIndex = arguments?.getInt(PLATFORM_INDEX)
        binding.recyclerviewFeatures.adapter = FeaturesAdapter()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val subscriptionsLiveData =
            subscriptionsViewModel
                .viewStateFlow
                .asLiveData()

        // Observing with viewLifecycleOwner ties delivery to the view's lifetime, so no update
        // reaches a destroyed binding.
        subscriptionsLiveData.observe(
            viewLifecycleOwner
        ) { listState: SubscriptionsViewModel.SubscriptionsListViewState ->
            when (listState) {
                is SubscriptionsViewModel.SubscriptionsListViewState.Failure -> {}
                SubscriptionsViewModel.SubscriptionsListViewState.InProgress -> {}
                SubscriptionsViewModel.SubscriptionsListViewState.Initial -> {}
                is SubscriptionsViewModel.SubscriptionsListViewState.Success -> {

                    // Expects at least one category. first() throws NoSuchElementException on an
                    // empty list.
                    val category = listState.subscriptions.categories.first()
                    initPlanInfo(category)
                }
            }
        }
    }

    private fun initPlanInfo(category: SubscriptionCategory) {
        // Uses the first plan, which must exist. For example, platformIndex 1 selects
        // planFeatures[1]. A null features list leaves the previous rows in place.
        val plan: Plan = category.plans.first()
        platformIndex?.let {
            plan.planFeatures[it].features?.let { features ->
                featuresAdapter.updateDataSet(features)
            }
        }
    }
}
