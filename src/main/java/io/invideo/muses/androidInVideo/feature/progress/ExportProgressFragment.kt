/*
 * Runs a video export for one project timeline and shows its progress. Export settings and ids
 * come from the fragment arguments and are given to an ExportViewModel built by a local factory.
 * When the view model sends a StartExportEvent, the fragment runs the OtaliaExporter as a flow and
 * passes each ExportEvent back through dispatchExportEvent. The view-state collector then updates
 * the progress ring, navigates back on cancel or failure, and on success saves the file to the
 * gallery before showing an alert. The shared alertDialog field and the single videoExporter link
 * the back-press dialog, the cancel button and the view-state handlers.
 */
package io.invideo.muses.androidInvideo.feature.progress

import android.content.Context
import android.os.Bundle
import android.system.ErrnoException
import android.system.OsConstants
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.alert
import io.invideo.muses.androidInvideo.core.ui.base.clearKeepScreenOnFlag
import io.invideo.muses.androidInvideo.core.ui.base.getScreenSize
import io.invideo.muses.androidInvideo.core.ui.base.keepScreenOn
import io.invideo.muses.androidInvideo.core.ui.base.negativeButton
import io.invideo.muses.androidInvideo.core.ui.base.positiveButton
import io.invideo.muses.androidInvideo.feature.export.R
import io.invideo.muses.androidInvideo.feature.export.RECOMMENDED_EXPORT_RESOLUTION
import io.invideo.muses.androidInvideo.feature.export.databinding.FragmentExportProgressBinding
import io.invideo.muses.androidInvideo.feature.utils.GalleryVideoSaver
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.export.di.createExportViewModel
import io.invideo.shared.features.export.domain.TimelineExportData
import io.invideo.shared.features.export.presentation.ExportInputInfo
import io.invideo.shared.features.export.presentation.ExportViewModel
import io.invideo.shared.features.export.presentation.dispatchExportEvent
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.media.avcore.MediaConfig
import io.invideo.shared.libs.media.exporter.ExportEvent
import io.invideo.shared.libs.media.exporter.OtaliaExporter
import io.invideo.shared.libs.media.exporter.utils.calculateExportSize
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class ExportProgressFragment : Fragment(R.layout.fragment_export_progress), IFragment {

    /**
     * Holds only the exit-confirmation dialog, so dismissAlertDialog can close only that dialog.
     * The error and success alerts are never stored here. It is set back to null by the dialog's
     * dismiss listener and by dismissAlertDialog.
     */
    private var alertDialog: AlertDialog? = null
    internal val navigator = Navigator()
    internal val binding by viewBinding(FragmentExportProgressBinding::bind)

    /**
     * Read lazily from the arguments on first use. It falls back to
     * RECOMMENDED_EXPORT_RESOLUTION.rawValue when the key is absent, and requireArguments throws
     * if the fragment has no arguments bundle.
     */
    private val exportResolution: Int by lazy {
        requireArguments().getInt(KEY_EXPORT_RESOLUTION, RECOMMENDED_EXPORT_RESOLUTION.rawValue)
    }
    /**
     * Uses DEFAULT_FPS, which is 30, when the "fps" key is missing.
     */
    private val selectedFPS: Int by lazy { requireArguments().getInt(KEY_FPS, DEFAULT_FPS) }
    /**
     * Unlike the export settings, the ids have no default, so requireNotNull throws
     * IllegalArgumentException when either id is absent.
     */
    private val projectId: String by lazy {
        requireNotNull(requireArguments().getString("projectId"))
    }
    private val timelineId: String by lazy {
        requireNotNull(requireArguments().getString("timelineId"))
    }

    /**
     * The factory lambda runs only when this fragment's ViewModelStore has no ExportViewModel yet.
     * That is also the moment the lazy argument properties are first read.
     */
    internal val exportViewModel: ExportViewModel by viewModels {
        ExportViewModelFactory(
            projectId = projectId,
            timelineId = timelineId,
            ExportInputInfo(
                extension = EXPORT_EXTENSION,
                fps = selectedFPS,
                res = exportResolution
            )
        )
    }
    /**
     * One exporter per fragment instance, shared by start() and cancelExport(), so cancelling
     * stops the same export that start() launched.
     */
    private val videoExporter: OtaliaExporter = OtaliaExporter()

    class ExportViewModelFactory(
        private val projectId: String,
        private val timelineId: String,
        private val exportInputInfo: ExportInputInfo
    ) : ViewModelProvider.Factory {
        // The cast is unchecked because createExportViewModel always returns an ExportViewModel,
        // whatever modelClass is requested.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return createExportViewModel(projectId, timelineId, exportInputInfo) as T
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The callback is enabled from the start and registered with this fragment as its
        // lifecycle owner. A back press therefore opens the confirmation dialog instead of leaving
        // the screen. Leaving happens only through the navigator calls in the state handlers and
        // alerts.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitDialog()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // registerNavigator runs before the collectors start, so the navigator is attached before
        // any state handler can call navigate.
        registerNavigator()
        setupView()
        observeExportViewState()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        with(binding) {
            // The progress ring's indicator is sized to half of the value returned by
            // getScreenSize().
            circularProgressBar.setIndicatorSize(getScreenSize() / 2)
            btnCancel.setOnClickListener {
                cancelExport()
            }
        }

        // Process the events from the ViewModel.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view lifecycle scope, so collection stops when the view is
            // destroyed. Each StartExportEvent starts a separate export collection.
            exportViewModel.eventsFlow.collect { event ->
                when (event) {
                    is ExportViewModel.Event.StartExportEvent -> {
                        startExport(event.timelineExportData)
                    }
                }
            }
        }
    }

    private fun observeExportViewState() {
        viewLifecycleOwner.lifecycleScope.launch {
            exportViewModel.viewState.collect { state ->
                when (state) {
                    // Resets the screen to a fresh export: all progress views are shown, and both
                    // the text and the ring are set to 0.
                    ExportViewModel.ExportViewState.Initial -> {
                        binding.textPleaseWait.setVisibility(View.VISIBLE)
                        binding.textProgress.setVisibility(View.VISIBLE)
                        binding.circularProgressBar.setVisibility(View.VISIBLE)
                        binding.textProgressSymbol.setVisibility(View.VISIBLE)
                        setUpExportProgressText(START_PERCENT.toString())
                        binding.circularProgressBar.setProgress(START_PERCENT)
                    }

                    // Closes the exit dialog if it is still open, then goes back.
                    ExportViewModel.ExportViewState.Cancelled -> {
                        dismissAlertDialog()
                        navigator.navigate(NavigateTo.Back)
                    }

                    ExportViewModel.ExportViewState.Failure -> {
                        dismissAlertDialog()
                        showToast(getString(R.string.export_failed))
                        navigator.navigate(NavigateTo.Back)
                    }

                    is ExportViewModel.ExportViewState.Progress -> {
                        // Scales the reported progress by 100 and truncates it. For example, a
                        // progress of 0.456 becomes 45.6 and then 45 after toInt.
                        val progress = (state.progress * SUCCESS_PERCENT).toInt()
                        binding.circularProgressBar.setProgress(progress)
                        setUpExportProgressText(progress.toString())
                    }

                    is ExportViewModel.ExportViewState.Success -> {
                        // onExportSuccess suspends while saving to the gallery, so this collector
                        // handles no further state until the save and its alert setup finish.
                        onExportSuccess(exportPath = state.pathData.exportPath)
                    }
                }
            }
        }
    }

    /**
     * Hides the cancel button once the export is done, so stopExporting can no longer be triggered
     * from it.
     */
    internal suspend fun onExportSuccess(exportPath: String) {
        with(binding) {
            circularProgressBar.setProgress(SUCCESS_PERCENT)
            textPleaseWait.visibility = View.GONE
            btnCancel.visibility = View.GONE
        }
        saveToGallery(exportPath)
    }

    /**
     * IOException is checked first: errno ENOSPC gets the no-space message and any other I/O error
     * gets the general message. CancellationException is rethrown so that cancelling the
     * coroutine, for example when the view is destroyed, is not turned into an error alert by the
     * generic Exception branch.
     */
    private suspend fun saveToGallery(exportedPath: String) {
        try {
            val videoSaver = GalleryVideoSaver()
            videoSaver.saveToGallery(exportedPath, requireContext(), EXPORT_EXTENSION)
            // The text shows 100 only after the save succeeds. The ring was already set to 100 in
            // onExportSuccess.
            setUpExportProgressText(SUCCESS_PERCENT.toString())

            // The view model is told about the save before the exit dialog is dismissed and the
            // success alert appears.
            exportViewModel.onSavedToGallery()
            dismissAlertDialog()
            showSuccessAlert()
        } catch (e: IOException) {
            if (e.cause is ErrnoException && (e.cause as ErrnoException).errno == OsConstants.ENOSPC) {
                showErrorAlert(getString(R.string.no_space_left_description))
            } else {
                showErrorAlert(getString(io.invideo.muses.androidInvideo.core.ui.R.string.general_error_message))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            showErrorAlert(getString(io.invideo.muses.androidInvideo.core.ui.R.string.general_error_message))
        }
    }

    /**
     * Closes any open exit dialog first so it does not stay under the error alert. OK navigates
     * back.
     */
    private fun showErrorAlert(errorMessage: String) {
        dismissAlertDialog()
        requireContext().alert {
            setTitle(getString(R.string.export_failed))
            setMessage(errorMessage)

            positiveButton(getString(R.string.okay)) {
                navigator.navigate(NavigateTo.Back)
            }
        }
    }

    private fun showSuccessAlert() {
        requireContext().alert {
            setTitle(getString(R.string.export_successful_alert_title))
            setMessage(getString(R.string.video_saved_description))

            positiveButton(getString(R.string.okay)) {
                navigator.navigate(NavigateTo.Back)
            }
        }
    }

    /**
     * Launched in the view lifecycle scope. When the view is destroyed, collection is cancelled,
     * and awaitClose in start() then calls stopExporting. Every event is forwarded together with
     * the same pathData.
     */
    internal fun startExport(timelineExportData: TimelineExportData) {
        viewLifecycleOwner.lifecycleScope.launch {
            start(
                videoExporter,
                timelineExportData.timeline,
                pathToExportTo = timelineExportData.pathData.exportPath,
                timelineExportData.exportInputInfo,
            ).collect {
                exportViewModel.dispatchExportEvent(it, pathData = timelineExportData.pathData)
            }
        }
    }

    private fun start(
        videoExporter: OtaliaExporter,
        timeLine: Timeline,
        pathToExportTo: String,
        exportInputInfo: ExportInputInfo,
    ): Flow<ExportEvent> {
        // The buffer is unlimited, so trySend keeps every event while the screen's thread lags, the last one included.
        return callbackFlow {
            // Configure video
            val exportVideoSize: Size = calculateExportSize(timeLine.canvasSizeInfo.currentSize, exportResolution = exportInputInfo.res.toDouble())
            // The calculated size is truncated by toInt. For example, a width of 1079.9 gives
            // 1079.
            val videoConfig = MediaConfig.VideoConfig(
                width = exportVideoSize.width.toInt(),
                height = exportVideoSize.height.toInt(),
                bitrate = SAMPLE_VIDEO_BIT_RATE,
                fps = exportInputInfo.fps
            )

            // Configure audio
            val audioConfig = getAudioConfig()

            // Each status update from the exporter is pushed into the flow with trySend, and then
            // reaches the collector in startExport.
            videoExporter.start(
                context = requireContext(),
                videoConfig = videoConfig,
                audioConfig = audioConfig,
                path = pathToExportTo,
                timeline = timeLine,
                status = { trySend(it) },
            )

            // Suspends the producer until the collector cancels or the channel closes, then stops
            // the exporter. This is how cancelling collection ends a running export.
            awaitClose { videoExporter.stopExporting() }
        }.buffer(Channel.UNLIMITED).flowOn(Dispatchers.Default)
    }

    private fun getAudioConfig(): MediaConfig.AudioConfig {
        // 2 channels × 48000 × 2 gives 192000.
        val bitrate = CHANNEL * SAMPLE_RATE * BYTES_PER_SAMPLE_PER_CHANNEL

        return MediaConfig.AudioConfig(
            numChannels = CHANNEL,
            sampleRate = SAMPLE_RATE,
            bitrate = bitrate,
        )
    }

    internal fun setUpExportProgressText(progress: String) {
        binding.textProgress.text = progress
    }

    internal fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only asks the exporter to stop and does not navigate. Any UI change follows from the view
     * states the view model emits.
     */
    internal fun cancelExport() {
        viewLifecycleOwner.lifecycleScope.launch {
            videoExporter.stopExporting()
        }
    }

    private fun showExitDialog() {
        // The returned dialog is kept so that the state handlers, the error alert and
        // onDestroyView can close it.
        alertDialog = requireContext().alert {
            setTitle(getString(io.invideo.muses.androidInvideo.core.ui.R.string.confirm_exit))
            setMessage(getString(R.string.export_cancel_description))

            // Yes cancels the export. No only closes the dialog.
            positiveButton(getString(io.invideo.muses.androidInvideo.core.ui.R.string.yes)) {
                cancelExport()
            }
            negativeButton(getString(io.invideo.muses.androidInvideo.core.ui.R.string.no)) {}

            // Clears the reference however the dialog closes, so a dismissed dialog is not kept or
            // dismissed again.
            setOnDismissListener {
                alertDialog = null
            }
        }
    }

    /**
     * Does nothing when no exit dialog is open.
     */
    internal fun dismissAlertDialog() {
        alertDialog?.dismiss()
        alertDialog = null
    }

    override fun onResume() {
        super.onResume()
        // Launched in the fragment's lifecycleScope, not the view's, with a 5-minute timeout. It
        // is paired with clearKeepScreenOnFlag in onPause.
        lifecycleScope.launch {
            keepScreenOn(timeoutMs = KEEP_SCREEN_ON_TIMEOUT_MS)
        }
    }

    override fun onPause() {
        clearKeepScreenOnFlag()
        super.onPause()
    }

    override fun onDestroyView() {
        // Closes the exit dialog before the view is torn down.
        dismissAlertDialog()
        super.onDestroyView()
    }

    companion object {
        private const val SUCCESS_PERCENT = 100
        private const val START_PERCENT = 0
        /**
         * Used both in ExportInputInfo and in the gallery save, so the two match.
         */
        private const val EXPORT_EXTENSION = ".mp4"
        private const val SAMPLE_VIDEO_BIT_RATE = 10 * 1024 * 1024 // 10 Mbps
        private const val DEFAULT_FPS = 30
        private const val KEEP_SCREEN_ON_TIMEOUT_MS: Long = 5 * 60 * 1000L // 5 minutes
        /**
         * Argument keys for the optional settings. The id keys are written as literals in their
         * properties.
         */
        private const val KEY_EXPORT_RESOLUTION = "exportResolution"
        private const val KEY_FPS = "fps"
        private const val CHANNEL = 2
        private const val SAMPLE_RATE = 48000
        private const val BYTES_PER_SAMPLE_PER_CHANNEL = 2
    }
}
