/*
 * Displays a list of tune-balance items and tracks one highlighted position. Each row shows the
 * item's name, an icon chosen from its property, and a circular progress animated to its
 * intensity. Assigning a new list redraws every row, while highlighting passes only the old and
 * new positions to notifyChange. Clicks go to the constructor callback with the row's adapter
 * position and its item.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.balance

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.ListItemBaseTuneBalanceBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.getIcon
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.notifyChange
import io.invideo.shared.libs.gfxservice.domain.data.BalanceProperty
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalanceWithIntensity

@Suppress("NotifyDataSetChanged")
class BaseTuneBalanceAdapter<T : BalanceProperty>(
    private val onItemClicked: (Int, TuneBalanceWithIntensity<T>) -> Unit
) : RecyclerView.Adapter<BaseTuneBalanceAdapter<T>.ViewHolder>() {

    /**
     * A value of -1 means no row is highlighted. The highlight() getter returns null for -1 and
     * for any other index outside the list.
     */
    var highlightPosition = -1
    var list = listOf<TuneBalanceWithIntensity<T>>()
        set(value) {
            field = value
            // The old and new lists are not compared, and highlightPosition is kept as it is.
            // After a swap it may point to a different item or past the end.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListItemBaseTuneBalanceBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size

    fun getItemAt(position: Int): TuneBalanceWithIntensity<T> {
        return list[position]
    }

    fun highlight(position: Int) {
        val oldPosition = highlightPosition
        highlightPosition = position
        // highlightPosition is updated before the notify, so any rebound row reads the new value
        // when it works out its selected state.
        notifyChange(oldPosition, position)
    }

    fun highlight(): TuneBalanceWithIntensity<T>? {
        if (highlightPosition !in list.indices) return null
        return list[highlightPosition]
    }

    inner class ViewHolder(
        private val binding: ListItemBaseTuneBalanceBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: TuneBalanceWithIntensity<T>) {
            binding.apply {
                nameTextView.text = item.tuneBalance.name
                iconImageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        root.context,
                        item.tuneBalance.property.getIcon(),
                    )
                )
                // Selection is worked out again on every bind, so a reused row never keeps a
                // highlight from its earlier position.
                root.isSelected = adapterPosition == highlightPosition

                circularProgress.animateProgress(item.intensity)

                // adapterPosition is read when the click happens, not when the row is bound, so
                // the callback gets the row's current position.
                root.setOnClickListener {
                    onItemClicked(adapterPosition, item)
                }
            }
        }
    }
}
