/*
 * Extension helpers for the subscription screens: inflating and styling custom tab views, bolding
 * two names in a footer text, and showing or hiding one loading dialog. The tab style helpers need
 * a custom view that holds txt_tab_name, such as the one getTabView inflates. Show and hide find
 * the dialog through the same IVProgressDialog tag in the child fragment manager, so hide only
 * dismisses what show added there.
 */
package io.invideo.muses.androidInvideo.feature.subscription.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout

import io.invideo.muses.androidInvideo.core.ui.progressdialog.IVProgressDialog
import io.invideo.muses.androidInvideo.feature.subscription.R
import io.invideo.shared.features.subscription.domain.data.SubscriptionCategory

fun TabLayout.Tab.updateTabUnselectedStyle() {
    // requireNotNull throws IllegalArgumentException when the tab has no custom view.
    val txtTabName = requireNotNull(this.customView).findViewById<TextView>(R.id.txt_tab_name)
    txtTabName.isSelected = true
    txtTabName.setTypeface(null, Typeface.NORMAL)
}

/**
 * Same lookup as the unselected variant; only the bold typeface differs.
 */
fun TabLayout.Tab.updateTabSelectedStyle() {
    val txtTabName = requireNotNull(this.customView).findViewById<TextView>(R.id.txt_tab_name)

    txtTabName.isSelected = true
    txtTabName.setTypeface(null, Typeface.BOLD)
}

/**
 * Get the animation file name for the given product id:
 * business plans use the pro plus animation, all other products the sign up one
 */
fun getAnimationFileName(productId: String) = when (productId) {
    "subscription_year" -> "sign_up_to_filmr_pro_mobile.json"
    "subscription_business_yearly" -> "filmr_pro_plus_invideo_business_mobile.json"
    "subscription_weekly" -> "sign_up_to_filmr_pro_mobile.json"
    "subscription_business_weekly" -> "filmr_pro_plus_invideo_business_mobile.json"
    else -> "sign_up_to_filmr_pro_mobile.json"
}

/**
 * Inflates custom_tab_view with the fragment view's parent used only for layout params, without
 * attaching it. The label is always set, and the offer tag is shown only when discountMsg is
 * non-empty.
 */
fun Fragment.getTabView(category: SubscriptionCategory): View =
    LayoutInflater.from(requireContext()).inflate(
        R.layout.custom_tab_view,
        view?.parent as ViewGroup,
        false
    ).also { view ->
        val tabName = view.findViewById<TextView>(R.id.txt_tab_name)
        val tabOfferTag = view.findViewById<TextView>(R.id.txt_offer_tag)
        // Every new tab starts at the unselected elevation.
        tabOfferTag.elevation = resources.getDimension(R.dimen.tab_elevation_unselected)
        if (category.discountMsg.isEmpty()) {
            tabName.text = category.label
            tabOfferTag.isVisible = false
        } else {
            tabName.text = category.label
            tabOfferTag.text = category.discountMsg
            tabOfferTag.isVisible = true
        }
    }

/**
 * Makes links in the text clickable and bolds both names inside the formatted info string.
 */
fun TextView.setupFooterText() {
    movementMethod = LinkMovementMethod.getInstance()
    val filmrStr = context.getString(R.string.filmr)
    val invideoStr = context.getString(R.string.invideo)

    val infoStr = context.getString(R.string.filmr_invideo_info, filmrStr, invideoStr)
    val spannable = SpannableStringBuilder(infoStr)
    // indexOf finds only the first occurrence of each name; the span ends are exclusive, so a name
    // of length 7 at index 10 covers 10 up to 17.
    val startInvideoIndex = infoStr.indexOf(invideoStr)
    val endInvideoIndex = startInvideoIndex + invideoStr.length
    val startFilmrIndex = infoStr.indexOf(filmrStr)
    val endFilmrIndex = startFilmrIndex + filmrStr.length
    spannable.setSpan(
        StyleSpan(Typeface.BOLD),
        startFilmrIndex,
        endFilmrIndex,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannable.setSpan(
        StyleSpan(Typeface.BOLD),
        startInvideoIndex,
        endInvideoIndex,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // Assigned after both spans are set, so the view shows them.
    text = spannable
}

fun Fragment.showLoadingDialog() {
    // Guards against stacking: while a dialog is registered under the tag, another call shows
    // nothing.
    if (childFragmentManager.findFragmentByTag(IVProgressDialog.TAG) == null) {
        IVProgressDialog.newInstance().apply {
            // Back presses and outside touches cannot close it; only hideLoadingDialog does.
            isCancelable = false
        }.also {
            it.show(childFragmentManager, IVProgressDialog.TAG)
        }
    }
}

fun Fragment.hideLoadingDialog() {
    val dialogFragment = childFragmentManager.findFragmentByTag(IVProgressDialog.TAG)
    if (dialogFragment is DialogFragment) {
        // Allowing state loss lets it dismiss even after the state has been saved, where plain
        // dismiss would throw.
        dialogFragment.dismissAllowingStateLoss()
    }
}
