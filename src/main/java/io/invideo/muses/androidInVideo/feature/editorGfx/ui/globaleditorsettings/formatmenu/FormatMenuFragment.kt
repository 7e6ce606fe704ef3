/*
 * Shows a bottom sheet of canvas formats and reports each pick to the parent fragment manager. The
 * starting format comes from the fragment arguments. On view creation the fragment registers
 * navigation, installs the list adapter, starts collecting the view model's state and listens for
 * a close request. When the view model emits Success, the adapter gets the format list, and the
 * current format is marked and scrolled to. updateStateOfPanel does the same when outside metadata
 * arrives. selectedFormat is the shared state: arguments, clicks and metadata write it, and the
 * adapter reads it.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.formatmenu

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import io.invideo.muses.androidInvideo.core.ui.base.BaseBottomSheetDialogFragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.emitDismissEvent
import io.invideo.muses.androidInvideo.core.ui.base.moveTo
import io.invideo.muses.androidInvideo.core.ui.base.scrollToCenter
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentFormatMenuBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.editorGfx.di.createCanvasResizeModeVM
import io.invideo.shared.features.editorGfx.domain.data.CanvasResizeMode
import io.invideo.shared.features.editorGfx.domain.data.toCanvasResizeMode
import io.invideo.shared.features.editorGfx.domain.data.toResizeModel
import io.invideo.shared.features.editorGfx.presentation.CanvasResizeModeViewModel
import io.invideo.shared.libs.timelineinteraction.data.FormatPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.IPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.ResizeMode
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.IPropertyPanel
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelType

import kotlinx.coroutines.launch

internal class FormatMenuFragment : BaseBottomSheetDialogFragment(), IFragment, IPropertyPanel {

    private val navigator = Navigator()
    private val binding by viewBinding(FragmentFormatMenuBinding::bind)
    /**
     * This default holds only until setupView replaces it with the value from the arguments.
     */
    private var selectedFormat: CanvasResizeMode = CanvasResizeMode.SIXTEEN_BY_NINE

    /**
     * The cast works only once initRecyclerView has set a FormatMenuAdapter on the list, and only
     * while the view binding exists.
     */
    internal val formatMenuAdapter: FormatMenuAdapter
        get() = binding.formatOptions.adapter as FormatMenuAdapter

    private val canvasResizeModeViewModel: CanvasResizeModeViewModel by viewModels { CanvasResizeModeVMFactory() }

    /**
     * The factory ignores modelClass and always returns what createCanvasResizeModeVM builds, so
     * it fits only the request for CanvasResizeModeViewModel below.
     */
    class CanvasResizeModeVMFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val viewModel = createCanvasResizeModeVM()
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_format_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        dismissResultListener()
    }

    override fun getTheme(): Int =
        io.invideo.muses.androidInvideo.core.ui.R.style.Widget_InVideoAppTheme_EditorMenuBottomSheetDialogTheme

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // The fragment cannot start without arguments. requireArguments throws if there are none,
        // and requireNotNull throws if the key is missing. valueOf throws if the string is not a
        // ResizeMode constant name.
        selectedFormat =
            ResizeMode.valueOf(requireNotNull(requireArguments().getString(KEY_RESIZE_MODE))).toCanvasResizeMode()
        initRecyclerView()
        observeViewStateFlow()

        binding.imgBack.setOnClickListener {
            // dismiss() does not trigger onCancel, so the back button emits the dismiss event
            // itself before closing.
            emitDismissEvent()
            dismiss()
        }
    }

    private fun initRecyclerView() {
        binding.formatOptions.adapter = FormatMenuAdapter { onFormatClicked(it) }
        // The list may still be empty here. The Success branch applies the selection again once
        // the data arrives.
        formatMenuAdapter.updateSelectedFormat(selectedFormat)
    }

    private fun observeViewStateFlow() {
        // The collection is tied to the view lifecycle, so it stops when the view is destroyed and
        // never touches a binding that is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            canvasResizeModeViewModel.viewStateFlow.collect {
                when (it) {
                    is CanvasResizeModeViewModel.ResizeModeViewState.Failure -> {}
                    CanvasResizeModeViewModel.ResizeModeViewState.Initial -> {}
                    CanvasResizeModeViewModel.ResizeModeViewState.InProgress -> {}
                    is CanvasResizeModeViewModel.ResizeModeViewState.Success -> {
                        formatMenuAdapter.updateDataSet(it.resizeModeList)
                        // The selection is applied again after the data swap, so the mark and the
                        // scroll position match the new list.
                        initSelectedFormat()
                    }
                }
            }
        }
    }

    internal fun initSelectedFormat() {
        formatMenuAdapter.updateSelectedFormat(selectedFormat)
        // indexOfFirst returns -1 when the format is not in the list, and that -1 goes to moveTo
        // unchanged.
        val index = formatMenuAdapter.formatMenu.indexOfFirst {
            it == selectedFormat
        }
        binding.formatOptions.moveTo(index)
    }

    private fun onFormatClicked(format: CanvasResizeMode) {
        selectedFormat = format
        val index = formatMenuAdapter.formatMenu.indexOfFirst {
            it == selectedFormat
        }
        binding.formatOptions.scrollToCenter(index)
        // The result is tagged "screenFormatRequest" under the property key. Alongside it goes the
        // chosen format, converted to a resize model, so a listener on "editorGfxRequestKey" can
        // tell this request apart.
        parentFragmentManager.setFragmentResult(
            "editorGfxRequestKey",
            bundleOf(
                "editorGfxPropertyKey" to "screenFormatRequest",
                "screenFormatBundle" to format.toResizeModel()
            )
        )
    }

    private fun dismissResultListener() {
        // The parent closes this panel by sending true under "dismissResizePanelBundle". If the
        // flag is false or missing, getBoolean defaults to false and nothing happens.
        setFragmentResultListener("dismissResizePanelRequest") { _, bundle ->
            if (bundle.getBoolean("dismissResizePanelBundle")) {
                findNavController().popBackStack()
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back-press and outside-tap cancels emit the same dismiss event that the back button
        // sends.
        emitDismissEvent()
    }

    @Deprecated("This is only to support Experiment of StatePanel. It will be remove soon")
    override fun updatePanelMetaData(data: IPanelMetaData, updateDataToChildPanel: Boolean) {
        // The updateDataToChildPanel flag is not used, and the metadata goes straight to
        // updateStateOfPanel.
        updateStateOfPanel(data)
    }

    override fun updateStateOfPanel(metaData: IPanelMetaData) {
        // Any metadata other than FormatPanelMetaData is ignored. resizeModeValue must name a
        // ResizeMode constant, or valueOf throws.
        if (metaData is FormatPanelMetaData) {
            selectedFormat = ResizeMode.valueOf(metaData.resizeModeValue).toCanvasResizeMode()
            initSelectedFormat()
        }
    }

    override val panelType: PanelType get() = PanelType.FORMAT

    override val panelState: PanelState get() = PanelState("NONE")

    override fun shouldPassTouchToActivity(): Boolean = true

    companion object {
        private const val KEY_RESIZE_MODE = "resizeMode"
    }
}
