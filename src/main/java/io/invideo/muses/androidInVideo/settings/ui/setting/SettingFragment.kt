/*
 * Runs the settings screen: it fills a menu list according to whether subscriptions are enabled,
 * shows the app version and wires the back button, then sends each menu tap to a screen, another
 * app, a share or email intent, a web page or a logout fragment result. onViewCreated sets up the
 * view, binds the navigator and then starts watching subscription details. Each Success state from
 * that watcher updates isFreeUser and the subscription menu row, and onItemClick reads isFreeUser
 * to choose between the paywall and the subscription details screen. Both view models come from
 * nested factories that call shared creator functions and cast the result.
 */
package io.invideo.muses.androidInvideo.settings.ui.setting

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.core.ui.base.updateChangeAnimation
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.muses.androidInvideo.settings.R
import io.invideo.muses.androidInvideo.settings.databinding.FragmentSettingBinding
import io.invideo.muses.androidInvideo.settings.ui.setting.model.AccountMenuProperty
import io.invideo.muses.androidInvideo.settings.ui.setting.model.OnboardMenuProperty
import io.invideo.muses.androidInvideo.settings.ui.setting.model.PolicyMenuProperty
import io.invideo.muses.androidInvideo.settings.ui.setting.model.SettingMenuProperty
import io.invideo.muses.androidInvideo.settings.ui.setting.model.ShareMenuProperty
import io.invideo.muses.androidInvideo.settings.ui.setting.model.SubscriptionMenuProperty
import io.invideo.muses.androidInvideo.settings.ui.setting.model.getMenuItemList
import io.invideo.muses.androidInvideo.settings.util.composeEmail
import io.invideo.muses.androidInvideo.settings.util.getSystemInfoSummaryForUserFeedback
import io.invideo.muses.androidInvideo.settings.util.openFilmrOnGooglePlay
import io.invideo.muses.androidInvideo.settings.util.openFilmrOnInstagram
import io.invideo.muses.androidInvideo.settings.util.sendText
import io.invideo.muses.androidInvideo.settings.utils.SettingsDeeplink
import io.invideo.shared.features.subscription.di.createCurrentSubscriptionDetailsViewModel
import io.invideo.shared.features.subscription.di.getSubscriptionTelemetry
import io.invideo.shared.features.subscription.presentation.CurrentSubscriptionDetailsViewModel
import io.invideo.shared.features.subscription.telemetry.SubscriptionSource
import io.invideo.shared.features.subscription.telemetry.SubscriptionTelemetry
import io.invideo.shared.libs.pro.di.createProViewModel
import io.invideo.shared.libs.pro.presentation.IProViewModel

class SettingFragment : Fragment(R.layout.fragment_setting), IFragment {

    /**
     * Bound to this fragment in registerNavigator; every navigation on this screen, including
     * back, goes through it.
     */
    private val navigator = Navigator()

    private val binding: FragmentSettingBinding by viewBinding(FragmentSettingBinding::bind)

    /**
     * Recomputed on every access from the RecyclerView, so it only works after setupView has set
     * the adapter, and it throws ClassCastException if another adapter type is set.
     */
    private val settingMenuAdapter: SettingMenuAdapter
        get() = binding.menuRv.adapter as SettingMenuAdapter

    private val currentSubscriptionDetailsViewModel: CurrentSubscriptionDetailsViewModel by viewModels {
        CurrentSubscriptionDetailsViewModelFactory()
    }

    /**
     * Starts as true, so a subscription tap before the first Success state opens the paywall; only
     * a Success state changes it.
     */
    private var isFreeUser = true

    private val subscriptionTelemetry: SubscriptionTelemetry = getSubscriptionTelemetry()

    /**
     * Requested as a plain ViewModel because the creator is only known to return an IProViewModel;
     * the proViewModel getter casts it on each access.
     */
    private val proViewModelInstance by viewModels<ViewModel> {
        ProViewModelFactory()
    }
    private val proViewModel: IProViewModel
        get() {
            return proViewModelInstance as IProViewModel
        }
    /**
     * setupView must run before checkCurrentSubscriptionDetails, because the observer's Success
     * branch reads settingMenuAdapter, which needs the adapter set in setupView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView()
        registerNavigator()

        checkCurrentSubscriptionDetails()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        binding.run {
            menuRv.updateChangeAnimation(false)
            menuRv.adapter = SettingMenuAdapter(::onItemClick)
            // The menu contents depend on this flag, which is read once at setup; later changes do
            // not rebuild the list.
            val isSubscriptionEnabled = proViewModel.isSubscriptionEnabled()
            settingMenuAdapter.list = getMenuItemList(isSubscriptionEnabled)
            // getPackageInfo throws NameNotFoundException when the package is not found, and the
            // version label is then hidden. Otherwise versionName is put into the app_version
            // format string.
            try {
                val versionName = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
                appVersionText.text = getString(R.string.app_version, versionName)
                appVersionText.isVisible = true
            } catch (e: PackageManager.NameNotFoundException) {
                appVersionText.isGone = true
            }

            imgBack.setOnClickListener { navigator.navigate(NavigateTo.Back) }
        }
    }

    @Suppress("SpellCheckingInspection")
    private fun onItemClick(menuItem: SettingMenuProperty) {
        // SubscriptionMenuProperty is matched by type and every other case by equality with one
        // object; an unmatched item does nothing.
        when (menuItem) {
            is SubscriptionMenuProperty -> {
                // Uses the latest value from the subscription observer, or the default true if no
                // Success state has arrived yet.
                if (isFreeUser) {
                    // The paywall telemetry event is logged before navigating, and only on the
                    // free-user path.
                    subscriptionTelemetry.eventTriggerPaywall(SubscriptionSource.SETTINGS)
                    navigator.navigate(
                        SettingsDeeplink.navigateToPaywallScreen1(null)
                    )
                } else {
                    navigator.navigate(SettingsDeeplink.navigateToSubscriptionDetailsScreen())
                }
            }

            AccountMenuProperty.Instagram -> {
                this.openFilmrOnInstagram()
            }

            ShareMenuProperty.RateUs -> {
                this.openFilmrOnGooglePlay()
            }

            ShareMenuProperty.Share -> {
                val subject = resources.getString(R.string.recommend_filmr_title)
                val title = resources.getString(R.string.message_hey)
                val text = resources.getString(R.string.recommend_filmr_text)
                val link = getString(R.string.play_store_link)
                // play_store_link is used as a format pattern, and the app's package name fills
                // its placeholder.
                val company = String.format(link, requireContext().packageName)
                // Builds the message as title, a space, the text, a blank line, a space and then
                // the store link.
                val message = title + " " + text + "\n\n " + company
                this.sendText(subject, message)
            }

            ShareMenuProperty.Feedback -> {
                val supportEmail = getString(R.string.support_email)
                // Opens an email addressed only to the support address, with the device summary
                // from getSystemInfoSummaryForUserFeedback.
                val summary = getSystemInfoSummaryForUserFeedback()
                this.composeEmail(arrayOf(supportEmail), summary)
            }

            PolicyMenuProperty.PrivacyPolicy -> {
                // getString returns a non-null String, so the let block always runs and opens the
                // link with ACTION_VIEW.
                getString(R.string.privacy_policy_link)?.let {
                    val uri = Uri.parse(it)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }

            PolicyMenuProperty.TermsAndCondition -> {
                getString(R.string.terms_condition_link)?.let {
                    val uri = Uri.parse(it)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }

            // Logout is not handled here; an empty bundle is posted under LOGOUT_ACTION on the
            // activity's fragment manager, so a listener registered there for that key gets it.
            OnboardMenuProperty.LogOut -> requireActivity().supportFragmentManager.setFragmentResult(LOGOUT_ACTION, bundleOf())

            else -> {}
        }
    }

    // region Subscription Initial screen
    private fun checkCurrentSubscriptionDetails() {
        // asLiveData with viewLifecycleOwner ties observation to the view's lifecycle. The
        // progress bar is hidden for every state first, so only InProgress shows it.
        currentSubscriptionDetailsViewModel.viewStateFlow
            .asLiveData()
            .observe(viewLifecycleOwner) { state ->
                binding.progressBar.isVisible = false
                when (state) {
                    CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.Initial -> {}

                    is CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.InProgress -> {
                        binding.progressBar.isVisible = true
                    }

                    is CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.Success -> {
                        val title = state.currentSubscriptionDetailsResponse.title
                        // The flag and the menu row title are updated together, so the row and the
                        // tap routing follow the same response.
                        isFreeUser = state.currentSubscriptionDetailsResponse.isFreeUser
                        settingMenuAdapter.updateSubscriptionMenuItem(title, isFreeUser)
                    }

                    is CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.Failure -> {
                        // A failure only shows a snackbar; isFreeUser and the menu keep their
                        // previous values.
                        showSnackbar(getString(io.invideo.muses.androidInvideo.core.ui.R.string.general_error_message))
                    }
                }
            }
    }
    // endregion

    class CurrentSubscriptionDetailsViewModelFactory : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and the cast is unchecked, so this factory only suits the
         * CurrentSubscriptionDetailsViewModel request made above.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return createCurrentSubscriptionDetailsViewModel() as T
        }
    }

    class ProViewModelFactory : ViewModelProvider.Factory {
        /**
         * Same pattern: the created instance is returned as whatever T the caller asked for, here
         * plain ViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return createProViewModel() as T
        }
    }

    companion object {
        /**
         * The fragment result key for logout; the listener on the activity's fragment manager must
         * use the same string.
         */
        const val LOGOUT_ACTION = "logout_action"
    }
}
