/*
 * Shows an embedded Typeform survey in a WebView and opens the home screen once the answer has
 * been handled. setupView reads the form id and the skip flag from the arguments, registers a
 * JavaScript bridge and loads generated HTML. In that HTML the page's submit handler passes the
 * response id to the bridge, whose onSubmitClicked callback calls submitResult. submitResult sends
 * the Amplitude ids and the response id to the view model. The view model's state, observed for
 * the view's lifetime, then triggers a delayed move to the home screen.
 */
package io.invideo.muses.androidInVideo.feature.personasurvey.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.amplitude.api.Amplitude
import io.invideo.muses.androidInVideo.feature.personasurvey.R
import io.invideo.muses.androidInVideo.feature.personasurvey.databinding.LayoutTypeformWebviewBinding
import io.invideo.muses.androidInVideo.feature.personasurvey.util.TypeformJsInterface
import io.invideo.muses.androidInVideo.feature.personasurvey.util.launchHomeActivity
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.personaSurvey.di.createSurveyViewModel
import io.invideo.shared.features.personaSurvey.presentation.SurveyData
import io.invideo.shared.features.personaSurvey.presentation.SurveyViewModel
import io.invideo.shared.features.personaSurvey.presentation.SurveyViewModel.ViewState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TypeformWebView : Fragment(R.layout.layout_typeform_webview), IFragment {

    companion object {
        /**
         * Required argument: setupView fails with requireNotNull if it is absent.
         */
        const val KEY_TYPEFORM_ID = "typeform_id"
        /**
         * Optional argument: if it is missing, getBoolean returns false and the close button stays
         * hidden.
         */
        const val KEY_CAN_SKIP_TYPEFORM = "can_skip_typeform"
        /**
         * Milliseconds to wait after a Success or Failure state before the home screen opens.
         */
        const val NAV_TO_HOMEPAGE_DELAY = 1000L
    }

    private val navigator = Navigator()
    /**
     * Built through the factory below, because the view model comes from createSurveyViewModel
     * rather than a constructor viewModels could call.
     */
    private val surveyViewModel: SurveyViewModel by viewModels { SurveyViewModelFactory() }
    private val binding by viewBinding(LayoutTypeformWebviewBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerNavigator()
        setupView()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        val typeformId = requireArguments().getString(KEY_TYPEFORM_ID)
        // Throws IllegalArgumentException before any page loads when the id is missing.
        requireNotNull(typeformId)
        val canSkipTypeform = requireArguments().getBoolean(KEY_CAN_SKIP_TYPEFORM)

        // JavaScript is needed for the Typeform embed script and for the ready and submit
        // functions that call into the bridge.
        binding.webview.settings.javaScriptEnabled = true
        // The name passed here must match the TypeFormJsInterface object the page script calls.
        // The ready event is accepted but does nothing.
        binding.webview.addJavascriptInterface(
            TypeformJsInterface(
                onFormReady = { },
                onSubmitClicked = { responseId -> submitResult(typeformId, responseId) }
            ),
            "TypeFormJsInterface"
        )

        val scriptedTypeformHtml = getScriptedTypeformHtml(typeformId)
        binding.webview.loadDataWithBaseURL(null, scriptedTypeformHtml, null, null, null)

        binding.closeButton.isVisible = canSkipTypeform

        // Skipping sends no survey data but still passes true to launchHomeActivity.
        binding.closeButton.setOnClickListener {
            requireContext().launchHomeActivity(true)
        }

        // Success and Failure both lead home with true, so a failed submission is treated like a
        // filled survey. Any other state is ignored.
        surveyViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { state ->
            when (state) {
                is ViewState.Success -> moveToHomePage(true)
                is ViewState.Failure -> moveToHomePage(true)
                else -> Unit
            }
        }
    }

    // Waits briefly before opening the home screen.
    private fun moveToHomePage(isPersonaSurveyFilled: Boolean) {
        // Runs in the view's lifecycle scope, so it is cancelled if the view is destroyed during
        // the delay.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(NAV_TO_HOMEPAGE_DELAY)
            requireContext().launchHomeActivity(isPersonaSurveyFilled)
        }
    }

    private fun submitResult(typeformId: String, responseId: String) {
        val userId = Amplitude.getInstance().userId
        val deviceId = Amplitude.getInstance().deviceId
        // The !! operators throw NullPointerException if Amplitude has no user id or no device id
        // yet.
        val surveyData = SurveyData(userId!!, typeformId, deviceId!!, responseId)
        surveyViewModel.submitSurveyData(surveyData)
    }

    /**
     * The form id goes into data-tf-widget. data-tf-on-submit and data-tf-on-ready name the page
     * functions submit and ready, and submit forwards the event's response_id field to the bridge.
     */
    private fun getScriptedTypeformHtml(formID: String) =
        """
            <!DOCTYPE html> 
            <html lang="en"> 
            <head> 
                <meta charset="utf-8" />
                <meta name="viewport" content="width=device-width, initial-scale=1" /> 
                <title>Dev Team Copy of Onboarding Survey (Filmr) for Testing</title> 
                <style>
                    *{margin:0;padding:0;} html,body,#wrapper{width:100%;height:100%;} 
                    iframe{border-radius:0 !important;}
                </style> 
            </head> 
            <body> 
                <div id="wrapper" data-tf-widget="$formID" data-tf-inline-on-mobile 
                data-tf-medium="snippet" data-tf-hidden="email=xxxxx" data-tf-on-submit="submit" 
                data-tf-on-ready="ready">
                </div> 
                <script src="https://embed.typeform.com/next/embed.js">
                </script>
                <script>
                    function ready() {
                        TypeFormJsInterface.onReadyEvent()
                    }
                    function submit(event) {
                        TypeFormJsInterface.onSubmitEvent(event['response_id'])
                    }
                </script>
            </body> 
            </html>
            """

    /**
     * Ignores modelClass and casts the created view model, so it is only valid when
     * SurveyViewModel is requested.
     */
    class SurveyViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) = createSurveyViewModel() as T
    }

}
