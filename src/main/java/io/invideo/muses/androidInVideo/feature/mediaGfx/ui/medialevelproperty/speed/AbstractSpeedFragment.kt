/*
 * Hosts a speed seeker for one clip and turns its scroll events into onSpeedChange calls that
 * subclasses publish. onViewCreated wires things in a fixed order: the navigator, the seeker
 * setup, and then two fragment result listeners. One listener carries full panel properties as
 * JSON and the other carries only a new minimum speed. The clip id and the applied speed can come
 * from the subclass before the view exists, or later from the mediaPanelRequest result, and each
 * of these paths resets the seeker range.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.speed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollEvent
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollListener
import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.FragmentSpeedBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data.MediaPanelProperties
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlinx.serialization.json.Json

internal abstract class AbstractSpeedFragment : Fragment(R.layout.fragment_speed), IFragment {

    /**
     * Must be set before the seeker reports any scroll, because every event passes it to
     * onSpeedChange and reading a lateinit property before it is assigned throws.
     */
    lateinit var clipId: Identifier

    companion object {
        const val DEFAULT_MIN_ALLOWED_SPEED = 0.1f
    }

    private val navigator = Navigator()

    protected val binding by viewBinding(FragmentSpeedBinding::bind)

    /**
     * Defaults to 1 and is replaced by the panel's appliedSpeed, which itself falls back to 1 when
     * absent.
     */
    var appliedSpeed = 1f

    var mMinAllowedSpeed = DEFAULT_MIN_ALLOWED_SPEED

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        setMediaPropertiesUpdateListener()
        setMinAllowedSpeedChangeListener()
    }

    abstract fun onSpeedChange(
        selectedValue: Float,
        isScrollEnd: Boolean = true,
        clipIdentifier: Identifier
    )


    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    private fun setMediaPropertiesUpdateListener() {
        // A bundle without the mediaPanelProperty string is ignored. A missing speed falls back to
        // 1 and a missing minimum to DEFAULT_MIN_ALLOWED_SPEED; for example, null for both resets
        // the seeker to a minimum of 0.1 with 1 applied.
        setFragmentResultListener("mediaPanelRequest") { _, bundle ->
            bundle.getString("mediaPanelProperty")?.let {
                val mediaPanelProperties =
                    (Json.decodeFromString(MediaPanelProperties.serializer(), it))
                appliedSpeed = mediaPanelProperties.appliedSpeed ?: 1f
                clipId = Identifier.from(mediaPanelProperties.clipId)
                val minAllowedSpeed =
                    mediaPanelProperties.minAllowSpeed ?: DEFAULT_MIN_ALLOWED_SPEED

                binding.seeker.resetRange(minAllowedSpeed, appliedValue = appliedSpeed)
            }
        }
    }

    private fun setMinAllowedSpeedChangeListener() {
        setFragmentResultListener("speedRequest") { _, bundle ->
            val speed = bundle.getFloat("minAllowedSpeed")
            binding.seeker.resetRange(speed)
        }
    }

    override fun setupView() {
        // Posted to the seeker's message queue, so it runs after onViewCreated returns and uses
        // whatever speed and minimum were set before the view was created.
        binding.seeker.post {
            binding.seeker.resetRange(
                minValue = mMinAllowedSpeed,
                appliedValue = appliedSpeed
            )
        }
        binding.seeker.setSeekerScrollListener(object : SeekerScrollListener {
            override fun onScrollEvent(seekerScrollEvent: SeekerScrollEvent) {
                // Only ScrollEnd reports isScrollEnd as true; start and in-progress events pass
                // false.
                when (seekerScrollEvent) {
                    is SeekerScrollEvent.ScrollStart -> {
                        onSpeedChange(seekerScrollEvent.selectedValue, false, clipId)
                    }

                    is SeekerScrollEvent.ScrollInProgress -> {
                        onSpeedChange(seekerScrollEvent.selectedValue, false, clipId)
                    }

                    is SeekerScrollEvent.ScrollEnd -> {
                        onSpeedChange(seekerScrollEvent.selectedValue, true, clipId)
                    }
                }
            }
        })
    }

}
