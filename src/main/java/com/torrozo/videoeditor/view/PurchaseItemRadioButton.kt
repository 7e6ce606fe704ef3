/*
 * A ConstraintLayout row that shows one subscription offer and switches between a normal and a
 * selected look. After inflation it finds its child views by id. setPurchaseDetails then fills the
 * period label and price from a SkuDetails, and setActive swaps the background drawable. Each
 * child reference stays null if the layout has no view with that id, so every write checks it
 * first.
 */
package com.torrozo.videoeditor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.SkuDetails
import com.torrozo.videoeditor.R
import kotlin.math.abs

class PurchaseItemRadioButton : ConstraintLayout {
    /**
     * These child references stay null until onFinishInflate runs, and stay null afterwards if the
     * inflated layout lacks the matching id.
     */
    private var mBestValueView: TextView? = null
    private var mPurchasePriceWithoutPromo: TextView? = null
    private var mContainerPromo: FrameLayout? = null
    private var mPurchaseLenSecondPart: TextView? = null
    private var mPurchasePrice: TextView? = null
    private var mBackground: LinearLayout? = null

    private var valueMonth: Float = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Runs once the XML children are attached, so the lookups here can find them. Calls to
     * setPurchaseDetails or setActive made before this point find every reference null and change
     * nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mBestValueView = findViewById<TextView>(R.id.best_value_text)
        mPurchasePriceWithoutPromo = findViewById<TextView>(R.id.purchase_original_value)
        mContainerPromo = findViewById<FrameLayout>(R.id.view_promo)
        mPurchaseLenSecondPart = findViewById<TextView>(R.id.purchase_len_part_two)
        mPurchasePrice = findViewById<TextView>(R.id.purchase_price)
        mBackground = findViewById<LinearLayout>(R.id.button)
    }

    fun setMonthValue(valueMonth: Float) {
        this.valueMonth = valueMonth
    }

    private fun calculatePercentRelativeMonth(valueMonth: Float, valueYear: Float) {
        if (valueMonth > 0) {
            val percent: Int =
                Math.round((valueMonth - (valueYear / valueYear) * 100))

            if (mBestValueView != null)
                mBestValueView!!.text = String.format(
                    "%s %s", context.getText(R.string.pay_wall_save).toString(),
                    (abs(percent).toString() + "%")
                )

        }
    }

    /**
     * subscriptionPeriod is an ISO 8601 duration. Only P1M, P1W and P1Y pick a period label,
     * compared case-insensitively. Any other period leaves the previous label in place, while the
     * price text is set in every case.
     */
    fun setPurchaseDetails(skuDetails: SkuDetails) {
        if (skuDetails.subscriptionPeriod.equals("P1M", ignoreCase = true)) {
            val purchase_len_month: Int = R.string.purchase_len_month
            if (mPurchaseLenSecondPart != null) {
                mPurchaseLenSecondPart!!.setText(purchase_len_month)
            }
        } else if (skuDetails.subscriptionPeriod.equals(
                "P1W",
                ignoreCase = true
            )
        ) {
            val pay_wall_week: Int = R.string.pay_wall_week
            if (mPurchaseLenSecondPart != null) {
                mPurchaseLenSecondPart!!.setText(pay_wall_week)
            }
        } else if (skuDetails.subscriptionPeriod.equals(
                "P1Y",
                ignoreCase = true
            )
        ) {
            val pay_wall_year: Int = R.string.pay_wall_year
            if (mPurchaseLenSecondPart != null) mPurchaseLenSecondPart!!.setText(
                pay_wall_year
            )
        }
        if (mPurchasePrice != null) {
            // price is the store's already formatted price string, shown as it is.
            mPurchasePrice!!.setText(skuDetails.price)
        }
    }

    /**
     * false selects the normal drawable and true the selected one. Each call replaces whichever
     * background was set before.
     */
    fun setActive(active: Boolean) {
        if (!active) {
            if (mBackground != null) {
                mBackground!!.setBackgroundResource(R.drawable.drw_purchase_btn_normal)
            }
        } else {
            if (mBackground != null) {
                mBackground!!.setBackgroundResource(R.drawable.drw_purchase_btn_selected)
            }
        }
    }

    // Converts a price in micro-units to a regular amount
    private fun getPriceAmount(priceAmountInMicroUs: Long): Float {
        // Divides the micro-units by one million as a Double before narrowing to Float, so 4990000
        // gives 4.99.
        return (priceAmountInMicroUs.toDouble() / 1000000).toFloat()
    }
}
