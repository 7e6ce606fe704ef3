/*
 * Lists the pages of the paywall pager as a fixed set of constants. Each one bundles four resource
 * IDs: an icon, a caption string, a main background and a bottom oval background. The constants
 * carry no logic of their own. values() and ordinal follow the declaration order below, so
 * reordering entries changes any position-based lookup.
 */
package com.torrozo.videoeditor.paywall

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.torrozo.videoeditor.R

/**
 * The field and param targets put each resource-type annotation on both the constructor argument
 * and the backing field.
 */
enum class PayWallPagerEnum(
    @field:DrawableRes @param:DrawableRes val iconResId: Int,
    @field:StringRes @param:StringRes val textResId: Int,
    @field:DrawableRes @param:DrawableRes val backgroundResId: Int,
    @field:DrawableRes @param:DrawableRes val backgroundBottomResId: Int
) {
    TRANSITIONS(
        R.drawable.ic_pay_wall_page_transitions,
        R.string.pay_wall_page_transitions,
        R.drawable.drw_pay_wall_page_transitions,
        R.drawable.drw_pay_wall_page_transitions_oval
    ),
    NO_WATERMARK(
        R.drawable.ic_pay_wall_page_no_watermark,
        R.string.pay_wall_page_no_watermark,
        R.drawable.drw_pay_wall_page_no_watermark,
        R.drawable.drw_pay_wall_page_no_watermark_oval
    ),
    FILTER(
        R.drawable.ic_pay_wall_page_filter,
        R.string.pay_wall_page_filters,
        R.drawable.drw_pay_wall_page_filters,
        R.drawable.drw_pay_wall_page_filters_oval
    ),
    TEXT(
        R.drawable.ic_pay_wall_page_text,
        R.string.pay_wall_page_text,
        R.drawable.drw_pay_wall_page_text,
        R.drawable.drw_pay_wall_page_text_oval
    ),
    FREE_PACKAGE(
        R.drawable.ic_pay_wall_page_free_package,
        R.string.pay_wall_page_free_package,
        R.drawable.drw_pay_wall_page_free_package,
        R.drawable.drw_pay_wall_page_free_package_oval
    ),
    /**
     * Has its own icon and caption, but reuses the TEXT page's two background drawables.
     */
    NO_ADS(
        R.drawable.ic_ads,
        R.string.pay_wall_page_ads,
        R.drawable.drw_pay_wall_page_text,
        R.drawable.drw_pay_wall_page_text_oval
    );
}
