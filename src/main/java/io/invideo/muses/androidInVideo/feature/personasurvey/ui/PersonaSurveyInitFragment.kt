/*
 * Shows the persona survey entry screen: a logo animation, then a fade-in get-started button that
 * opens the survey by deeplink, plus a close button that goes home when skipping is allowed. Setup
 * runs from onViewCreated through registerNavigator, which reads the arguments, and onResume then
 * decides whether to animate. Because showAnimation is a field, the animation plays once per
 * fragment instance, and later resumes jump straight to the end state.
 */
package io.invideo.muses.androidInVideo.feature.personasurvey.ui

import android.animation.Animator
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import io.invideo.muses.androidInVideo.feature.personasurvey.R
import io.invideo.muses.androidInVideo.feature.personasurvey.databinding.LayoutPersonaSurveyInitBinding
import io.invideo.muses.androidInVideo.feature.personasurvey.util.PersonaSurveyDeeplink
import io.invideo.muses.androidInVideo.feature.personasurvey.util.launchHomeActivity
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.personaSurvey.SurveyTelemetry
import io.invideo.shared.features.personaSurvey.di.getSurveyTelemetry

class PersonaSurveyInitFragment : Fragment(R.layout.layout_persona_survey_init), IFragment {
    private val binding: LayoutPersonaSurveyInitBinding by viewBinding(LayoutPersonaSurveyInitBinding::bind)

    private val navigator = Navigator()
    /**
     * Read from the typeform_id argument; setupView throws if arguments exist without that key.
     */
    private var typeFormId: String = ""
    private var canSkipTypeForm = false
    private val telemetry: SurveyTelemetry = getSurveyTelemetry()
    private var showAnimation = true


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
    }

    override fun onResume() {
        // The animation plays only once; on later resumes the final state is shown directly.
        if (showAnimation) {
            showLottieAnimation()
        } else {
            hideLottieAnimation()
        }
        super.onResume()
    }

    private fun showLottieAnimation() {
        binding.invideoLogoImageview.apply {
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {}

                override fun onAnimationEnd(p0: Animator) {
                    // The button fade starts only after the logo animation finishes.
                    animateGetStartedButtonAlpha()
                }

                override fun onAnimationCancel(p0: Animator) {}

                override fun onAnimationRepeat(p0: Animator) {}
            })
        }.playAnimation()

        // Cleared as soon as playback starts, so any later onResume shows the end state instead of
        // replaying it.
        showAnimation = false
    }

    private fun hideLottieAnimation() {
        // Jumps the logo to its last frame and makes the button fully opaque without the fade.
        binding.invideoLogoImageview.progress = 1f
        binding.getStartedBtn.alpha = 1f
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
        setupView()
    }

    override fun setupView() {
        telemetry.eventPersonaSurveyTriggeredFilmr()
        // With no arguments at all, typeFormId stays empty and skipping stays off.
        arguments?.let { bundle ->
            canSkipTypeForm =
                bundle.containsKey("can_skip_survey") && bundle.getBoolean(
                    "can_skip_survey"
                )
            typeFormId = requireNotNull(bundle.getString("typeform_id"))
        }

        binding.closeButton.visibility = if (!canSkipTypeForm) View.GONE else View.VISIBLE
        binding.getStartedBtn.apply {
            setOnClickListener {
                telemetry.eventClickPersonaSurvey()
                navigator.navigate(
                    PersonaSurveyDeeplink.navigateToTypeFormWebView(
                        typeFormId,
                        canSkipTypeForm
                    )
                )
            }
        }

        with(binding.closeButton) {
            setOnClickListener {
                requireContext().launchHomeActivity(true)
            }
        }
    }

    private fun animateGetStartedButtonAlpha() {
        // Fades the button to full opacity over GET_STARTED_BTN_ANIMATION_DURATION_MS, which is
        // 300 ms.
        binding.getStartedBtn.animate().apply {
            alpha(1f)
            setDuration(GET_STARTED_BTN_ANIMATION_DURATION_MS)
            start()
        }
    }

    companion object {
        const val GET_STARTED_BTN_ANIMATION_DURATION_MS = 300L
    }

}
