/*
 * Lists subscription products as radio-style rows in a RecyclerView and tracks one selected
 * SkuDetails. A click stores the product, tells the OnProductChecked listener and redraws every
 * row, so only the selected row shows as active. Binding also carries the monthly price forward to
 * the yearly row through the shared value field.
 */
package com.torrozo.videoeditor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.view.PurchaseItemRadioButton

class BillingAdapter(
    var items: ArrayList<SkuDetails>,
    private val context: Context,
    val onProductChecked: OnProductChecked
) : RecyclerView.Adapter<BillingAdapter.ViewHolderBill>() {

    private var value: Float = 0f
    private var selectedSku: SkuDetails? = null

    init {
        // Preselects the second product when there are at least two. With fewer, nothing is
        // selected until a click.
        if (items.isNotEmpty() && items.size > 1) selectedSku = items[1]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolderBill(val view: PurchaseItemRadioButton) : RecyclerView.ViewHolder(view) {
        fun bind(skuDetail: SkuDetails) {
            view.apply {
                setPurchaseDetails(skuDetail)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBill {
        val view =
            LayoutInflater.from(context).inflate(R.layout.purchase_radio_button, parent, false)
        // The layout's root view must be a PurchaseItemRadioButton, or this cast throws.
        return ViewHolderBill(view as PurchaseItemRadioButton)
    }

    override fun onBindViewHolder(holder: ViewHolderBill, position: Int) {
        items[position].let { skuDetails ->
            holder.view.apply {
                // Rebinding all rows after a click is what clears the previous row's active state.
                setOnClickListener {
                    selectedSku = skuDetails
                    onProductChecked.updateViews(skuDetails)
                    notifyDataSetChanged()
                }

                if (skuDetails == selectedSku) {
                    setActive(true)
                    // The listener also fires on every bind of the selected row, not only on
                    // clicks.
                    onProductChecked.updateViews(skuDetails)
                } else {
                    setActive(false)
                }
                // The yearly row gets the last monthly price bound. If the yearly row is bound
                // first, it gets 0f.
                if (skuDetails.subscriptionPeriod == "P1M") {
                    this@BillingAdapter.value = getPriceAmount(skuDetails.priceAmountMicros)
                } else if (skuDetails.subscriptionPeriod == "P1Y") {
                    holder.view.setMonthValue(this@BillingAdapter.value)
                }
            }
            holder.bind(skuDetails)
        }
    }

    interface OnProductChecked {
        fun updateViews(sku: SkuDetails)
    }

    fun getSelectedProduct(): SkuDetails? {
        return selectedSku
    }

    /**
     * Converts micros to units, e.g. 4990000 becomes 4.99f.
     */
    private fun getPriceAmount(priceAmount: Long): Float {
        return (priceAmount.toDouble() / 1000000).toFloat()
    }


}
