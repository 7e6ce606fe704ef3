/*
 * Shows the export options dialog, where the user picks a frame rate and a resolution from radio
 * groups built at runtime, then cancels or starts an export. onViewCreated widens the dialog,
 * registers the navigator and builds the view. The two setup helpers fill the groups and store the
 * choices in fields that the button click listeners read.
 */
package io.invideo.muses.androidInvideo.feature.export

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.feature.export.databinding.FragmentExportBinding
import io.invideo.muses.androidInvideo.feature.utils.ExportNavDeeplink
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.muses.androidInvideo.subtitleRadioButton.SubtitleRadioButton
import io.invideo.shared.features.export.ExportTelemetry
import io.invideo.shared.features.export.di.getExportTelemetry

class ExportFragment : DialogFragment(R.layout.fragment_export), IFragment {
    private val navigator: Navigator = Navigator()
    private val binding by viewBinding(FragmentExportBinding::bind)

    /**
     * These start at the defaults and are overwritten when the recommended options are built, then
     * by each group's checked-change listener.
     */
    private var selectedExportResolution: Resolution = RECOMMENDED_EXPORT_RESOLUTION
    private var selectedFPS: Int = DEFAULT_FPS
    private val exportTelemetry: ExportTelemetry = getExportTelemetry()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog spans the screen width, while its height follows the content.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        registerNavigator()
        setupView()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        setUpFPSView()
        setUpResolutionsView()

        // This is read once during setup, so a missing projectId fails when the view is created;
        // timelineId is only read when Export is tapped.
        val projectId = requireArguments().getString("projectId")
            ?: throw IllegalArgumentException(
                "Required value was null.",
            )

        binding.btnCancel.setOnClickListener {
            // If the user changed nothing, this logs FPS "30" and label "1080p" before going back.
            exportTelemetry.eventExportCancelInitially(
                projectId,
                selectedFPS.toString(),
                selectedExportResolution.resolution,
            )
            navigator.navigate(NavigateTo.Back)
        }

        binding.btnExport.setOnClickListener {
            navigator.navigate(
                ExportNavDeeplink.openExportProgressScreen(
                    selectedExportResolution.rawValue,
                    selectedFPS,
                    projectId,
                    requireArguments().getString("timelineId")
                        ?: throw IllegalArgumentException("Required value was null."),
                ),
            )
        }
    }

    private fun setUpFPSView() {
        val marginHalf: Int = resources.getDimensionPixelSize(
            io.invideo.muses.androidInvideo.core.ui.R.dimen.margin_large,
        )

        val layoutParams = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.WRAP_CONTENT,
            RadioGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            setMargins(marginHalf, 0, 0, 0)
        }

        supportedFPS.forEachIndexed { index, model ->
            val subtitleRadioButton = SubtitleRadioButton(
                requireContext(),
            ).apply {
                setTitle(model.fps.fps.toString())

                if (model.isRecommended) {
                    setSubtitle(getString(R.string.recommended))
                    // The group's listener is attached only after every button is added, so the
                    // initial choice is stored here directly.
                    selectedFPS = model.fps.fps
                }

                isChecked = model.isRecommended
                // The button id is the frame rate itself, for example 30 or 60, which the listener
                // below uses to find the chosen model.
                id = model.fps.fps

                // Only buttons after the first get the left margin, so the first sits flush with
                // the group's start.
                if (index > 0) {
                    this.layoutParams = layoutParams
                }
            }

            binding.rgFps.addView(subtitleRadioButton)
        }

        // This maps the checked id back to its frame rate; single throws unless exactly one
        // supported model has that id.
        binding.rgFps.setOnCheckedChangeListener { _, checkedId ->
            selectedFPS = supportedFPS.single { model -> model.fps.fps == checkedId }.fps.fps
        }
    }

    private fun setUpResolutionsView() {
        supportedResolutions.forEach { resolution ->
            val subtitleRadioButton = SubtitleRadioButton(
                requireContext(),
            ).apply {
                setTitle(resolution.resolution)

                if (resolution == RECOMMENDED_EXPORT_RESOLUTION) {
                    setSubtitle(getString(R.string.recommended))
                    selectedExportResolution = resolution
                    // Only the recommended button starts checked; no listener is attached yet, so
                    // the field is set directly.
                    isChecked = true
                }

                // Ids are the raw values 480, 720 or 1080, which the listener below matches
                // against rawValue.
                id = resolution.rawValue
            }

            binding.rgResolutions.addView(subtitleRadioButton)
        }

        binding.rgResolutions.setOnCheckedChangeListener { _, checkedId ->
            selectedExportResolution = supportedResolutions.single { it.rawValue == checkedId }
        }
    }

    companion object {
        private const val DEFAULT_FPS = 30
    }
}
