/*
 * Shows a bottom-sheet paywall that lists subscription plans grouped into category tabs, lets the
 * user pick one and starts a billing purchase for it. A Success state from SubscriptionsViewModel
 * fills the categories, which rebuild the tabs. Selecting a tab loads that category's plans into
 * PlanAdapter and selects the remembered or default plan, which moves the bubble decoration and
 * sets the button text. The purchase button sends the selected plan's product id to
 * PurchaseSubscriptionViewModel, whose states drive a loading dialog and telemetry. Tab and bubble
 * positions are saved in onPause and reused when tabs are rebuilt, and dismissals are reported
 * through a fragment result.
 */
package io.invideo.muses.androidInvideo.feature.subscription.ui.paywallscreen1

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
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
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.core.ui.bubbledecoration.BubbleDecoration
import io.invideo.muses.androidInvideo.feature.subscription.R
import io.invideo.muses.androidInvideo.feature.subscription.databinding.FragmentPaywallScreen1Binding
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
import io.invideo.shared.features.subscription.di.createPurchaseSubscriptionVM
import io.invideo.shared.features.subscription.di.createSubscriptionsViewModel
import io.invideo.shared.features.subscription.di.getSubscriptionTelemetry
import io.invideo.shared.features.subscription.domain.data.Plan
import io.invideo.shared.features.subscription.domain.data.SubscriptionCategory
import io.invideo.shared.features.subscription.domain.data.SubscriptionsListResponse
import io.invideo.shared.features.subscription.presentation.PurchaseSubscriptionViewModel
import io.invideo.shared.features.subscription.presentation.SubscriptionsViewModel
import io.invideo.subscription.LaunchBillingParams
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * onViewCreated calls registerNavigator and then setupView before attaching any observer, so the
 * tab listener and adapter exist before the first Success state rebuilds the tabs.
 */
class PaywallScreen1Fragment : BottomSheetDialogFragment(),
    IFragment {

    private val navigator = Navigator()

    companion object {

        // Argument keys; PAYWALL_TRIGGER_SOURCE is also the key inside the dismiss result bundle.
        const val PAYWALL_TRIGGER_SOURCE = "source"
        const val PLAN_IDS = "planIds"
        // Sentinel for tabPosition and bubblePosition, although the code compares those fields
        // with the literal -1.
        const val NO_POSITION =-1

        // Result key that the paywall listens for on parentFragmentManager in
        // lottieScreenDismissListener.
        private const val LOTTIE_SCREEN_DISMISS_ACTION = "lottieScreenDismiss"

    }

    /**
     * The factory reads the fragment arguments, so this delegate must not be first read before
     * arguments are attached.
     */
    private val subscriptionsViewModel: SubscriptionsViewModel by viewModels {
        SubscriptionViewModelFactory()
    }

    private val purchaseSubscriptionViewModel: PurchaseSubscriptionViewModel by viewModels {
        PurchaseSubscriptionViewModelFactory()
    }

    private val binding: FragmentPaywallScreen1Binding by viewBinding(FragmentPaywallScreen1Binding::bind)

    /**
     * Replaced on each Success; tab index i maps to categories[i] because refreshTabs adds one tab
     * per category in list order.
     */
    private var categories: List<SubscriptionCategory> = emptyList()
    private var tabPosition: Int = NO_POSITION
    private var bubblePosition: Int = NO_POSITION

    private lateinit var bubbleDecoration: BubbleDecoration
    /**
     * Valid only after initRecyclerView has set the adapter and while the view binding exists.
     */
    private val planAdapter: PlanAdapter get() = binding.recyclerviewPlan.adapter as PlanAdapter
    /**
     * Maps category id to the selected plan id, not a position. Each Success resets every entry to
     * the category's defaultPlanId, so earlier user picks are lost when new data arrives.
     */
    private val selectedPlanPosition = mutableMapOf<Int, Int>()
    private var productId: String? = null

    private val subscriptionTelemetry= getSubscriptionTelemetry()

    //region | ------------------- Lifecycle -------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_paywall_screen1, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Opens fully expanded and cannot be dragged down; the sheet closes through the back icon
        // or a cancel.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.behavior.isDraggable = false
        bottomSheetDialog.behavior.skipCollapsed = true
        return bottomSheetDialog
    }

    override fun getTheme(): Int =
        io.invideo.muses.androidInvideo.core.ui.R.style.Widget_InVideoAppTheme_RoundBottomSheetDialogTheme


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        lottieScreenDismissListener()

        // Telemetry fires only when the caller passed a source.
        requireArguments().getString(PAYWALL_TRIGGER_SOURCE)?.let { paywallTriggerSource ->
            subscriptionTelemetry.eventTriggerPaywall(source = paywallTriggerSource)
        }

        // With a zero timeout the LiveData stops collecting as soon as its observer goes inactive,
        // so events are not collected while the view is stopped.
        subscriptionsViewModel.eventsFlow.asLiveData(timeoutInMs = 0L).observe(viewLifecycleOwner) { event ->
            when (event) {
                is SubscriptionsViewModel.Event.NavigateToSubscriptionFeatures -> {
                    subscriptionTelemetry.eventTapSeeFeatures(gateWay = getString(R.string.payment_gateway))
                    val navigationEvent =
                        SubscriptionDeeplink.navigateToPaywallScreen2(event.planId)
                    navigator.navigate(navigationEvent)
                }
            }
        }

        purchaseSubscriptionViewModel.eventsFlow.asLiveData(timeoutInMs = 0L).observe(viewLifecycleOwner) { event ->
            when (event) {
                is PurchaseSubscriptionViewModel.Event.NavigateToAnimationScreen -> {
                    // A null product id gives no navigation to the animation screen.
                    event.productId?.let {
                        val navigationEvent =
                            SubscriptionDeeplink.navigateToLottieScreen(getAnimationFileName(it))
                        navigator.navigate(navigationEvent)
                    }
                }

                PurchaseSubscriptionViewModel.Event.ShowErrorToast -> {
                    showSnackbar(getString(R.string.purchase_unsuccessful))
                }
            }
        }

        // Each state first shows content and hides the progress bar, so only InProgress shows the
        // spinner; Failure and Initial leave whatever content was last shown.
        subscriptionsViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            updateViewVisibility(false)

            when (viewState) {
                is SubscriptionsViewModel.SubscriptionsListViewState.Failure -> {}

                SubscriptionsViewModel.SubscriptionsListViewState.InProgress -> {
                    updateViewVisibility(true)
                }

                SubscriptionsViewModel.SubscriptionsListViewState.Initial -> {
                }

                is SubscriptionsViewModel.SubscriptionsListViewState.Success -> {
                    categories = viewState.subscriptions.categories
                    categories.forEach {
                        selectedPlanPosition[it.id] = it.defaultPlanId
                    }

                    // Runs after the map is reset, so the tab listener fired by refreshTabs reads
                    // the new categories and default plans.
                    refreshTabs(viewState.subscriptions)
                }
            }
        }

        // Collected for as long as the view's lifecycle scope lives, not only while started. Every
        // state hides the loading dialog first, so the dialog stays up only while
        // ReceiptValidationInProgress is the latest state.
        viewLifecycleOwner.lifecycleScope.launch {
            purchaseSubscriptionViewModel.viewStateFlow.collect { viewState ->
                hideLoadingDialog()
                when (viewState) {
                    PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.Initial -> {
                        Logger.d("PurchaseSubscriptionViewState.Initial")
                    }

                    is PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.PaymentFailure -> {
                        Logger.d("PurchaseSubscriptionViewState.PaymentFailure ${viewState.errorMessage}")
                    }

                    PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.PaymentInProgress -> {
                        Logger.d("PurchaseSubscriptionViewState.PaymentInProgress")
                    }

                    is PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.PaymentSuccess -> {
                        Logger.d("PurchaseSubscriptionViewState.PaymentSuccess")
                    }

                    PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.ReceiptValidationFailure -> {
                        Logger.d("PurchaseSubscriptionViewState.ReceiptValidationFailure")

                        // The category is found by searching every category for a plan equal to
                        // the adapter's selected plan; if none matches, no failure telemetry is
                        // sent.
                        val selectedPlan = planAdapter.getSelectedPlan()
                        val selectedCategory =
                            categories.find { category -> category.plans.any { plan -> plan == selectedPlan } }

                        selectedCategory?.let { category ->
                            val categoryLabel = category.label
                            // Trial versus subscribe is read back from the button label that
                            // onPlanClicked set.
                            val isNonTrialPlan =
                                binding.btnStartTrail.text == getString(R.string.subscribe)

                            subscriptionTelemetry.trackPurchaseFailure(
                                plan = categoryLabel,
                                gateWay = getString(R.string.payment_gateway),
                                isSubscribe = isNonTrialPlan
                            )
                        }
                    }

                    PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.ReceiptValidationInProgress -> {
                        Logger.d("PurchaseSubscriptionViewState.ReceiptValidationInProgress")
                        showLoadingDialog()
                    }

                    is PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState.ReceiptValidationSuccess -> {
                        Logger.d("PurchaseSubscriptionViewState.ReceiptValidationSuccess")

                        val selectedPlan = planAdapter.getSelectedPlan()
                        val selectedCategory =
                            categories.find { category -> category.plans.any { plan -> plan == selectedPlan } }

                        // Success telemetry needs both a selected plan and its category; the
                        // plan's sellingPrice is sent as the amount and its currencySymbol as the
                        // currency code.
                        if (selectedPlan != null && selectedCategory != null) {
                            val categoryLabel = selectedCategory.label
                            val actualPriceCents = selectedPlan.sellingPrice
                            val currencySymbol = selectedPlan.currencySymbol
                            val isNonTrialPlan =
                                binding.btnStartTrail.text == getString(R.string.subscribe)

                            subscriptionTelemetry.trackPurchaseSuccess(
                                amount = actualPriceCents,
                                plan = categoryLabel,
                                currencyCode = currencySymbol,
                                gateWay = getString(R.string.payment_gateway),
                                isSubscribe = isNonTrialPlan
                            )
                        }
                    }
                }
            }
        }
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {

        // Must run before the tab listener can fire, because the listener uses planAdapter and
        // bubbleDecoration.
        initRecyclerView()
        binding.txtFilmrInvideoInfo.setupFooterText()

        binding.tabPlan.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // Adding the first tab to an empty TabLayout selects it, so this also runs for
            // position 0 while refreshTabs is still building tabs.
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.updateTabSelectedStyle()
                updateRecyclerView(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.updateTabUnselectedStyle()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                tab.updateTabSelectedStyle()
                updateRecyclerView(tab.position)
            }

            // Example: plans with ids [11, 12, 13], default 12, and the map holding 13 gives
            // selectedPlanId 13 and index 2. onPlanClicked(2, plan, false) then sets the button
            // and moves the bubble to 2, without sending switch-plan telemetry.
            private fun updateRecyclerView(selectedTabPosition: Int) {
                planAdapter.updateDataSet(categories[selectedTabPosition].plans)
                val categoryId = categories[selectedTabPosition].id
                var selectedPlanId = categories[selectedTabPosition].defaultPlanId
                selectedPlanPosition[categoryId]?.let {
                    selectedPlanId = it
                }

                // If the chosen id is not in this category, the new plans are shown but the
                // selection, bubble and button text are left unchanged.
                val plan = categories[selectedTabPosition].plans.find { it.id == selectedPlanId }
                    ?: return

                val selectedPosition = categories[selectedTabPosition].plans
                    .indexOfFirst { it.id == selectedPlanId }

                onPlanClicked(selectedPosition, plan, false)
                if (bubblePosition == -1)
                    bubblePosition = selectedPosition
                updateBubbleDecoration(bubblePosition)
            }
        })

        binding.iconBack.setOnClickListener {
            // The dismiss result is posted before dismiss so the listener hears it even though
            // dismissing the sheet does not go through onCancel.
            setDismissFragmentResult()
            dismiss()
        }

        binding.btnStartTrail.setOnClickListener {
            // Does nothing when the adapter has no selected plan.
            val selectedPlan = planAdapter.getSelectedPlan() ?: return@setOnClickListener
            productId = selectedPlan.playStorePlanDetails.productId

            val selectedCategory =
                categories.find { category -> category.plans.any { it == selectedPlan } }

            selectedCategory?.let { category ->
                val categoryLabel = category.label
                subscriptionTelemetry.trackTapEvent(
                    plan = categoryLabel,
                    gateWay = getString(R.string.payment_gateway),
                    isSubscribe = binding.btnStartTrail.text == getString(R.string.subscribe)
                )
            }

            // Purchase the subscription.
            productId?.let {
                // Billing needs the hosting activity; the purchase result comes back through
                // purchaseSubscriptionViewModel's state flow.
                val launchBillingParams = LaunchBillingParams.createInstance(requireActivity())
                purchaseSubscriptionViewModel.purchaseSubscription(
                    it,
                    launchBillingParams
                )
            }
        }
    }

    /**
     * Highlights exactly one row, the range index..index, and marks the plan at that index in the
     * current tab as selected. invalidateItemDecorations forces the bubble to be redrawn at the
     * new row.
     */
    private fun updateBubbleDecoration(bubblePosition: Int) {
        this.bubblePosition = bubblePosition

        // The index must be valid for the current tab's plan list, or this throws.
        val planId =
            categories[binding.tabPlan.selectedTabPosition].plans[bubblePosition].id
        planAdapter.updateSelectedPlanId(planId)

        bubbleDecoration.setBubbleRange(this.bubblePosition..this.bubblePosition)
        binding.recyclerviewPlan.invalidateItemDecorations()
    }

    private fun refreshTabs(subscriptionsListResponse: SubscriptionsListResponse) {
        // Tabs are rebuilt from scratch on every Success, each with a custom view built from its
        // category.
        binding.tabPlan.removeAllTabs()
        subscriptionsListResponse.categories.forEach { category ->
            val tab = binding.tabPlan.newTab()
            tab.customView = getTabView(category)
            binding.tabPlan.addTab(tab)
        }

        // Set margins for each tab dynamically
        repeat(binding.tabPlan.tabCount) { i ->
            val tabView = (binding.tabPlan.getChildAt(0) as ViewGroup).getChildAt(i)
            val layoutParams = tabView.layoutParams as ViewGroup.MarginLayoutParams
            val margin = resources.getDimensionPixelSize(io.invideo.muses.androidInvideo.core.ui.R.dimen.margin_xx_small)
            layoutParams.setMargins(margin, 0, margin, 0)
            tabView.requestLayout()
        }


        // A saved tab from onPause wins; otherwise the default category's index is used. If no
        // category matches, indexOfFirst gives -1, getTabAt returns null and the automatically
        // selected first tab stays.
        if (tabPosition == -1) {
            tabPosition = subscriptionsListResponse.categories.indexOfFirst {
                it.id == subscriptionsListResponse.defaultCategoryId
            }
        }

        val tabAt = binding.tabPlan.getTabAt(tabPosition)
        tabAt?.select()
    }

    private fun initRecyclerView() {
        // The decoration is kept in a field because updateBubbleDecoration and onPause read and
        // change its range.
        bubbleDecoration = BubbleDecoration(requireContext())
        binding.recyclerviewPlan.apply {
            addItemDecoration(bubbleDecoration)
            // Row clicks go through onPlanClicked marked as user clicks, so they send switch-plan
            // telemetry; see-features clicks go to the view model, which emits the navigation
            // event handled in onViewCreated.
            adapter = PlanAdapter(
                onPlanClicked = { position, plan -> onPlanClicked(position, plan, true) },
                onSeeFeaturesClicked = { planId ->
                    subscriptionsViewModel.onSeeFeaturesClicked(planId)
                }
            )
        }

    }

    /**
     * Shared by user row clicks and by tab selection in setupView; isPlanClickByUser separates
     * them for telemetry.
     */
    private fun onPlanClicked(position: Int, plan: Plan,isPlanClickByUser: Boolean) {
        updateBubbleDecoration(position)
        // A plan with free-trial details shows its own button text; any other plan shows the
        // subscribe label, which the telemetry code compares against.
        binding.btnStartTrail.text =
            plan.freeTrialDetails?.buttonText ?: getString(R.string.subscribe)

        productId = plan.playStorePlanDetails.productId

        // Uses the currently selected tab, so a tab must be selected and categories must hold that
        // index.
        val category = categories[binding.tabPlan.selectedTabPosition]

        if (isPlanClickByUser){
            subscriptionTelemetry.eventExperimentSwitchPlan(category.label, getString(R.string.payment_gateway))
        }

        // Remembers the pick per category so returning to a tab restores it until the next Success
        // resets the map.
        selectedPlanPosition[category.id] = plan.id
    }

    /**
     * Content views and the progress bar are always shown opposite to each other.
     */
    private fun updateViewVisibility(isLoading: Boolean) {
        binding.tabPlan.isVisible = !isLoading
        binding.recyclerviewPlan.isVisible = !isLoading
        binding.btnStartTrail.isVisible = !isLoading
        binding.txtRenewCancelInfo.isVisible = !isLoading
        binding.txtFilmrInvideoInfo.isVisible = !isLoading
        binding.progressBar.isVisible = isLoading
    }

    override fun onPause() {
        // Saved so that a later refreshTabs or tab selection restores the same tab and highlighted
        // row.
        tabPosition = binding.tabPlan.selectedTabPosition
        // The range always spans one row, so its last value is the highlighted index.
        bubblePosition = bubbleDecoration.getBubbleRange().last
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // A loading dialog from receipt validation would otherwise stay up after the sheet stops.
        hideLoadingDialog()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling the sheet reports the same dismiss result as the back icon.
        setDismissFragmentResult()
    }

    private fun setDismissFragmentResult() {
        // The source may be null when no source was passed, and it is put into the bundle as is.
        val paywallTriggerSource = requireArguments().getString(PAYWALL_TRIGGER_SOURCE)
        // Posted on the activity's fragment manager under a fixed key, so listeners registered
        // there receive it.
        requireActivity().supportFragmentManager.setFragmentResult(
            "paywallDismissRequestKey", bundleOf(PAYWALL_TRIGGER_SOURCE to paywallTriggerSource)
        )
    }

    private fun lottieScreenDismissListener() {
        // Bound to the view lifecycle, so a dismiss from the animation screen is forwarded as a
        // paywall dismiss only while this view exists.
        parentFragmentManager.setFragmentResultListener(
            LOTTIE_SCREEN_DISMISS_ACTION,
            viewLifecycleOwner
        ) { _, _ ->
            setDismissFragmentResult()
        }
    }

    //endregion

    inner class SubscriptionViewModelFactory : ViewModelProvider.Factory {
        /**
         * No PLAN_IDS argument, or the text "null", gives no filter. Otherwise the argument is
         * read as a JSON int array, e.g. "[3,7]" becomes AllowedPlans([3, 7]); text that is not
         * such an array makes decodeFromString throw.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            @Suppress("UNCHECKED_CAST")
            return  createSubscriptionsViewModel(
                planFilter = if( requireArguments().getString(PLAN_IDS) == null ||  requireArguments().getString(PLAN_IDS) == "null"  ){
                    SubscriptionsViewModel.PlanFilter.None
                }else{
                    SubscriptionsViewModel.PlanFilter.AllowedPlans(Json.decodeFromString(ListSerializer(Int.serializer()), requireArguments().getString(PLAN_IDS)!!) )
                }
            ) as T
        }
    }

    /**
     * Nested rather than inner because it needs no fragment state; modelClass is ignored and the
     * shared purchase view model is always returned.
     */
    class PurchaseSubscriptionViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            createPurchaseSubscriptionVM() as T
    }
}
