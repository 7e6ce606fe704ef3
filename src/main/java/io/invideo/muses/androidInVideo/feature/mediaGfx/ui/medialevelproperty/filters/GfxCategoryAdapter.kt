/*
 * Binds a list of gfx categories. Each row shows the category name, a selected state on the text
 * and a blue indicator when the category holds the applied item. Selection and the applied marker
 * are tracked separately, each by id and by row position, so a change can redraw only the old and
 * new rows. A click passes the category and the position it was bound at to onItemClicked.
 * Positions given to the update methods are expected to be indexes into gfxCategories.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.filters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.ItemFilterCatergoryBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.notifyChange
import io.invideo.shared.libs.gfxservice.domain.data.GfxCategory

class GfxCategoryAdapter(private val onItemClicked: (GfxCategory, Int) -> Unit) : RecyclerView.Adapter<GfxCategoryAdapter.GfxCategoryViewHolder>() {

    var gfxCategories : List<GfxCategory> = listOf()
    var selectedFilterCategoryId : String? = null
    /**
     * Row of the selected category; NO_POSITION until the first selection.
     */
    private var currentSelectedPosition = RecyclerView.NO_POSITION
    private var previousSelectedPosition = currentSelectedPosition
    private var appliedCategoryId: String? = null
    private var appliedCategoryPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GfxCategoryViewHolder {
        val binding = ItemFilterCatergoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GfxCategoryViewHolder(binding, onItemClicked)
    }

    override fun onBindViewHolder(holder: GfxCategoryViewHolder, position: Int) {
        // Both markers are checked by id at bind time, so any rebind shows the current state.
        holder.bind(position, gfxCategories[position], appliedCategoryId, selectedFilterCategoryId)
    }

    override fun getItemCount(): Int = gfxCategories.size

    fun updateDataSet(gfxCategories: List<GfxCategory>) {
        this.gfxCategories = gfxCategories
        notifyDataSetChanged()
    }

    fun updateSelectedFilterCategory(selectedFilterCategoryId: String?, position: Int) {
        // Choosing the same id again returns early, leaving both stored positions and the rows
        // untouched.
        if (this.selectedFilterCategoryId == selectedFilterCategoryId) return
        this.selectedFilterCategoryId = selectedFilterCategoryId
        previousSelectedPosition = currentSelectedPosition
        currentSelectedPosition = position
        // Both the newly selected row and the previously selected row are passed to notifyChange.
        notifyChange(currentSelectedPosition, previousSelectedPosition)
    }

    /**
     * There is no early return, so the old and new applied rows are always rebound. For example,
     * moving the applied category from row 2 to row 5 rebinds rows 2 and 5.
     */
    fun updateAppliedCategory(categoryId: String?, position: Int) {
        this.appliedCategoryId = categoryId
        notifyItemChanged(appliedCategoryPosition)
        appliedCategoryPosition = position
        notifyItemChanged(appliedCategoryPosition)
    }

    class GfxCategoryViewHolder(
        private val binding: ItemFilterCatergoryBinding,
        private val onCategoryClicked: (GfxCategory, Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int, filterCategory: GfxCategory, appliedCategoryId: String?, selectedFilterCategoryId: String?) {
            binding.txtFilterCategory.isSelected = filterCategory.id == selectedFilterCategoryId
            // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not
            // shift.
            binding.blueIndicator.visibility = if (filterCategory.id == appliedCategoryId) View.VISIBLE else View.INVISIBLE
            binding.txtFilterCategory.text = filterCategory.name
            binding.root.setOnClickListener {
                // The position is captured at bind time and passed back unchanged on click.
                onCategoryClicked.invoke(filterCategory, position)
            }
        }
    }
}
