/*
 * Shows subscription plans in a RecyclerView and marks the one whose id equals selectedPlanId.
 * Item taps travel from the view holder through onItemSelected to the onPlanClicked callback, and
 * "see features" taps go straight to onSeeFeaturesClicked with the plan id. updateSelectedPlanId
 * only stores the id and does not notify, so the caller must refresh the list afterwards to redraw
 * the selection. getSelectedPlan resolves the stored id against the current list.
 */
package io.invideo.muses.androidInvideo.feature.subscription.ui.paywallscreen1

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.feature.subscription.R
import io.invideo.muses.androidInvideo.feature.subscription.databinding.ItemPlanInfoBinding
import io.invideo.shared.features.subscription.domain.data.Plan

class PlanAdapter(
    private val onPlanClicked: (position: Int, plan: Plan) -> Unit,
    private val onSeeFeaturesClicked: (Int) -> Unit
) : RecyclerView.Adapter<PlanAdapter.PlanViewHolder>() {

    private var plans = listOf<Plan>()
    /**
     * -1 stands for no selection until updateSelectedPlanId is called.
     */
    private var selectedPlanId: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val binding =
            ItemPlanInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Passing the adapter's own onItemSelected lets every holder report clicks through a
        // single path to onPlanClicked.
        return PlanViewHolder(binding, this::onItemSelected, onSeeFeaturesClicked)
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        holder.bind(plans[position], selectedPlanId)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateDataSet(plans: List<Plan>) {
        this.plans = plans
        notifyDataSetChanged()
    }

    fun onItemSelected(position: Int, plan: Plan) {
        onPlanClicked(position, plan)
    }

    fun updateSelectedPlanId(planId: Int) {
        selectedPlanId = planId
    }

    /**
     * Returns null when no plan matches, for example before a selection is made or after
     * updateDataSet drops the selected plan.
     */
    fun getSelectedPlan(): Plan? = plans.firstOrNull { it.id == selectedPlanId }

    override fun getItemCount(): Int = plans.size

    class PlanViewHolder(
        private val binding: ItemPlanInfoBinding,
        private val onItemSelected: (position: Int, plan: Plan) -> Unit,
        private val onSeeFeaturesClicked: (Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(plan: Plan, selectedPlanId: Int) {
            val resources = binding.icTick.context?.resources

            binding.root.isSelected = plan.id == selectedPlanId

            // With one platform the name reads from the platform_only string and the second slot
            // is hidden; with two, each platform gets its own slot.
            when (plan.includesAccessTo.size) {
                1 -> {
                    binding.planPlatformOther.isGone = true
                    binding.planName.text =
                        resources?.getString(
                            R.string.platform_only,
                            plan.includesAccessTo.first()
                        )
                }

                2 -> {
                    binding.planPlatformOther.isGone = false
                    binding.planName.text = plan.includesAccessTo[0]
                    binding.planNameOther.text = plan.includesAccessTo[1]
                }
            }

            binding.textPlanName.text = plan.label
            binding.textPlanPrice.text = resources?.getString(
                R.string.plan_price, plan.currencySymbol, plan.sellingPrice
            )
            // Only the selected card shows the "see features" button.
            binding.btnSeeFeatures.isVisible = plan.id == selectedPlanId

            binding.root.setOnClickListener {
                // bindingAdapterPosition is read at click time, so the position stays current even
                // if items shift after binding.
                onItemSelected(bindingAdapterPosition, plan)
            }

            binding.btnSeeFeatures.setOnClickListener {
                onSeeFeaturesClicked(plan.id)
            }
        }
    }
}
