/*
 * Shows the user's current subscription. It collects a view model's one-off events and its view
 * states, shows a progress bar while loading, and fills the plan, platform, renewal, membership
 * and status views from a successful response. For non-web payment sources, an upgrade button
 * records telemetry and opens a paywall deeplink with the upgradable plan ids as JSON, and a
 * manage button opens an external link. The navigator is bound to the fragment in onViewCreated
 * before setupView runs, so it is ready before any upgrade click can use it.
 */
package io.invideo.muses.androidInvideo.feature.subscription.ui.subscriptiondetails

import android.content.Context
import android.content.Intent
import android.icu.text.SimpleDateFormat
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.feature.subscription.R
import io.invideo.muses.androidInvideo.feature.subscription.databinding.FragmentSubscriptionDetailsBinding
import io.invideo.muses.androidInvideo.feature.subscription.util.SubscriptionDeeplink
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.subscription.di.createCurrentSubscriptionDetailsViewModel
import io.invideo.shared.features.subscription.di.getSubscriptionTelemetry
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsResponse
import io.invideo.shared.features.subscription.presentation.CurrentSubscriptionDetailsViewModel
import io.invideo.shared.features.subscription.telemetry.SubscriptionTelemetry
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class SubscriptionDetailsFragment :
    Fragment(R.layout.fragment_subscription_details),
    IFragment {

    private val navigator = Navigator()
    private val binding: FragmentSubscriptionDetailsBinding by viewBinding(FragmentSubscriptionDetailsBinding::bind)

    /**
     * The view model is scoped to this fragment and built by the nested factory instead of the
     * default constructor-based one.
     */
    private val currentSubscriptionsViewModel: CurrentSubscriptionDetailsViewModel by viewModels(factoryProducer = {
        CurrentSubscriptionViewModelFactory()
    })

    class CurrentSubscriptionViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The requested modelClass is ignored and the result is cast without a check, which
            // holds here because viewModels only ever asks for
            // CurrentSubscriptionDetailsViewModel.
            return createCurrentSubscriptionDetailsViewModel() as T
        }
    }

    val subscriptionTelemetry: SubscriptionTelemetry = getSubscriptionTelemetry()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is enabled from the start and registered with the fragment as lifecycle
        // owner, so it is removed with the fragment; while attached, system back pops the
        // navigation stack instead of running the activity's default handling.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().popBackStack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            callback
        )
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
        // Both collectors run in the view lifecycle scope, so they stop when the view is destroyed
        // and never touch the binding afterwards.
        viewLifecycleOwner.lifecycleScope.launch {
            currentSubscriptionsViewModel.eventsFlow.collect { event ->
                when (event) {
                    is CurrentSubscriptionDetailsViewModel.Event.ShowToast -> {
                        // If the throwable or its message is null, toString() turns it into the
                        // text "null".
                        showSnackbar(event.throwable?.message.toString())
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Every state sets the progress bar, but only a Success carrying a non-null response
            // rewrites the views; any other non-progress state shows the content with whatever it
            // held before.
            currentSubscriptionsViewModel.viewStateFlow.collect { viewState ->
                updateProgressBarVisibility(viewState is CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.InProgress)
                (viewState as? CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.Success)?.currentSubscriptionDetailsResponse?.let { updateViewsWithResponse(it) }
            }
        }

        binding.iconBack.setOnClickListener{
            // On the activity, onBackPressed goes through its back dispatcher, so the callback
            // registered in onAttach handles this and pops the navigation stack.
            requireActivity().onBackPressed()
        }
    }

    private fun setUpManageSubscriptionButton(isMobilePaymentSource: Boolean) {
        binding.apply {
            // Only the enabled branch sets colour, icon and click handler; the disabled branch
            // changes just the text and enabled flag, leaving the other attributes as they were.
            if (isMobilePaymentSource) {
                btnManageSubscription.text = getString(R.string.manage_subscription)
                btnManageSubscription.isEnabled = true
                btnManageSubscription.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        io.invideo.muses.androidInvideo.core.ui.R.color.blue
                    )
                )
                btnManageSubscription.icon =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_right_arrow_blue)
                btnManageSubscription.setOnClickListener {
                    val manageSubscriptionDeepLink = getString(R.string.manage_subscription_link)
                    val intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(manageSubscriptionDeepLink))
                    startActivity(intent)
                }
            } else {
                btnManageSubscription.text = getString(R.string.manage_subscription_on_web)
                btnManageSubscription.isEnabled = false
            }
        }
    }

    // Converts a server timestamp into a display date such as "January 01, 2024"
    private fun dateTimeFormatter(dateTime: String): String {
        // The input pattern expects seconds, a literal dot, then an RFC 822 zone, so
        // "2024-01-05T10:15:30.+0000" becomes "January 05, 2024" in the default locale; text in
        // any other shape makes parse throw.
        val serverTimeInputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.Z", Locale.getDefault())
        return SimpleDateFormat(
            "MMMM dd, yyyy",
            Locale.getDefault()
        ).format(serverTimeInputFormat.parse(dateTime)).toString()
    }

    internal fun updateProgressBarVisibility(loading: Boolean) {
        binding.apply {
            // While loading, the whole content group is hidden, not single views.
            groupContent.isVisible = !loading
            progressBar.isVisible = loading
        }
    }

    internal fun updateViewsWithResponse(response: CurrentSubscriptionDetailsResponse) {
        binding.apply {
            textPlanName.text = response.title
            // With one platform, the second row is hidden and the first uses the platform_only
            // string; with two, both texts are set and visibility is left as is; with none or
            // three or more, both rows are hidden.
            when (response.includesAccessTo.size) {
                1 -> {
                    textPlatform2.isVisible = false
                    textPlatform1.text =
                        resources.getString(
                            R.string.platform_only,
                            response.includesAccessTo.first()
                        )
                }
                2 -> {
                    textPlatform1.text = response.includesAccessTo[0]
                    textPlatform2.text = response.includesAccessTo[1]
                }
                else -> {
                    textPlatform1.isVisible = false
                    textPlatform2.isVisible = false
                }
            }
            textRenewal.isVisible = response.showNextRenewalDate
            textRenewalDate.isVisible =
                response.showNextRenewalDate
            // The renewal date is parsed only when its row is shown, so nextRenewalDate need be in
            // the server format only then.
            if (response.showNextRenewalDate) {
                textRenewalDate.text = dateTimeFormatter(response.nextRenewalDate)
            }
            // Unlike the renewal date, the purchase date is parsed on every success.
            textMemberSinceDate.text = dateTimeFormatter(response.purchaseDate)
            // Any source other than exactly "web", including an empty string, counts as a mobile
            // payment.
            val isMobilePayment = response.currentPaymentSource != "web"
            buttonUpgrade.isVisible =
                response.upgradeDetails.actionAvailable && isMobilePayment
            textStatusValue.text = response.status
            // This reads the visibility just set above, so the upgrade handler is attached only
            // when an action exists and payment is mobile.
            if (buttonUpgrade.isVisible) {
                // Plan ids are captured when the views are bound; on click they are encoded as a
                // JSON array, for example [3, 7] becomes "[3,7]".
                val upgradablePlanIds = response.upgradeDetails.upgradablePlanIds
                buttonUpgrade.apply {
                    text = response.upgradeDetails.actionTitle
                    setOnClickListener {
                        subscriptionTelemetry.eventUpgradeSubscriptionFilmr(
                            plan = response.duration.lowercase(),
                            gateWay = getString(R.string.payment_gateway)
                        )
                        val json = Json.encodeToString(ListSerializer(Int.serializer()), upgradablePlanIds)
                        navigator.navigate(SubscriptionDeeplink.navigateToPaywallScreen1(json))
                    }
                }
            }
            // The manage button gets the same mobile flag that gates the upgrade button.
            setUpManageSubscriptionButton(isMobilePayment)
        }
    }

    companion object {
        /**
         * Holds the same value as the literal compared against currentPaymentSource.
         */
        const val PAYMENT_SOURCE_WEB = "web"
    }
}
