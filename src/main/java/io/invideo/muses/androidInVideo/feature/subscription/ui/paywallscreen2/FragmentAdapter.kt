/*
 * Supplies ViewPager2 with one FeaturesFragment page per platform entry for a fixed plan. The page
 * count follows the list given to updateDataSet. Each page receives only its position and planId,
 * and looks up its own features by index.
 */
package io.invideo.muses.androidInvideo.feature.subscription.ui.paywallscreen2

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import io.invideo.shared.features.subscription.domain.data.PlatformWiseFeatures

class FragmentAdapter(
    fragment: Fragment, val planId: Int
) :FragmentStateAdapter(fragment) {

    /**
     * These keys must match the ones FeaturesFragment reads, or its arguments arrive empty.
     */
    companion object {
        private const val PLAN_ID = "planId"
        private const val PLATFORM_INDEX = "platformIndex"
    }

    private var platforms: List<PlatformWiseFeatures> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun updateDataSet(platforms: List<PlatformWiseFeatures>) {
        this.platforms = platforms
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int =
        platforms.size

    override fun createFragment(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putInt(PLAN_ID, planId)
        bundle.putInt(PLATFORM_INDEX, position)
        val fragment = FeaturesFragment()
        fragment.arguments = bundle
        return fragment
    }

}
