/*
 * Shows a seeker for background blur intensity and reports each seeker move upward as a fragment
 * result. When the view is created, it wires the seeker listener, then moves the seeker to the
 * applied intensity or to the resource default. It also listens for background updates. An update
 * decodes JSON into `BgData` and resyncs the seeker. A non-blur background clears the intensity,
 * which makes the fragment publish the default again.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.blur

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollEvent
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollListener
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentBlurBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.BgData
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class BlurFragment constructor() : Fragment(R.layout.fragment_blur), IFragment {

    /**
     * Null means no intensity is known yet. `initAppliedValue` then sends the default and stores
     * it, so the default goes out only once per clear.
     */
    var appliedBlurIntensity: Int? = null

    private val navigator = Navigator()
    private val binding by viewBinding(FragmentBlurBinding::bind)

    companion object {
        @JvmStatic
        fun newInstance(appliedBlurIntensity: Int?) = BlurFragment().apply {
            this.appliedBlurIntensity = appliedBlurIntensity
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        initAppliedValue()
        setBGUpdateListener()
    }

    override fun registerNavigator() = navigator.navigateBy(this)

    override fun setupView() {
        binding.seeker.setSeekerScrollListener(object : SeekerScrollListener {
            override fun onScrollEvent(seekerScrollEvent: SeekerScrollEvent) {
                // Every scroll phase sends the current value. Only `ScrollStart` flags
                // `isScrollStart` as true, so a receiver can tell where a drag begins.
                when (seekerScrollEvent) {
                    is SeekerScrollEvent.ScrollEnd -> sendBlur(seekerScrollEvent.selectedValue)
                    is SeekerScrollEvent.ScrollInProgress -> sendBlur(seekerScrollEvent.selectedValue)
                    is SeekerScrollEvent.ScrollStart -> sendBlur(seekerScrollEvent.selectedValue, true)
                }
            }
        })
    }

    /**
     * Clearing to null re-runs the default path. For example, switching the background to a
     * gradient sends the default blur and moves the seeker back to it.
     */
    private fun setBlurIntensity(intensity: Int?) {
        appliedBlurIntensity = intensity
        initAppliedValue()
    }

    private fun initAppliedValue() {
        val defaultBlurValue = requireContext().resources.getInteger(
            io.invideo.muses.androidInvideo.core.ui.R.integer.default_blur_value
        )
        // For example, an applied value of 40 seeks to 40f. A null value falls back to the integer
        // resource default.
        val appliedProgress = appliedBlurIntensity?.toFloat() ?: defaultBlurValue.toFloat()

        // No intensity applied yet: publish the default value once
        if (appliedBlurIntensity == null) {
            sendBlur(appliedProgress)
            appliedBlurIntensity = appliedProgress.toInt()
        }

        with(binding.seeker) {
            // The seeker only jumps immediately if layout is finished and none is pending.
            // Otherwise the seek waits for the next layout change.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                binding.seeker.seekTo(appliedProgress)
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        // The listener removes itself first so the seek runs once, not on every
                        // later relayout.
                        v.removeOnLayoutChangeListener(this)
                        binding.seeker.seekTo(appliedProgress)
                    }
                })
            }
        }
    }

    /**
     * `isScrollStart` defaults to false, which matches every call except the one for
     * `ScrollStart`.
     */
    private fun sendBlur(value: Float, isScrollStart: Boolean = false) {
        setFragmentResult(
            requestKey = "editorGfxRequestKey",
            result = bundleOf(
                "editorGfxPropertyKey" to "blurRequest",
                "blurBundle" to value,
                "isScrollStart" to isScrollStart
            )
        )
    }

    private fun setBGUpdateListener() {
        setFragmentResultListener(requestKey = "editorGfxUpdateRequestKey") { _, data ->
            val result = data.getString("editorGfxUpdatePropertyKey")
            // A bundle without the update key is ignored and leaves the current intensity
            // unchanged.
            result?.let {
                val bgData = Json.decodeFromString<BgData>(it)
                // Only a blur background carries an intensity worth showing. Any other type resets
                // to the default.
                if (bgData.bgType == BgData.BgType.BLUR) {
                    setBlurIntensity(bgData.intensity)
                } else setBlurIntensity(null)
            }
        }
    }
}
