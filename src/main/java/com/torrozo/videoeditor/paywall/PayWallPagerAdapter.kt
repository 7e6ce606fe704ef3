/*
 * Builds each page in code when the pager asks for it, adds it to the container and returns that
 * same view as the page key. isViewFromObject compares the key by identity, and destroyItem
 * removes it.
 */
package com.torrozo.videoeditor.paywall

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter

/**
 * One page per PayWallPagerEnum entry: the feature's icon above its caption.
 */
class PayWallPagerAdapter(private val context: Context?) : PagerAdapter() {

    override fun getCount(): Int = PayWallPagerEnum.values().size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Positions index PayWallPagerEnum.values() in declaration order, matching getCount.
        val page = PayWallPagerEnum.values()[position]
        val layout = LinearLayout(container.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        layout.addView(ImageView(container.context).apply { setImageResource(page.iconResId) })
        layout.addView(TextView(container.context).apply {
            setText(page.textResId)
            gravity = Gravity.CENTER
        })
        // The pager expects instantiateItem to add the view itself.
        container.addView(layout)
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key is the view itself, so this cast holds.
        container.removeView(`object` as View)
    }
}
