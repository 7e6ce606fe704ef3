/*
 * Shows a bottom-sheet menu of sticker tools and reports each choice to the parent fragment
 * manager as a result under "timelineActionRequestKey", with "timelineActionPropertyKey" naming
 * the action. The Split entry starts enabled or disabled from the KEY_SPLIT_ENABLE argument, which
 * defaults to true. After that, its state follows seek results posted under
 * "timelineSeekerRequest". onViewCreated must build the adapter before the seek listener is
 * registered, because that listener reaches the adapter through menuAdapter.
 */
package io.invideo.muses.androidInvideo.sticker.ui.stickerscreen

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import io.invideo.muses.androidInvideo.core.ui.base.BaseBottomSheetDialogFragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.emitTimelineEditEvent
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.muses.androidInvideo.sticker.R
import io.invideo.muses.androidInvideo.sticker.databinding.FragmentStickerPanelBinding
import io.invideo.muses.androidInvideo.sticker.ui.adapter.StickerPropertyAdapter
import io.invideo.muses.androidInvideo.sticker.util.StickerProperty
import io.invideo.muses.androidInvideo.sticker.util.StickerPropertyType
import io.invideo.muses.androidInvideo.sticker.util.stickerTools
import io.invideo.shared.libs.timelineinteraction.data.IPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.TimelineSeekModel
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.IPropertyPanel
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelType
import kotlinx.serialization.json.Json

internal class StickerPanelFragment : BaseBottomSheetDialogFragment(), IFragment, IPropertyPanel {
    private val navigator: Navigator = Navigator()

    /**
     * Reads the adapter back from the RecyclerView on every access, so the cast throws if this
     * runs before initRecyclerView has set the adapter.
     */
    private val menuAdapter: StickerPropertyAdapter
        get() = binding.stickerLevelPropertyMenu.adapter as StickerPropertyAdapter

    private val binding: FragmentStickerPanelBinding by viewBinding(FragmentStickerPanelBinding::bind)

    /**
     * Read by changeEnabled only when the list is rebuilt, so changing it alone does not refresh
     * the menu.
     */
    private var isSplitEnable: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_sticker_panel, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        // Registered last so that menuAdapter already resolves when a seek result arrives.
        seekerResultListener()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // A missing key means split is enabled, but requireArguments still throws if the fragment
        // has no arguments bundle at all.
        updatePanelDetails(requireArguments().getBoolean(KEY_SPLIT_ENABLE, true))

        binding.imgBack.setOnClickListener {
            // The dismiss result is sent explicitly here because dismiss() does not go through
            // onCancel.
            emitDismissEvent()
            dismiss()
        }
    }

    private fun updatePanelDetails(isSplitEnable: Boolean) {
        this.isSplitEnable = isSplitEnable
        // Each call installs a new adapter, so the whole list is rebuilt from stickerTools rather
        // than patched.
        initRecyclerView()
    }

    private fun initRecyclerView() {
        binding.stickerLevelPropertyMenu.adapter = StickerPropertyAdapter(::onMenuItemClicked)
        menuAdapter.updateDataSet(this.withEnabledField(stickerTools))
    }

    private fun onMenuItemClicked(menuItemType: StickerPropertyType) {
        // The edit event is emitted before any result, for every tool type, including ones that
        // fall to else.
        emitTimelineEditEvent()

        // Each action sends a bundle with a true flag under its own key. Change and Delete also
        // close the panel, while Split and Duplicate leave it open for further use.
        when (menuItemType) {
            StickerPropertyType.SPLIT -> {
                parentFragmentManager.setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf("timelineActionPropertyKey" to "splitRequestKey", "splitBundleKey" to true)
                )
            }
            StickerPropertyType.DUPLICATE -> {
                parentFragmentManager.setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf("timelineActionPropertyKey" to "duplicateRequest", "duplicateBundle" to true)
                )
            }
            StickerPropertyType.CHANGE -> {
                parentFragmentManager.setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf("timelineActionPropertyKey" to "changeClipRequest", "changeClipBundle" to true)
                )
                dismiss()
            }
            StickerPropertyType.DELETE -> {
                parentFragmentManager.setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf("timelineActionPropertyKey" to "deleteRequest", "deleteBundle" to true)
                )
                dismiss()
            }
            else -> Unit
        }
    }

    /**
     * Covers back-press and outside-tap cancellation, so the parent gets the same dismiss result
     * as it does from the back button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        emitDismissEvent()
    }

    private fun emitDismissEvent() {
        // Uses the same request key as the tool actions, so the parent tells dismissal apart only
        // by the property value "dismissPanelRequest".
        parentFragmentManager.setFragmentResult(
            "timelineActionRequestKey",
            bundleOf("timelineActionPropertyKey" to "dismissPanelRequest", "dismissPanelBundle" to true)
        )
    }

    private fun seekerResultListener() {
        setFragmentResultListener("timelineSeekerRequest") { _, bundle ->
            bundle.getString("timelineSeekerData")?.let {
                val timelineSeekModel = Json.decodeFromString<TimelineSeekModel>(it)
                menuAdapter.updateSplitEnableStatus(timelineSeekModel.isSplitEnable)
            }
        }
    }

    private fun withEnabledField(stickerProperties: List<StickerProperty>): List<StickerProperty> =
        stickerProperties.map(::changeEnabled)

    /**
     * For example, with isSplitEnable false, the SPLIT item becomes enabled=false. Every other
     * item is forced to enabled=true, whatever value it arrived with.
     */
    private fun changeEnabled(stickerProperty: StickerProperty): StickerProperty {
        return when (stickerProperty.toolType) {
            StickerPropertyType.SPLIT -> stickerProperty.copy(enabled = isSplitEnable)
            else -> stickerProperty.copy(enabled = true)
        }
    }

    @Deprecated(
        "This is only to support Experiment of StatePanel. It will be remove soon"
    )
    override fun updatePanelMetaData(data: IPanelMetaData, updateDataToChildPanel: Boolean) {
        // Takes the same rebuild path as setupView, using the metadata's split flag in place of
        // the argument.
        updatePanelDetails(data.isSplitEnable)
    }

    override val panelState: PanelState
        get() = TODO("Not yet implemented")

    override fun updateStateOfPanel(metaData: IPanelMetaData) {
        TODO("Not yet implemented")
    }

    override val panelType: PanelType get() {
        TODO("Not yet implemented")
    }

    override fun shouldPassTouchToActivity(): Boolean = true

    companion object {
        /**
         * Argument key read in setupView. When it is absent, the split tool is treated as enabled.
         */
        const val KEY_SPLIT_ENABLE = "splitEnable"
    }
}
