/*
 * Shows TurnStyle entries in a RecyclerView and passes the tapped row's TurnType to onItemClicked.
 * The list starts empty, and updateDataSet swaps it in whole and redraws every row. Each holder
 * sets its icon, label and click listener on bind, with a soft haptic tap before the callback.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.core.ui.base.performSoftHapticFeedback
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.ListItemTurnBinding

internal class TurnAdapter(
    private val onItemClicked: (TurnType) -> Unit
) : RecyclerView.Adapter<TurnAdapter.TurnViewHolder>() {

    /**
     * Stays empty until updateDataSet is called, so the adapter shows zero rows before that.
     */
    private var styles = emptyList<TurnStyle>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TurnViewHolder {
        val binding = ListItemTurnBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TurnViewHolder(parent.context, binding, onItemClicked)
    }

    override fun onBindViewHolder(holder: TurnViewHolder, position: Int) {
        holder.bind(styles[position])
    }

    fun updateDataSet(styles: List<TurnStyle>) {
        this.styles = styles
        // Refreshes every row at once with no diffing, which is enough for a short, fixed list.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = styles.size

    class TurnViewHolder(
        private val context: Context,
        private val binding: ListItemTurnBinding,
        private val onItemClicked: (TurnType) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(style: TurnStyle) {
            binding.iconImageView.setImageResource(style.icon)
            binding.turnName.text = context.getText(style.nameRes)
            // The listener is set again on each bind, so a recycled row reports the type of the
            // style it shows now.
            binding.root.setOnClickListener {
                it.performSoftHapticFeedback()
                onItemClicked(style.type)
            }
        }
    }
}
