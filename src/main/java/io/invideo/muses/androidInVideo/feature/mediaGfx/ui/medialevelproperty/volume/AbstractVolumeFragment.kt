/*
 * Base fragment for a volume panel whose subclasses receive every volume change and apply-to-all
 * request through two abstract callbacks. The seeker, the mute icon and the apply button feed
 * values into updateAppliedVolume, updateVolume and confirmApplyAll, and all of them refresh the
 * icon before notifying the subclass. appliedVolume and the base-layer flag start at defaults.
 * They are replaced when a "mediaPanelRequest" fragment result carrying JSON media properties
 * arrives, which may happen after setupView has already run.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.volume

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.alert
import io.invideo.muses.androidInvideo.core.ui.base.convert
import io.invideo.muses.androidInvideo.core.ui.base.negativeButton
import io.invideo.muses.androidInvideo.core.ui.base.positiveButton
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollEvent
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollListener
import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.FragmentVolumeBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data.MediaPanelProperties
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import kotlinx.serialization.json.Json
import io.invideo.muses.androidInvideo.core.ui.R as CoreUiR

/**
 * A fragment UI for volume adjustment on [FragmentVolumeBinding].
 *
 * Provides common UI logic for volume seeker scroll change and updates the UI accordingly.
 * Implements the [IFragment] interface.
 */
internal abstract class AbstractVolumeFragment : Fragment(R.layout.fragment_volume), IFragment {

    /**
     * Binding on the fragment_volume layout passed to the Fragment constructor.
     */
    protected val binding by viewBinding(FragmentVolumeBinding::bind)

    private val navigator = Navigator()

    /**
     * Stays 0 (muted) until a media properties result arrives. Seeker scale is 0..100.
     */
    var appliedVolume = VOLUME_MUTE
    /**
     * Value restored by the icon when unmuting. It starts at 100, so unmuting before any mute
     * restores full volume.
     */
    var previousAppliedVolume = VOLUME_FULL

    /**
     * Read by setupView to decide whether the apply button shows.
     */
    private var isClipInBaseLayer = false

    /**
     * The result listener is registered after setupView, so a later result overrides the defaults
     * that setupView applied.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        setMediaPropertiesUpdateListener()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // Deferred to the next pre-draw so that seekTo runs once the seeker is laid out.
        binding.seeker.doOnPreDraw {
            binding.seeker.seekTo(appliedVolume)
        }

        updateIcon(appliedVolume)

        binding.seeker.setSeekerScrollListener(object : SeekerScrollListener {
            override fun onScrollEvent(seekerScrollEvent: SeekerScrollEvent) {
                // Start and in-progress events report isScrollEnd false and only the end event
                // reports true. Any other event is ignored.
                when (seekerScrollEvent) {
                    is SeekerScrollEvent.ScrollStart -> {
                        updateAppliedVolume(seekerScrollEvent.selectedValue, false)
                    }

                    is SeekerScrollEvent.ScrollInProgress -> {
                        updateAppliedVolume(seekerScrollEvent.selectedValue, false)
                    }

                    is SeekerScrollEvent.ScrollEnd -> {
                        updateAppliedVolume(seekerScrollEvent.selectedValue, true)
                    }

                    else -> {}
                }
            }
        })

        binding.volumeIcon.setOnClickListener {
            // Toggle example: at 40 a click stores 40 and seeks to 0. The next click finds 0 and
            // restores 40.
            if (binding.seeker.getCurrentValue() > VOLUME_MUTE) {
                previousAppliedVolume = binding.seeker.getCurrentValue()
                // The tag records the last toggle direction as a string.
                binding.volumeIcon.tag = KEY_VOLUME_MUTE
                updateVolume(VOLUME_MUTE)
                return@setOnClickListener
            }
            binding.volumeIcon.tag = KEY_VOLUME_UNMUTE
            updateVolume(previousAppliedVolume)
        }

        binding.applyBtn.setOnClickListener {
            // The volume is read at click time and captured for the dialog.
            confirmApplyAll(currentVolume = binding.seeker.getCurrentValue())
        }

        binding.applyBtn.isVisible = isClipInBaseLayer
    }

    private fun confirmApplyAll(currentVolume: Float) {
        requireContext().alert {
            setTitle(getString(CoreUiR.string.apply_all_alert_title))
            setMessage(getString(CoreUiR.string.apply_all_alert_description))
            // The negative button does nothing, so only confirmation reaches onApplyAll.
            positiveButton(getString(CoreUiR.string.apply_to_all)) { onApplyAll(currentVolume) }
            negativeButton(getString(CoreUiR.string.cancel_proper_case)) { }
        }
    }

    /**
     * Used by the icon toggle, so the seeker is moved here and the callback gets the default
     * isScrollEnd true.
     */
    private fun updateVolume(volume: Float) {
        updateIcon(volume)
        binding.seeker.seekTo(volume)
        onVolumeChange(volume)
    }

    /**
     * The user already moved the seeker, so only the icon and the callback need updating.
     */
    private fun updateAppliedVolume(selectedValue: Float, isScrollEnd: Boolean = true) {
        updateIcon(selectedValue)
        onVolumeChange(selectedValue, isScrollEnd)
    }

    private fun setMediaPropertiesUpdateListener() {
        setFragmentResultListener("mediaPanelRequest") { _, bundle ->
            val mediaLevelPropertiesJson = bundle.getString("mediaPanelProperty")
            // A missing string is ignored, and a missing appliedVolume becomes 1F, which is full
            // volume.
            mediaLevelPropertiesJson?.let { json ->
                val mediaLevelProperties =
                    Json.decodeFromString(
                        MediaPanelProperties.serializer(),
                        json
                    )

                // Stored volume is in 0..1, the seeker works in 0..100
                appliedVolume = outRange.convert(
                    mediaLevelProperties.appliedVolume ?: 1F,
                    inRange,
                )
                binding.seeker.doOnPreDraw {
                    binding.seeker.seekTo(appliedVolume)
                }

                // Open hook. The base version stores the flag so that setupView can use it if it
                // runs again.
                isClipInBaseLayer(mediaLevelProperties.isBaseMedia)

                // Set directly because setupView may already have run with the old flag.
                binding.applyBtn.isVisible = mediaLevelProperties.isBaseMedia
                updateIcon(appliedVolume)
            }
        }
    }

    open fun isClipInBaseLayer(isBaseMedia: Boolean) {
        this.isClipInBaseLayer = isBaseMedia
    }

    private fun updateIcon(selectedValue: Float) {
        // Exact float matches: only 0 gives the mute icon and only 100 gives the full icon. For
        // example, 99.5 shows the half icon.
        @DrawableRes val iconResId =
            when (selectedValue) {
                VOLUME_MUTE -> R.drawable.avd_volume_mute
                VOLUME_FULL -> R.drawable.avd_volume_full
                else -> R.drawable.avd_volume_half
            }

        binding.volumeIcon.setImageResource(iconResId)
    }

    /**
     * Called when the volume has changed.
     *
     * @param selectedValue the selected volume value.
     * @param isScrollEnd true if the scrolling action has ended, false otherwise.
     */
    abstract fun onVolumeChange(selectedValue: Float, isScrollEnd: Boolean = true)

    /**
     * Called when the volume has to be applied to all media content.
     *
     * @param selectedValue the selected volume value.
     */
    abstract fun onApplyAll(selectedValue: Float)

    companion object {
        private const val VOLUME_MUTE = 0f
        private const val VOLUME_FULL = 100f
        private const val KEY_VOLUME_MUTE = "mute"
        private const val KEY_VOLUME_UNMUTE = "unMute"

        // Seeker scale.
        val inRange: ClosedRange<Float> = VOLUME_MUTE..VOLUME_FULL
        // Scale of the stored appliedVolume in MediaPanelProperties.
        val outRange: ClosedRange<Float> = VOLUME_MUTE..1F
    }
}
