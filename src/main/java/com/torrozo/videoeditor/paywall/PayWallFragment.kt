/*
 * Shows a paywall screen that pairs an auto-advancing intro pager with a list of subscription
 * products and starts the purchase flow for the chosen one. onCreateView builds the pager, its two
 * crossfading backgrounds, the page indicators and the product list before wiring the buttons.
 * Pager scroll callbacks drive the background transitions, and each page selection restarts a
 * five-second timer that advances the pager. The product adapter reports the chosen product back
 * through updateViews, which sets the button label and remembers the product. A confirmed
 * purchase, or an existing one found on open, closes the screen through the back action.
 */
package com.torrozo.videoeditor.paywall

import android.accounts.Account
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.common.AccountPicker
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.adapters.BillingAdapter
import com.torrozo.videoeditor.billing.BillingManager
import com.torrozo.videoeditor.fragments.ActionFragment
import com.torrozo.videoeditor.interfaces.ActionId
import com.torrozo.videoeditor.interfaces.ActionListener
import com.torrozo.videoeditor.util.SystemUtils
import com.torrozo.videoeditor.view.DrawableTransitionBackgroundView
import kotlinx.coroutines.launch
import java.util.ArrayList

class PayWallFragment : ActionFragment(), ViewPager.OnPageChangeListener,
    BillingManager.OnPurchaseEnds, BillingAdapter.OnProductChecked {
    private lateinit var mPayWallPagerAdapter: PayWallPagerAdapter
    private lateinit var mPayWallViewPager: ViewPager
    private lateinit var mAdapterBilling: BillingAdapter
    private lateinit var background: DrawableTransitionBackgroundView
    private lateinit var oval: DrawableTransitionBackgroundView
    private lateinit var mRecyclerProducts: RecyclerView
    private var mPagesIndicators: Array<View> = emptyArray()
    /**
     * Set only by updateViews and read when a purchase is confirmed, so it stays null if no
     * product was ever reported as chosen.
     */
    private var skuSelected: SkuDetails? = null

    private val mHandler: Handler = Handler()
    /**
     * Wraps around after the last page: with seven pages, page 6 moves to (6 + 1) % 7 = 0.
     */
    private val mNextPageRunnable = Runnable {
        val currentPage = (mPayWallViewPager.currentItem + 1) % mPayWallPagerAdapter.count
        mPayWallViewPager.setCurrentItem(currentPage, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_be_a_pro, container, false)

        // Must run before initButtonsAction, because that method reads mAdapterBilling, which is
        // created here.
        initPayWallViewPager(rootView)
        initButtonsAction(rootView)

        return rootView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        App.get().tagManager.trackEvent("af_open_paywall")
    }

    private fun initButtonsAction(view: View) {
        view.findViewById<Button>(R.id.free_trial_button).setOnClickListener {
            App.get().tagManager.trackEvent("af_add_to_wishlist")
            // With no product selected the click only records the event. A null client also skips
            // the flow silently.
            val sku = mAdapterBilling.getSelectedProduct()
            if(sku != null) {
                val flowParams = BillingFlowParams.newBuilder().setSkuDetails(sku).build()
                App.get().billingManager.getClient(this)?.launchBillingFlow(requireActivity(), flowParams)
            }
        }
        view.findViewById<Button>(R.id.no_button).setOnClickListener {
            onBackPressed()
        }
        view.findViewById<TextView>(R.id.terms_of_use).setOnClickListener {
            SystemUtils.openLink(requireContext(),"https://company.example/terms-and-conditions/")
        }
        view.findViewById<TextView>(R.id.privacy_policy).setOnClickListener {
            SystemUtils.openLink(requireContext(),"https://company.example/privacy-policy/")
        }
        view.findViewById<ImageView>(R.id.ic_menu).setOnClickListener {
            // Only SERVICE_MISSING gets the toast; any other result still opens the account
            // picker.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext()) == ConnectionResult.SERVICE_MISSING) {
                Toast.makeText(context, R.string.google_play_service_unavailable, Toast.LENGTH_LONG).show()
            } else {
                // These keys are the ones onActivityResult writes, so the last account picked is
                // offered again next time.
                val selectedAcc = App.get().projectSp.getString("authAccount", "")
                val selectedType = App.get().projectSp.getString("accountType", "")
                // Preselect the stored account only when both its name and type are known
                val accountPicker = if (selectedAcc.isNullOrEmpty() || selectedType.isNullOrEmpty()) AccountPicker.newChooseAccountIntent(null, null, null, true, null, null, null, null)
                else AccountPicker.newChooseAccountIntent(Account(selectedAcc, selectedType), null, null, true, null, null, null, null)
                startActivityForResult(accountPicker, GOOGLE_PICKER_REQUEST_CODE)
            }
        }
       // Hides the purchase button when the billing manager had no products of the three listed
       // periods.
       if (mAdapterBilling.items.isEmpty()) {
           view.findViewById<Button>(R.id.free_trial_button).visibility = View.GONE
       }
    }
    /**
     * Saves the picked account's name and type so the next picker opens with it preselected.
     * Cancelled picks change nothing, and missing extras are stored as null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GOOGLE_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val ACCOUNT_KEY = "authAccount"
            val TYPE_KEY = "accountType"
            val accountName = data?.getStringExtra(ACCOUNT_KEY)
            val accountType = data?.getStringExtra(TYPE_KEY)
            App.get().projectSp.edit().putString(ACCOUNT_KEY, accountName).apply()
            App.get().projectSp.edit().putString(TYPE_KEY, accountType).apply()
        }
    }

    /**
     * Turns a price in millionths into a decimal string, e.g. 4990000 becomes "4.99".
     */
    private fun getPriceAmount(priceAmount: Long): String {
        val micros = 1000000.toDouble()
        return (priceAmount/micros).toString()
    }

    /**
     * When pro is true, reports the trial with the remembered product's price, if any, then closes
     * the paywall. Otherwise nothing happens.
     */
    override fun userHasFilmrPro(pro: Boolean, orderId: String) {
        if(pro) {
            skuSelected?.let {
                App.get().tagManager.trackStartTrial(getPriceAmount(it.priceAmountMicros), it.priceCurrencyCode, orderId)
            }
            onBackPressed()
        }
    }

    private fun initPayWallViewPager(view: View) {
        // Both transition views and the pager start on this page, so the background and oval match
        // the visible page from the first frame.
        val startPage = arguments?.getInt("start_page", 0) ?: 0
        oval = view.findViewById(R.id.oval)
        background = view.findViewById(R.id.view_pager_background)
        // Adds one drawable per enum entry in enum order, so drawable index i lines up with pager
        // page i.
        for (i in PayWallPagerEnum.values().indices) {
            oval.addDrawable(PayWallPagerEnum.values()[i].backgroundBottomResId)
            background.addDrawable(PayWallPagerEnum.values()[i].backgroundResId)
        }
        oval.setCutHalfFromTop()
        oval.setCurrentDrawable(startPage, true)
        background.setCurrentDrawable(startPage, true)
        mPagesIndicators = arrayOf(
                view.findViewById(R.id.intro_indicator_0),
                view.findViewById(R.id.intro_indicator_1),
                view.findViewById(R.id.intro_indicator_2),
                view.findViewById(R.id.intro_indicator_3),
                view.findViewById(R.id.intro_indicator_4),
                view.findViewById(R.id.intro_indicator_5),
                view.findViewById(R.id.intro_indicator_6))
        mPayWallPagerAdapter = PayWallPagerAdapter(context)
        mPayWallViewPager = view.findViewById(R.id.view_pager)
        mPayWallViewPager.adapter = mPayWallPagerAdapter
        mPayWallViewPager.setPageTransformer(false, PayWallPageTransformer())
        mPayWallViewPager.addOnPageChangeListener(this)
        mPayWallViewPager.currentItem = startPage
        updateIndicators(startPage)

        mRecyclerProducts = view.findViewById(R.id.listProducts)
        mAdapterBilling = BillingAdapter(getInOrder(App.get().billingManager.productList),requireContext(), this)
        mRecyclerProducts.adapter = mAdapterBilling

        // Bound to the view lifecycle, so the check is cancelled when the view is destroyed. If a
        // purchase already exists, the paywall closes immediately.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            if(App.get().billingManager.checkPurchases()){
                onBackPressed()
            }
        }
    }

    // Weekly plans first; the "carnaval" bundle lists monthly before yearly
    fun getInOrder(list: ArrayList<SkuDetails>): ArrayList<SkuDetails> {
        val inOrder = arrayListOf<SkuDetails>()

        if(App.get().firebaseManager.isActiveBundle("carnaval")){
            list.forEach { if(it != null && it.subscriptionPeriod.equals("P1W", ignoreCase = true)) inOrder.add(it) }
            list.forEach { if(it != null && it.subscriptionPeriod.equals("P1M", ignoreCase = true)) inOrder.add(it) }
            list.forEach { if(it != null && it.subscriptionPeriod.equals("P1Y", ignoreCase = true)) inOrder.add(it) }
        }else {
            list.forEach { if(it != null && it.subscriptionPeriod.equals("P1W", ignoreCase = true)) inOrder.add(it) }
            list.forEach { if(it != null && it.subscriptionPeriod.equals("P1Y", ignoreCase = true)) inOrder.add(it) }
            list.forEach { if(it != null && it.subscriptionPeriod.equals("P1M", ignoreCase = true)) inOrder.add(it) }
        }

        return inOrder
    }

    /**
     * Marks exactly one indicator as selected. A position outside 0..6 leaves all seven
     * unselected.
     */
    private fun updateIndicators(position: Int) {
        for (i in mPagesIndicators.indices) {
            mPagesIndicators[i].isSelected = (i == position)
        }
    }

    override fun getFragmentTag(): String {
        return javaClass.simpleName
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Feeds the page index and the fraction scrolled toward the next page to both views, so they
     * blend in step with the finger.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        background.setTransitionProgress(position, positionOffset)
        oval.setTransitionProgress(position, positionOffset)
    }

    override fun onPageSelected(position: Int) {
        updateIndicators(position)
        // Removing the pending advance before posting keeps at most one timer queued, so a manual
        // swipe resets the countdown to the full five seconds.
        mHandler.removeCallbacks(mNextPageRunnable)
        mHandler.postDelayed(mNextPageRunnable, 5000)
    }

    /**
     * The parent gets the first chance to consume back. Otherwise the back action goes to the
     * listener, and the method returns true in both cases.
     */
    override fun onBackPressed(): Boolean {
        if (super.onBackPressed()) {
            return true
        }
        onAction(ActionId.ACTION_FRAGMENT_BACK)
        return true
    }

    /**
     * Called with the product the adapter reports as chosen. A free trial of 3 or 7 days puts the
     * day count into the label; any other trial period shows the plain buy label.
     */
    override fun updateViews(sku: SkuDetails) {
        skuSelected = sku
        val freeForTrial = getIntDaysFree(sku.freeTrialPeriod)
        if(freeForTrial > 0) {
            val freeForText = resources.getString(R.string.freeforbutton, freeForTrial)
            view?.findViewById<Button>(R.id.free_trial_button)?.text = freeForText
        } else {
            view?.findViewById<Button>(R.id.free_trial_button)?.text = getString(R.string.buy)
        }
    }

    /**
     * Only the exact strings P3D and P7D are recognised, so a trial of P1W, for example, yields 0.
     */
    private fun getIntDaysFree(freeTrialPeriod: String): Int {
        if("P3D" == freeTrialPeriod) {
            return 3
        }else if ("P7D" == freeTrialPeriod) {
            return 7
        }
        return 0
    }

    class PayWallPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            // The alpha falls with distance from the centre: a page at 0.5 gets alpha 0.5, and a
            // page at 1 gets alpha 0.
            val alpha = Math.abs(position)
            if (position >= -1 || position <= 1 && position != 0f) {
                page.alpha = 1 - alpha
            }
        }
    }

    companion object {
        private const val GOOGLE_PICKER_REQUEST_CODE = 11

        /**
         * The listener receives the ACTION_FRAGMENT_BACK action sent by onBackPressed.
         */
        fun newInstance(actionListener: ActionListener): PayWallFragment {
            val fragment = PayWallFragment()
            fragment.actionListener = actionListener
            return fragment
        }
    }
}
