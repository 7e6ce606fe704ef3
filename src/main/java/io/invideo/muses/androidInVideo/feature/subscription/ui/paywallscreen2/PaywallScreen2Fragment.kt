/*
 * Shows a full-height bottom-sheet paywall for one plan id, with one tab per subscription category
 * and, for the selected category, its first plan's thumbnail, price, platforms and a pager of
 * per-platform feature pages. View states from SubscriptionsViewModel fill the category list and
 * tabs. Selecting a category tab refreshes the plan info, the platform pager and the stored
 * productId. The purchase button starts billing through PurchaseSubscriptionViewModel, whose
 * events and view states drive navigation, a snackbar, a loading dialog and purchase telemetry.
 * The categories list is shared by all these paths and is only set when a Success state arrives.
 */
package io.invideo.muses.androidInvideo.feature.subscription.ui.paywallscreen2

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import co.touchlab.kermit.Logger
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.libs.imageloader.core.ImageOptions
import io.invideo.libs.imageloader.core.Resource
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.feature.subscription.R
import io.invideo.muses.androidInvideo.feature.subscription.databinding.FragmentPaywallScreen2Binding
import io.invideo.muses.androidInvideo.feature.subscription.ui.paywallscreen1.PaywallScreen1Fragment
import io.invideo.muses.androidInvideo.feature.subscription.util.SubscriptionDeeplink
import io.invideo.muses.androidInvideo.feature.subscription.util.getAnimationFileName
import io.invideo.muses.androidInvideo.feature.subscription.util.getTabView
import io.invideo.muses.androidInvideo.feature.subscription.util.hideLoadingDialog
import io.invideo.muses.androidInvideo.feature.subscription.util.setupFooterText
import io.invideo.muses.androidInvideo.feature.subscription.util.showLoadingDialog
import io.invideo.muses.androidInvideo.feature.subscription.util.updateTabSelectedStyle
import io.invideo.muses.androidInvideo.feature.subscription.util.updateTabUnselectedStyle
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.subscription.di.createSubscriptionsViewModel
import io.invideo.shared.features.subscription.di.getSubscriptionTelemetry
import io.invideo.shared.features.subscription.domain.data.PlatformWiseFeatures
import io.invideo.shared.features.subscription.domain.data.SubscriptionCategory
import io.invideo.shared.features.subscription.domain.data.SubscriptionsListResponse
import io.invideo.shared.features.subscription.presentation.PurchaseSubscriptionViewModel
import io.invideo.shared.features.subscription.presentation.SubscriptionsViewModel
import io.invideo.shared.features.subscription.telemetry.SubscriptionTelemetry
import io.invideo.subscription.LaunchBillingParams
import kotlinx.coroutines.launch

internal class PaywallScreen2Fragment : BottomSheetDialogFragment(), IFragment {
    private val navigator = Navigator()
    /**
     * Assigned only in the Success branch, so tab callbacks, the platform-tab mediator and the
     * receipt-validation branches that read it before the first Success would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var categories: List<SubscriptionCategory>

    private val subscriptionsViewModel by viewModels<SubscriptionsViewModel> {
        SubscriptionViewModelFactory()
    }

    /**
     * The factory class comes from PaywallScreen1Fragment, but viewModels scopes the instance to
     * this fragment, so its purchase state is separate from that screen's.
     */
    private val purchaseSubscriptionViewModel by viewModels<PurchaseSubscriptionViewModel> {
        PaywallScreen1Fragment.PurchaseSubscriptionViewModelFactory()
    }

    /**
     * Set when a category tab is selected and again on each purchase tap. The receipt-validation
     * branches use it to find which category was bought. It stays null until a tab is selected.
     */
    private var productId: String? = null

    private val subscriptionTelemetry = getSubscriptionTelemetry()

    /**
     * The cast depends on setupView having installed a FragmentAdapter first. Before that the
     * pager has no adapter and the cast fails.
     */
    private val fragmentAdapter: FragmentAdapter
        get() = binding.viewPager.adapter as FragmentAdapter

    private val binding by viewBinding { FragmentPaywallScreen2Binding.bind(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_paywall_screen2, container, false)

    /**
     * The sheet opens fully expanded, cannot be dragged and skips the collapsed state, so it
     * cannot be swiped down halfway. The back icon is the on-screen way to leave it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            with(behavior) {
                state = BottomSheetBehavior.STATE_EXPANDED
                isDraggable = false
                skipCollapsed = true
            }
        }
    }

    override fun getTheme(): Int = io.invideo.muses.androidInvideo.core.ui.R.style.Widget_InVideoAppTheme_RoundBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()

        // Every emission first clears the loading layout. Only InProgress turns the progress bar
        // back on, so Failure and Initial leave the content visible as it was.
        subscriptionsViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            updateViewVisibility(false)
            when (viewState) {
                is SubscriptionsViewModel.SubscriptionsListViewState.Failure -> {}
                SubscriptionsViewModel.SubscriptionsListViewState.InProgress -> {
                    updateViewVisibility(true)
                }

                SubscriptionsViewModel.SubscriptionsListViewState.Initial -> {}
                is SubscriptionsViewModel.SubscriptionsListViewState.Success -> {
                    // Must be assigned before refreshCategoryTabs runs, because selecting the
                    // first tab there calls onTabSelected, which indexes categories.
                    categories = viewState.subscriptions.categories
                    // Calling first() throws if the response has no categories.
                    refreshPlanInfo(viewState.subscriptions.categories.first())
                    refreshCategoryTabs(viewState.subscriptions)
                }
            }
        }

        // With a zero timeout, collection of the flow stops as soon as the observer becomes
        // inactive, instead of continuing for a grace period.
        purchaseSubscriptionViewModel.eventsFlow.asLiveData(timeoutInMs = 0).observe(viewLifecycleOwner) { event ->
            when (event) {
                is PurchaseSubscriptionViewModel.Event.NavigateToAnimationScreen -> {
                    // An event without a productId is dropped and causes no navigation.
                    event.productId?.let { navigator.navigate(SubscriptionDeeplink.navigateToLottieScreen(getAnimationFileName(it))) }
                }

                PurchaseSubscriptionViewModel.Event.ShowErrorToast -> {
                    showSnackbar(getString(R.string.purchase_unsuccessful))
                }

                else -> {}
            }
        }

        // Collected for the whole view lifecycle, including while stopped. Hiding the dialog on
        // every state means only ReceiptValidationInProgress leaves it showing.
        viewLifecycleOwner.lifecycleScope.launch {
            purchaseSubscriptionViewModel.viewStateFlow.collect {
                hideLoadingDialog()
                when (it) {
                    PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.Initial -> Logger.d("PurchaseSubscriptionViewState.Initial")
                    is PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.PaymentFailure -> Logger.d("PurchaseSubscriptionViewState.PaymentFailure ${it.errorMessage}")
                    PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.PaymentInProgress -> Logger.d("PurchaseSubscriptionViewState.PaymentInProgress")
                    is PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.PaymentSuccess -> Logger.d("PurchaseSubscriptionViewState.PaymentSuccess")
                    PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.ReceiptValidationFailure -> {
                        Logger.d("PurchaseSubscriptionViewState.ReceiptValidationFailure")
                        // Finds the first category that has a plan matching the current productId.
                        // If none matches, no failure is tracked. The last flag is true only when
                        // the button currently reads the subscribe string, meaning the plan gave
                        // no free-trial button text.
                        categories.firstOrNull { category -> category.plans.any { plan -> plan.playStorePlanDetails.productId == productId } }?.apply {
                            subscriptionTelemetry.trackPurchaseFailure(
                                this.label,
                                getString(R.string.payment_gateway),
                                binding.btnStartTrail.text == getString(R.string.subscribe),
                            )
                        }
                    }

                    PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.ReceiptValidationInProgress -> {
                        Logger.d("PurchaseSubscriptionViewState.ReceiptValidationInProgress")
                        showLoadingDialog()
                    }

                    is PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.ReceiptValidationSuccess -> {
                        Logger.d("PurchaseSubscriptionViewState.ReceiptValidationSuccess")
                        categories.firstOrNull { category -> category.plans.any { plan -> plan.playStorePlanDetails.productId == productId } }?.apply {
                            // The price and currency come from the matched category's first plan,
                            // not necessarily from the plan whose productId matched.
                            val plan = this.plans.first()
                            subscriptionTelemetry.trackPurchaseSuccess(
                                plan.sellingPrice,
                                this.label,
                                plan.currencySymbol,
                                getString(R.string.payment_gateway),
                                binding.btnStartTrail.text == getString(R.string.subscribe),
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the loading dialog from staying open once the fragment is no longer visible.
        hideLoadingDialog()
    }

    override fun setupView() {
        // Bundle.getInt returns 0 if the key is missing. requireArguments throws if no arguments
        // were set at all.
        val planId = requireArguments().getInt(PLAN_ID)
        binding.viewPager.adapter = FragmentAdapter(this, planId)

        binding.tabPlan.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Order per selection: header and price, then platform pages, then tab styling,
                // then the productId used by telemetry.
                refreshPlanInfo(categories[tab.position])
                refreshPlatformTabs(categories[tab.position].plans.first().planFeatures)
                tab.updateTabSelectedStyle()
                updateProductId(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.updateTabUnselectedStyle()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                tab.updateTabSelectedStyle()
            }

            // Picks the first plan of the category at this position, the same plan that the header
            // shows.
            fun updateProductId(position: Int) {
                productId = categories[position].plans.first().playStorePlanDetails.productId
            }
        })

        // Labels each platform page with the platform of the selected category's first plan's
        // feature entry at that page index. It assumes that list is at least as long as the
        // pager's page count.
        TabLayoutMediator(binding.tabPlatform, binding.viewPager) { tab, position ->
            tab.text = categories[binding.tabPlan.selectedTabPosition].plans.first().planFeatures[position].platform
        }.attach()

        binding.iconBack.setOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.btnStartTrail.setOnClickListener {
            val tabPosition = binding.tabPlan.selectedTabPosition
            // No tab is selected before categories load, so this guard keeps the tap from indexing
            // an empty or uninitialized list.
            if (tabPosition == NO_POSITION) {
                return@setOnClickListener
            }
            // The tap is tracked before billing starts, with the same subscribe-text flag used by
            // the purchase outcome events.
            subscriptionTelemetry.trackTapEvent(
                categories[tabPosition].label,
                getString(R.string.payment_gateway),
                binding.btnStartTrail.text == getString(R.string.subscribe),
            )
            // Recomputed from the selected tab rather than trusting the value stored on selection.
            productId = categories[tabPosition].plans.first().playStorePlanDetails.productId
            productId?.let {
                // Billing parameters are built from the host activity, which must be attached when
                // the button is tapped.
                val params = LaunchBillingParams.createInstance(requireActivity())
                purchaseSubscriptionViewModel.purchaseSubscription(it, params)
            }
        }

        binding.txtFilmrInvideoInfo.setupFooterText()
    }

    override fun registerNavigator() = navigator.navigateBy(this)

    /**
     * Content views and the progress bar are always opposite: true shows only the spinner, false
     * shows only the content.
     */
    private fun updateViewVisibility(isLoading: Boolean) {
        binding.apply {
            appBar.isVisible = !isLoading
            scrollable.isVisible = !isLoading
            btnWrapper.isVisible = !isLoading
            progressBar.isVisible = isLoading
        }
    }

    /**
     * Shows only the category's first plan. The thumbnail uses the header gradient drawable for
     * both ImageOptions resources.
     */
    private fun refreshPlanInfo(category: SubscriptionCategory) {
        val plan = category.plans.first()
        CoilImageLoader().load(
            binding.videoThumbnail,
            plan.demoVideoDetails.mobileThumbnailUrl,
            ImageOptions(
                Resource.ID(R.drawable.bg_header_gradient),
                Resource.ID(R.drawable.bg_header_gradient),
            ),
        )

        val currencySymbol = plan.currencySymbol
        val price = plan.sellingPrice
        val planName = plan.label
        // When freeTrialDetails is null, the button falls back to the subscribe string. That same
        // text is what the telemetry flag compares against.
        val buttonText = plan.freeTrialDetails?.buttonText ?: getString(R.string.subscribe)
        binding.btnStartTrail.text = buttonText

        binding.textPlanPrice.text = resources.getString(R.string.plan_price, currencySymbol, price)
        binding.textPlanName.text = planName
        // Only 1 or 2 entries are handled. With 0 or 3 entries, both platform labels keep whatever
        // the previous category set.
        when (plan.includesAccessTo.size) {
            1 -> {
                binding.textPlatform2.isVisible = false
                binding.textPlatform1.text = resources.getString(R.string.platform_only, plan.includesAccessTo.first())
                binding.textPlatform1.isSelected = true
            }

            2 -> {
                binding.textPlatform2.isVisible = true
                binding.textPlatform1.text = plan.includesAccessTo[0]
                binding.textPlatform2.text = plan.includesAccessTo[1]
                binding.textPlatform1.isSelected = true
                binding.textPlatform2.isSelected = true
            }
        }
        // Replaced on every refresh, so the play icon always opens the demo video of the plan
        // currently shown.
        binding.iconPlay.setOnClickListener {
            navigator.navigate(SubscriptionDeeplink.navigateToVideoScreen(plan.demoVideoDetails.videoUrl))
        }
    }
    /**
     * A single platform hides the platform tab row but still feeds the adapter. Otherwise the old
     * platform tabs are cleared before the new data set is passed to the adapter.
     */
    private fun refreshPlatformTabs(platformWiseFeatures: List<PlatformWiseFeatures>) {
        if (platformWiseFeatures.size == 1) {
            binding.tabPlatform.isVisible = false
            fragmentAdapter.updateDataSet(platformWiseFeatures)
            return
        }
        binding.tabPlatform.isVisible = true
        binding.tabPlatform.removeAllTabs()
        fragmentAdapter.updateDataSet(platformWiseFeatures)
    }

    private fun refreshCategoryTabs(subscription: SubscriptionsListResponse) {
        // Clears the previous tabs so a repeated Success does not append duplicates.
        binding.tabPlan.removeAllTabs()
        subscription.categories.forEach { category ->
            binding.tabPlan.newTab().apply {
                customView = getTabView(category)
            }.also { tab ->
                binding.tabPlan.addTab(tab)
            }
        }

        // Iterate through the tabs and set margins dynamically
        for (i in 0 until binding.tabPlan.tabCount) {
            // Child 0 of the TabLayout is its internal strip of tab views, so child i of that
            // strip is the view of tab i.
            val tabView = (binding.tabPlan.getChildAt(0) as ViewGroup).getChildAt(i)
            val layoutParams = tabView.layoutParams as ViewGroup.MarginLayoutParams

            // Applies the same small margin to the left and right of each tab, with no vertical
            // margin.
            val margin = resources.getDimensionPixelSize(io.invideo.muses.androidInvideo.core.ui.R.dimen.margin_xx_small)
            layoutParams.setMargins(margin, 0, margin, 0)
            tabView.requestLayout()
        }

        // Explicitly selects the first category so the header, platform pages and productId
        // reflect it. An empty list leaves nothing selected.
        binding.tabPlan.getTabAt(0)?.select()
    }

    companion object {
        private const val PLAN_ID = "planId"
        /**
         * Matches the -1 that TabLayout reports when no tab is selected.
         */
        const val NO_POSITION = -1
    }

    /**
     * An inner class so it can read this fragment's arguments. It restricts the loaded plans to
     * the single plan id passed in, using the same 0 default as setupView.
     */
    inner class SubscriptionViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return createSubscriptionsViewModel(
                SubscriptionsViewModel.PlanFilter.AllowedPlans(
                    listOf(requireArguments().getInt(PLAN_ID)),
                ),
            ) as T
        }
    }
}
