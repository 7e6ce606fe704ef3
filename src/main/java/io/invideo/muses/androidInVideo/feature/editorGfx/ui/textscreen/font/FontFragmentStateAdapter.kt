/*
 * Supplies one page fragment per FontCategory to a ViewPager2; until updateDataSet is called the
 * list is empty and the pager has zero pages.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.font

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.font.recent.RecentFontsFragment
import io.invideo.shared.features.font.domain.data.FontCategory

class FontFragmentStateAdapter(
    fragment: Fragment,
) : FragmentStateAdapter(fragment) {
    private var fontCategories: List<FontCategory> = emptyList()

    override fun createFragment(position: Int): Fragment {
        val categoryId = fontCategories[position].id
        // Only the category with id "RECENT" gets the recent-fonts page; every other id is handed
        // to CategoricalFontsFragment.
        return if (categoryId == RECENT_CATEGORY_ID) {
            RecentFontsFragment.newInstance()
        } else {
            CategoricalFontsFragment.newInstance(categoryId)
        }
    }

    fun updateDataSet(fontCategories: List<FontCategory>) {
        this.fontCategories = fontCategories
        notifyDataSetChanged()
    }

    override fun getItemCount() = fontCategories.size

    /**
     * Ids come from the category's hashCode rather than the position, and containsItem checks the
     * same values, so after a new list the pager can tell which existing fragments still belong to
     * a category.
     */
    override fun getItemId(position: Int): Long = fontCategories[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = fontCategories.map(FontCategory::hashCode).any { it.toLong() == itemId }

    fun getCategory(position: Int) = fontCategories[position]

    companion object {
        private const val RECENT_CATEGORY_ID = "RECENT"
    }
}
