/*
 * Holds the editable properties of one media clip as a mutable, serializable data class, along
 * with constants for media type values and a default minimum speed. The defaults describe a video
 * clip with no id, with split and delete enabled, empty adjustment maps and nothing applied.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data

import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance
import io.invideo.shared.libs.gfxservice.domain.data.DefocusBalance
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance
import kotlinx.serialization.Serializable

/**
 * Every property is a var with a default, so an instance can be built with no arguments and
 * changed in place. The HashMap fields are also mutable, and copy() shares them between the
 * copies.
 */
@Serializable
data class MediaPanelProperties(
    var clipId: String = "none",
    var isSplitEnable: Boolean = true,
    var isDeleteEnable: Boolean = true,
    var adjustmentMap: HashMap<AdjustmentBalance, Float> = hashMapOf(),
    var deFocusMap: HashMap<DefocusBalance, Float> = hashMapOf(),
    var grainMap: HashMap<GrainBalance, Float> = hashMapOf(),
    var appliedFilter: Pair<String, Float>? = null,
    var appliedEffect: String? = null,
    var appliedMaskId: String? = null,
    var appliedVolume: Float? = null,
    var appliedSpeed: Float? = null,
    var mediaType: String = "VIDEO",
    var minAllowSpeed: Float? = DEFAULT_MIN_ALLOWED_SPEED,
    var isBaseMedia: Boolean = true,
)

/**
 * The default mediaType repeats this value as a literal instead of referring to it.
 */
internal const val VALUE_MEDIA_VIDEO = "VIDEO"
internal const val VALUE_MEDIA_IMAGE = "PHOTO"
/**
 * Matches the literal default of clipId.
 */
internal const val NONE = "none"

/**
 * Serves as the default for minAllowSpeed, though that field can still be set to null.
 */
internal const val DEFAULT_MIN_ALLOWED_SPEED = 0.1F
