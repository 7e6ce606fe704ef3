/*
 * Feeds a RecyclerView with settings menu rows, each showing a title and icon from resource ids,
 * an optional subscription subtitle and a separator. Replacing list redraws every row, while
 * updateSubscriptionMenuItem patches the subscription row and refreshes only that position. Taps
 * go to the constructor's onItemClick callback.
 */
package io.invideo.muses.androidInvideo.settings.ui.setting

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.settings.databinding.ListSettingItemBinding
import io.invideo.muses.androidInvideo.settings.ui.setting.model.SettingMenuProperty
import io.invideo.muses.androidInvideo.settings.ui.setting.model.SubscriptionMenuProperty

class SettingMenuAdapter(
    val onItemClick: (SettingMenuProperty) -> Unit,
) : RecyclerView.Adapter<SettingMenuAdapter.SettingMenuViewHolder>() {
    var list: List<SettingMenuProperty> = mutableListOf()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            // The setter signals a whole-data change rather than per-item changes, so every
            // visible row is rebound.
            field = value; notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SettingMenuViewHolder {
        val binding =
            ListSettingItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        return SettingMenuViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: SettingMenuViewHolder,
        position: Int,
    ) {
        holder.bind(list[position], position)
    }

    override fun getItemCount(): Int = list.size

    fun updateSubscriptionMenuItem(
        planTitle: String,
        isFreeUser: Boolean,
    ) {
        // Only the first subscription row is updated, and nothing happens if there is none.
        // isSubscribed is the inverse of isFreeUser, so isFreeUser = true hides that row's
        // subtitle on rebind.
        val index = list.indexOfFirst { it is SubscriptionMenuProperty }
        if (index != -1) {
            val oldItem = list[index] as SubscriptionMenuProperty
            val newItem =
                oldItem.copy(
                    subscriptionPlanTitle = planTitle,
                    isSubscribed = !isFreeUser,
                )
            (list as MutableList<SettingMenuProperty>)[index] = newItem
            notifyItemChanged(index)
        }
    }

    inner class SettingMenuViewHolder(
        private val binding: ListSettingItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            currentMenuItem: SettingMenuProperty,
            position: Int,
        ) {
            binding.titleMenu.text = binding.root.context.getString(currentMenuItem.title)
            binding.icMenu.setImageDrawable(binding.root.context.getDrawable(currentMenuItem.icon))
            // The separator is hidden on the last row and between two rows of the same class, and
            // shown where the next row's class differs. For classes [A, A, B], rows 0 and 2 hide
            // it and row 1 shows it. The last-row check comes first, so list[position + 1] is
            // never read past the end.
            binding.separatorView.visibility =
                if (position == list.size - 1 || currentMenuItem::class.java == list[position + 1]::class.java) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            if (currentMenuItem is SubscriptionMenuProperty) {
                binding.subtitleMenu.visibility = if (!currentMenuItem.isSubscribed) View.GONE else View.VISIBLE
                binding.subtitleMenu.text = currentMenuItem.subscriptionPlanTitle
            } else {
                binding.subtitleMenu.visibility = View.GONE
            }

            // The listener captures the item bound now, so a rebind installs a listener holding
            // the current copy.
            binding.root.setOnClickListener {
                onItemClick(currentMenuItem)
            }
        }
    }
}
