/*
 * Dispatches the results a media graphics editing screen posts back as Android Bundles onto a
 * MediaGfxActionDelegate. The string under "mediaGfxProperty" picks the request kind. Each branch
 * reads its own keys, decodes any JSON payloads with kotlinx.serialization into gfx model or
 * analytics types, and makes at most one delegate call. The helper keeps no state, so each Bundle
 * is handled on its own. When required data is missing, handling stops quietly, but malformed JSON
 * throws out of onResultReceived.
 */
package io.invideo.muses.androidInVideo.feature.timeline.helpers

import android.os.Bundle
import io.invideo.muses.androidInVideo.feature.timeline.delegates.MediaGfxActionDelegate
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel
import io.invideo.shared.libs.timelineinteraction.data.DEFAULT_GRAIN_ANALYTICS_INFO
import io.invideo.shared.libs.timelineinteraction.data.DefocusGfxModel
import io.invideo.shared.libs.timelineinteraction.data.EffectAnalyticsMetadata
import io.invideo.shared.libs.timelineinteraction.data.EffectGfxModel
import io.invideo.shared.libs.timelineinteraction.data.FilterAnalyticsMetadata
import io.invideo.shared.libs.timelineinteraction.data.FilterGfxModel
import io.invideo.shared.libs.timelineinteraction.data.GrainAnalyticsInfo
import io.invideo.shared.libs.timelineinteraction.data.GrainGfxModel
import io.invideo.shared.libs.timelineinteraction.data.MaskGfxModel
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.TransitionAnalyticsMetadata
import io.invideo.shared.libs.timelineinteraction.data.TransitionGfxModel
import io.invideo.shared.libs.timelineinteraction.data.TurnAction
import kotlinx.serialization.json.Json

/**
 * Holds only the injected delegate, which receives every decoded request; all timeline changes
 * happen there, not here.
 */
class MediaGfxFragmentResultHelper(private val mediaGfxActionDelegate: MediaGfxActionDelegate) {
    /**
     * Called once per delivered result. Property names that match no branch fall to the empty else
     * and do nothing. Every key read below is matched exactly, including case, so senders must use
     * these same strings.
     */
    fun onResultReceived(bundle: Bundle) {
        val property = bundle.getString("mediaGfxProperty")
        // A Bundle with no property string is ignored as a whole.
        property?.let {
            when (it) {
                "turnRequest" -> {
                    // The cast needs the entry to be present and to hold a TurnAction. An absent
                    // or differently typed entry makes it throw rather than skip.
                    val turnAction = bundle.getSerializable("turnBundle") as TurnAction
                    mediaGfxActionDelegate.applyTurnProperty(turnAction)
                }

                "replaceMediaInfo" -> {
                    // When "mediaData" is absent, the Elvis return leaves onResultReceived
                    // entirely, so replaceMedia is never called. Present but invalid JSON throws
                    // from decodeFromString instead.
                    mediaGfxActionDelegate.replaceMedia(
                        Json.decodeFromString(
                            Media.serializer(),
                            bundle.getString("mediaData") ?: return
                        ))
                }
                "speedRequest" -> {
                    // Arguments are read in order. Speed falls back to 0f and isScrollEnd to false
                    // when absent, but a missing clip id returns before applySpeed runs, which
                    // makes the clip id the only required field.
                    mediaGfxActionDelegate.applySpeed(
                        bundle.getFloat("speed"),
                        bundle.getBoolean("isScrollEnd"),
                        Identifier.from(bundle.getString("keyClipIdentifier") ?: return)
                        )
                }

                "volumeApplyAllRequest" -> {
                    // An absent value reads as 0f, and that 0f is still passed to
                    // applyVolumeToAll.
                    mediaGfxActionDelegate.applyVolumeToAll(bundle.getFloat("volumeApplyAllBundle"))
                }

                "effectRequest" -> {
                    // When the effect JSON is absent, return@let leaves the outer property let and
                    // skips the rest of this branch. Because the when is the last statement, this
                    // ends the call just as a plain return would.
                    val model = bundle.getString("effectData")?.let { data ->
                        Json.decodeFromString(EffectGfxModel.serializer(), data)
                    } ?: return@let
                    // getString with a default returns NONE when the key is missing, so the check
                    // below drops the effect when no clip id was sent.
                    val clipIdString = bundle.getString("clipIdBundle", NONE)
                    if (clipIdString != NONE) {
                        // Analytics metadata is optional and is passed as null when absent. Its
                        // key starts with a capital letter, unlike the filter analytics key.
                        mediaGfxActionDelegate.applyEffect(
                            Identifier.from(clipIdString),
                            model,
                            bundle.getString("EffectAnalyticsMetadata")?.let { data ->
                                Json.decodeFromString(EffectAnalyticsMetadata.serializer(), data)
                            }
                        )
                    }
                }

                "effectApplyAllRequest" -> {
                    // Follows the same decode-or-stop pattern as the single effect branch, but
                    // reads no clip id, because the model goes to applyAllEffect.
                    val model = bundle.getString("effectApplyAllData")?.let { data ->
                        Json.decodeFromString(
                            EffectGfxModel.serializer(),
                            data
                        )
                    } ?: return@let
                    mediaGfxActionDelegate.applyAllEffect(
                        model,
                        bundle.getString("EffectAnalyticsMetadata")?.let { data ->
                            Json.decodeFromString(EffectAnalyticsMetadata.serializer(), data)
                        }
                    )
                }

                "removeEffectRequest" -> {
                    val value = bundle.getBoolean("removeEffectData", false)
                    // Removal depends only on the clip id. With no id sent, nothing is removed.
                    val clipIdString = bundle.getString("clipIdBundle", NONE)
                    if (clipIdString != NONE) {
                        mediaGfxActionDelegate.removeEffect(Identifier.from(clipIdString))
                    }
                }

                "toggleEffectRequest" -> {
                    // An absent flag reads as false, and false is passed on.
                    val value = bundle.getBoolean("toggleEffectBundle")
                    mediaGfxActionDelegate.toggleEffectPreview(value)
                }

                "filterRequest" -> {
                    // When the filter JSON is absent, the branch stops before any other key is
                    // read.
                    val model = bundle.getString("filterData")?.let { data ->
                        Json.decodeFromString(FilterGfxModel.serializer(), data)
                    } ?: return@let
                    // Falls back to false when not sent.
                    val scrollState = bundle.getBoolean("scrollState",false)
                    val clipIdString = bundle.getString("clipIdBundle", NONE)
                    // Analytics are decoded before the clip id check. Malformed analytics JSON
                    // therefore throws even when the clip id is missing and nothing would be
                    // applied.
                    val filterAnalyticsMetadata =
                        bundle.getString("filterAnalyticsMetadata")?.let { data ->
                            Json.decodeFromString(
                                FilterAnalyticsMetadata.serializer(),
                                data
                            )
                        }
                    if (clipIdString != NONE) {
                        mediaGfxActionDelegate.applyFilter(
                            Identifier.from(
                                clipIdString
                            ), model, scrollState, filterAnalyticsMetadata

                        )
                    }
                }

                "filterRequestApplyAll" -> {
                    // Reads its own "filterDataApplyAll" key but shares the
                    // "filterAnalyticsMetadata" key with the single-clip filter branch.
                    val model = bundle.getString("filterDataApplyAll")?.let { data ->
                        Json.decodeFromString(FilterGfxModel.serializer(), data)
                    } ?: return@let
                    mediaGfxActionDelegate.applyAllFilter(
                        model,
                        bundle.getString("filterAnalyticsMetadata")?.let { data ->
                            Json.decodeFromString(FilterAnalyticsMetadata.serializer(), data)
                        }
                    )
                }

                "removeFilterRequest" -> {
                    val value = bundle.getBoolean("removeFilterData", false)
                    val clipIdString = bundle.getString("clipIdBundle", NONE)
                    if (clipIdString != NONE) {
                        mediaGfxActionDelegate.removeFilter(Identifier.from(clipIdString))
                    }
                }

                "updateFilterIntensityRequest" -> {
                    // Reads the same "filterData" key as filterRequest but routes to
                    // updateFilterIntensity, so only the property string tells the two requests
                    // apart.
                    val model = bundle.getString("filterData")?.let { data ->
                        Json.decodeFromString(FilterGfxModel.serializer(), data)
                    } ?: return@let
                    val clipIdString = bundle.getString("clipIdBundle", NONE)
                    if (clipIdString != NONE) {
                        mediaGfxActionDelegate.updateFilterIntensity(
                            Identifier.from(
                                clipIdString
                            ), model
                        )
                    }
                }

                "defocusRequest" -> {
                    // Unlike filters and effects, defocus takes no clip id; only the model and the
                    // slider flag reach the delegate.
                    val model = bundle.getString("defocusBundle")?.let { data ->
                        Json.decodeFromString(DefocusGfxModel.serializer(), data)
                    } ?: return@let
                    // Falls back to false when not sent.
                    val sliderScrollState = bundle.getBoolean("sliderScrollState",false)
                    mediaGfxActionDelegate.applyDefocus(model,sliderScrollState)
                }

                "defocusApplyAllRequest" -> {
                    val value = bundle.getBoolean("defocusApplyAllBundle")
                    // applyAllDefocus takes no arguments, so the request name alone triggers it.
                    mediaGfxActionDelegate.applyAllDefocus()
                }

                "toggleDefocusRequest" -> {
                    val value = bundle.getBoolean("toggleDefocusBundle")
                    mediaGfxActionDelegate.toggleDefocusPreview(value)
                }

                "defocusUpdateIntensityRequest" -> {
                    // When the data is absent, the update is skipped; no return is needed because
                    // nothing follows in this branch.
                    bundle.getString("defocusUpdateIntensityBundle")?.let { data ->
                        mediaGfxActionDelegate.updateDefocusIntensity(
                            Json.decodeFromString(DefocusGfxModel.serializer(), data)
                        )
                    }
                }

                "volumeRequest" -> {
                    // Unlike the other scroll flags, this one falls back to true. A sender that
                    // omits it gets isScrollEnd = true, while an absent volume still reads as 0f.
                    val isScrollEnd = bundle.getBoolean("isScrollEnd", true)
                    mediaGfxActionDelegate.applyVolume(
                        bundle.getFloat("volumeBundle"),
                        isScrollEnd
                    )
                }

                "toggleFilterRequest" -> {
                    val value = bundle.getBoolean("toggleFilterBundle")
                    mediaGfxActionDelegate.toggleFilterPreview(value)
                }

                "adjustRequest" -> {
                    // Stops the branch when the adjustment JSON is absent, before the slider flag
                    // or intensity are read.
                    val model = bundle.getString("adjustBundle")?.let { data ->
                        Json.decodeFromString(AdjustmentGfxModel.serializer(), data)
                    } ?: return@let
                    val sliderScrollState = bundle.getBoolean("sliderScrollState",false)
                    // An absent intensity reads as 0f and is passed along with the model and
                    // slider flag.
                    val adjustIntensityValue = bundle.getFloat("adjustIntensityValue")
                    mediaGfxActionDelegate.applyAdjustment(model,sliderScrollState,adjustIntensityValue)
                }

                "adjustApplyAllRequest" -> {
                    val value = bundle.getBoolean("adjustApplyAllBundle")
                    // applyAllAdjustment takes no arguments, so the request name alone triggers
                    // it.
                    mediaGfxActionDelegate.applyAllAdjustment()
                }

                "adjustUpdateIntensityRequest" -> {
                    bundle.getString("adjustUpdateIntensityBundle")?.let { data ->
                        mediaGfxActionDelegate.updateAdjustmentIntensity(
                            Json.decodeFromString(AdjustmentGfxModel.serializer(), data)
                        )
                    }
                }

                "toggleAdjustRequest" -> {
                    // The flag falls back to false. The whole toggle is skipped when the JSON
                    // under "adjustBundle" is absent; adjustRequest reads that same key.
                    val value = bundle.getBoolean("toggleAdjustBundle")
                    bundle.getString("adjustBundle")?.let { data ->
                        mediaGfxActionDelegate.toggleAdjustmentPreview(
                            Json.decodeFromString(AdjustmentGfxModel.serializer(), data),
                            value
                        )
                    }
                }

                "maskRequest" -> {
                    // When the mask JSON is absent, the request is skipped.
                    bundle.getString("maskData")?.let { data ->
                        mediaGfxActionDelegate.applyMask(
                            Json.decodeFromString(MaskGfxModel.serializer(), data)
                        )
                    }
                }

                "removeMaskRequest" -> {
                    // removeMask runs only when the flag is explicitly true. An absent flag reads
                    // false, and nothing happens.
                    val value = bundle.getBoolean("removeMaskData", false)
                    if (value) {
                        mediaGfxActionDelegate.removeMask()
                    }
                }

                "transitionRequest" -> {
                    // Passes false as the second argument plus optional analytics, the same as the
                    // scroll-end branch; only the scroll-start branch passes true.
                    bundle.getString("transitionData")?.let { data ->
                        mediaGfxActionDelegate.applyTransition(
                            Json.decodeFromString(TransitionGfxModel.serializer(), data),
                            false,
                            bundle.getString("transitionAnalyticsMetadata")?.let { data ->
                                Json.decodeFromString(TransitionAnalyticsMetadata.serializer(), data)
                            }
                        )
                    }
                }

                "transitionRequestApplyAll" -> {
                    // Decodes the model from its own apply-all key but reads the shared
                    // "transitionAnalyticsMetadata" key.
                    bundle.getString("transitionDataApplyAll")?.let { data ->
                        mediaGfxActionDelegate.applyAllTransition(
                            Json.decodeFromString(TransitionGfxModel.serializer(), data),
                            bundle.getString("transitionAnalyticsMetadata")?.let { data ->
                                Json.decodeFromString(TransitionAnalyticsMetadata.serializer(), data)
                            }
                        )
                    }
                }

                "removeTransitionRequest" -> {
                    // Removal happens only when the flag is explicitly true; an absent flag is
                    // false.
                    if (bundle.getBoolean("removeTransitionData", false)) {
                        mediaGfxActionDelegate.removeTransition()
                    }
                }

                "transitionRequestUpdate" -> {
                    // An absent value reads as 0.0 and is still passed to updateTransition.
                    mediaGfxActionDelegate.updateTransition(bundle.getDouble("transitionDataUpdate"))
                }

                "transitionRequestRemoveAll" -> {
                    // The clear-all call runs only when the flag is explicitly true.
                    if (bundle.getBoolean("transitionDataRemoveAll", false)) {
                        mediaGfxActionDelegate.removeAllTransition()
                    }
                }

                "transitionRequestScrollStart" -> {
                    // Scroll start passes true and no analytics. The scroll-end branch below
                    // passes false with analytics, so a start followed by an end yields one
                    // applyTransition call with each flag.
                    bundle.getString("transitionDataScrollStart")?.let { data ->
                        mediaGfxActionDelegate.applyTransition(
                            Json.decodeFromString(TransitionGfxModel.serializer(), data),
                            true,
                            null
                        )
                    }
                }

                "transitionRequestScrollEnd" -> {
                    // Makes the same call as transitionRequest, differing only in the key the
                    // model is read from.
                    bundle.getString("transitionDataScrollEnd")?.let { data ->
                        mediaGfxActionDelegate.applyTransition(
                            Json.decodeFromString(TransitionGfxModel.serializer(), data),
                            false,
                            bundle.getString("transitionAnalyticsMetadata")?.let { data ->
                                Json.decodeFromString(TransitionAnalyticsMetadata.serializer(), data)
                            }
                        )
                    }
                }

                "grainRequest" -> {
                    // When the grain JSON is absent, the branch stops before the slider flag and
                    // analytics are read.
                    val model = bundle.getString("grainBundle")?.let { data ->
                        Json.decodeFromString(GrainGfxModel.serializer(), data)
                    } ?: return@let
                    val sliderScrollState = bundle.getBoolean("sliderScrollState",false)
                    // Grain is the only branch that substitutes DEFAULT_GRAIN_ANALYTICS_INFO when
                    // analytics are absent, so applyGrain always receives a non-null value;
                    // malformed analytics JSON still throws.
                    val analyticsInfo =
                        bundle.getString("grainAnalyticsInfo")
                            ?.let { data ->
                                Json.decodeFromString(
                                    GrainAnalyticsInfo.serializer(),
                                    data
                                )
                            }
                            ?: DEFAULT_GRAIN_ANALYTICS_INFO
                    mediaGfxActionDelegate.applyGrain(model,sliderScrollState,analyticsInfo)
                }

                "grainApplyAllRequest" -> {
                    val value = bundle.getBoolean("grainApplyAllBundle")
                    // applyAllGrain takes no arguments, so the request name alone triggers it.
                    mediaGfxActionDelegate.applyAllGrain()
                }

                "grainUpdateIntensityRequest" -> {
                    // When the data is absent, the update is skipped.
                    bundle.getString("grainUpdateIntensityBundle")?.let { data ->
                        mediaGfxActionDelegate.updateGrainIntensity(
                            Json.decodeFromString(GrainGfxModel.serializer(), data)
                        )
                    }
                }

                "toggleGrainRequest" -> {
                    // An absent flag reads as false, and false is passed on.
                    val value = bundle.getBoolean("toggleGrainBundle")
                    mediaGfxActionDelegate.toggleGrainPreview(value)
                }

                "revertTransientState" -> {
                    // Carries no data; the delegate decides what to undo.
                    mediaGfxActionDelegate.revertTransientState()
                }

                else -> {

                }
            }
        }
    }

    companion object {
        /**
         * Default passed to getString so an absent clip id can be detected by comparing strings,
         * without a null check.
         */
        const val NONE = "none"
    }
}
