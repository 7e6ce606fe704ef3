/*
 * Collects small helpers for the media graphics panels: hiding the keyboard, centring a
 * RecyclerView and notifying item changes, sending fragment results to the timeline, looking up
 * balance icons, and converting between PanelProperty and the panel-specific property enums. Both
 * emit functions post to the parent fragment manager under "timelineActionRequestKey", each
 * tagging its bundle with a timelineActionPropertyKey value. Conversions into
 * MediaLevelPropertyType and AudioPropertyType give null for unmatched properties, while the
 * reverse conversions fall back to PanelProperty.NONE.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.AudioPropertyType
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType
import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance
import io.invideo.shared.libs.gfxservice.domain.data.BalanceProperty
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelProperty

/**
 * Uses this view's window token; HIDE_NOT_ALWAYS leaves open a keyboard that was shown with
 * SHOW_FORCED.
 */
internal fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * Gives the centre in the parent's coordinates, since left and right are relative to the parent;
 * left 100 and right 500 give 300.
 */
internal fun RecyclerView.getCenterX() = left + (right - left) / 2

/**
 * Notifies each index separately, so a repeated index is notified twice and an empty call does
 * nothing.
 */
internal fun <VH : RecyclerView.ViewHolder> RecyclerView.Adapter<VH>.notifyChange(
    vararg position: Int
) {
    position.forEach { index ->
        notifyItemChanged(index)
    }
}

/**
 * If the list is already laid out with no layout pending, the work is posted straight away;
 * otherwise it waits for the next layout change. Either way it runs after children exist. Start
 * and end padding are set to half the free width beside the first child (1080 wide with a 200-wide
 * child gives 440), and top and bottom padding are reset to 0.
 */
internal fun RecyclerView.alignCenter() {
    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
        post {
            // With no children there is no width to centre on, so nothing changes.
            if (childCount == 0) return@post
            val padding = width / 2 - getChildAt(0).width / 2
            setPadding(padding, 0, padding, 0)
            scrollToPosition(0)
        }
    } else {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing the listener first makes the centring run only once.
                v.removeOnLayoutChangeListener(this)
                post {
                    if (childCount == 0) return@post
                    val padding = width / 2 - getChildAt(0).width / 2
                    setPadding(padding, 0, padding, 0)
                    scrollToPosition(0)
                }
            }
        })
    }
}

/**
 * The payload is always true, paired with the "dismissPanelRequest" property key.
 */
internal fun BottomSheetDialogFragment.emitDismissEvent() {
    parentFragmentManager.setFragmentResult(
        "timelineActionRequestKey",
        bundleOf(
            "timelineActionPropertyKey" to "dismissPanelRequest",
            "dismissPanelBundle" to true
        )
    )
}

/**
 * Only the property key is sent; the bundle carries no payload.
 */
internal fun Fragment.emitTimelineEditEvent() {
    parentFragmentManager.setFragmentResult(
        "timelineActionRequestKey",
        bundleOf(
            "timelineActionPropertyKey" to "timelineEditRequestKey"
        )
    )
}

/**
 * Grain icons come from the core UI resources, and any BalanceProperty not listed falls back to
 * the contrast icon.
 */
internal fun BalanceProperty.getIcon(): Int = when (this) {
    AdjustmentBalance.BRIGHTNESS -> R.drawable.avd_brightness
    AdjustmentBalance.SATURATION -> R.drawable.avd_saturation
    AdjustmentBalance.CONTRAST -> R.drawable.avd_contrast
    AdjustmentBalance.TINT -> R.drawable.avd_tint
    AdjustmentBalance.EXPOSURE -> R.drawable.avd_exposure
    AdjustmentBalance.HUE -> R.drawable.avd_hue
    AdjustmentBalance.OFFSET -> R.drawable.avd_offset
    AdjustmentBalance.SHADOW -> R.drawable.avd_shadow
    AdjustmentBalance.SHARPEN -> R.drawable.avd_sharpen
    AdjustmentBalance.TEMPERATURE -> R.drawable.avd_temperature
    AdjustmentBalance.VIGNETTE_RADIUS -> R.drawable.avd_vignette_radius
    AdjustmentBalance.VIGNETTE_INTENSITY -> R.drawable.avd_vignette
    AdjustmentBalance.VIBRANCE -> R.drawable.avd_vibrance
    GrainBalance.INTENSITY -> io.invideo.muses.androidInvideo.core.ui.R.drawable.ic_intensity
    GrainBalance.AMOUNT -> io.invideo.muses.androidInvideo.core.ui.R.drawable.ic_grain_amount
    else -> R.drawable.avd_contrast
}

/**
 * Extension function to map [PanelProperty] to [MediaLevelPropertyType]
 */
internal fun PanelProperty.toMediaLevelProperty() = when (this) {
    // Each of these eight cases has its inverse in toPanelStateProperty below, so a mapped value
    // survives a round trip unchanged.
    PanelProperty.FILTER -> MediaLevelPropertyType.FILTERS
    PanelProperty.EFFECT -> MediaLevelPropertyType.EFFECTS
    PanelProperty.ADJUSTMENT -> MediaLevelPropertyType.ADJUST
    PanelProperty.GRAIN -> MediaLevelPropertyType.GRAIN
    PanelProperty.MASK -> MediaLevelPropertyType.MASK
    PanelProperty.VOLUME -> MediaLevelPropertyType.VOLUME
    PanelProperty.SPEED -> MediaLevelPropertyType.SPEED
    PanelProperty.TURN -> MediaLevelPropertyType.TURN
    else -> null
}

/**
 * Extension function to map [MediaLevelPropertyType] to [PanelProperty]
 */
internal fun MediaLevelPropertyType.toPanelStateProperty() = when (this) {
    MediaLevelPropertyType.FILTERS -> PanelProperty.FILTER
    MediaLevelPropertyType.EFFECTS -> PanelProperty.EFFECT
    MediaLevelPropertyType.ADJUST -> PanelProperty.ADJUSTMENT
    MediaLevelPropertyType.GRAIN -> PanelProperty.GRAIN
    MediaLevelPropertyType.MASK -> PanelProperty.MASK
    MediaLevelPropertyType.VOLUME -> PanelProperty.VOLUME
    MediaLevelPropertyType.SPEED -> PanelProperty.SPEED
    MediaLevelPropertyType.TURN -> PanelProperty.TURN
    else -> PanelProperty.NONE
}

/**
 * Extension function to map [PanelProperty] to [AudioPropertyType]
 */
internal fun PanelProperty.toAudioPropertyType() = when (this) {
    // Only VOLUME and SPEED have audio counterparts, and both round-trip through
    // AudioPropertyType.toPanelStateProperty.
    PanelProperty.VOLUME -> AudioPropertyType.VOLUME
    PanelProperty.SPEED -> AudioPropertyType.SPEED
    else -> null
}

/**
 * Extension function to map [AudioPropertyType] to [PanelProperty]
 */
internal fun AudioPropertyType.toPanelStateProperty() = when (this) {
    AudioPropertyType.VOLUME -> PanelProperty.VOLUME
    AudioPropertyType.SPEED -> PanelProperty.SPEED
    else -> PanelProperty.NONE
}
