/*
 * Shows a bottom sheet of text-editing tools for one text clip and routes each tool tap to a child
 * panel, another screen or a parent fragment result. setupView decodes a TextPanelMetaData JSON
 * argument, and updateProperties copies its text fields into textContentData. Fragment-result
 * listeners from child panels, the font list and the parent patch that working copy, which is
 * passed on to color and alignment panels, serialized into the add-text deeplink, or re-sent to
 * child panels. The host pushes new metadata through the IPropertyPanel overrides. panelState
 * reports scroll offset and selected property, which initRecyclerView later reads back to restore
 * scroll and preselect a tool.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import io.invideo.muses.androidInvideo.core.ui.R as CoreUiR
import io.invideo.muses.androidInvideo.core.ui.base.BaseBottomSheetDialogFragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.emitDismissEvent
import io.invideo.muses.androidInvideo.core.ui.base.emitTimelineEditEvent
import io.invideo.muses.androidInvideo.core.ui.base.notifyResultToSelfAndDispatchToParent
import io.invideo.muses.androidInvideo.core.ui.base.performSoftHapticFeedback
import io.invideo.muses.androidInvideo.core.ui.base.postGlobalLayoutTask
import io.invideo.muses.androidInvideo.core.ui.base.updateChangeAnimation
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentTextEditToolsBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.alignment.TextAlignmentFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.color.TextColorFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.textEditTools as defaultTextEditTools
import io.invideo.muses.androidInvideo.feature.editorGfx.utils.EditorGfxNavDeeplink
import io.invideo.muses.androidInvideo.feature.editorGfx.utils.toPanelProperty
import io.invideo.muses.androidInvideo.feature.editorGfx.utils.toTextPropertyType
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.libs.timelineinteraction.data.FontGfxModel
import io.invideo.shared.libs.timelineinteraction.data.IPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.TextAlignmentAction
import io.invideo.shared.libs.timelineinteraction.data.TextPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipTextData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.IPropertyPanel
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelProperty
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelType
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.getPanelProperty
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.updatePanelProperty
import java.net.URLEncoder
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class TextEditToolsFragment : BaseBottomSheetDialogFragment(), IFragment, IPropertyPanel {
    /**
     * Assigned first in setupView, so panelState, setDialogAnimation and the result listeners must
     * not read it before onViewCreated has run.
     */
    private lateinit var textPanelMetaData: TextPanelMetaData
    /**
     * Set only by openPanel, for the COLOR and ALIGN panels shown in the inline container, and
     * compared there so a second tap on the same tool closes its panel.
     */
    private var currentOpenProperty: TextEditToolType? = null
    private val navigator = Navigator()
    private val binding by viewBinding(FragmentTextEditToolsBinding::bind)
    /**
     * Working copy of the clip's text properties. updateProperties replaces it whole, while each
     * result listener changes just one or two fields with copy.
     */
    private var textContentData = TextContentData()

    /**
     * The cast holds only after initRecyclerView has installed the adapter, and binding is usable
     * only while the view exists.
     */
    private val textEditToolsAdapter get() = binding.textEditTools.adapter as TextEditToolsAdapter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_text_edit_tools, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navigator is attached before setupView, whose post-layout preselection may call
        // navigate for the EDIT or FONT tools.
        registerNavigator()
        setupView()
        setUpListener()
        splitStatusListener()
    }

    override fun getTheme(): Int = CoreUiR.style.Widget_InVideoAppTheme_EditorMenuBottomSheetDialogTheme

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // requireArguments throws when the fragment has no arguments, and requireNotNull throws
        // when the JSON string under KEY_PANEL_META_DATA is absent.
        val value = requireNotNull(requireArguments().getString(KEY_PANEL_META_DATA))
        textPanelMetaData = Json.decodeFromString(value)
        // This must run before initRecyclerView, because changeEnabled reads
        // textContentData.splitEnable when it builds the tool list.
        updateProperties(textPanelMetaData.clipTextData, textPanelMetaData.isSplitEnable)
        initRecyclerView()
        binding.backAction.imgBack.setOnClickListener {
            // dismiss() does not trigger onCancel, so the dismiss event is emitted here; onCancel
            // covers back presses and taps outside the sheet.
            emitDismissEvent()
            dismiss()
        }
    }

    private fun setUpListener() {
        // Each handler changes only its own field of textContentData and leaves the fields set by
        // other panels as they were.
        notifyResultToSelfAndDispatchToParent(
            "textGfxRequestKey",
            "textGfxPropertyKey",
            mapOf(
                "colorRequest" to { bundle ->
                    bundle.getString("colorBundle")?.let {
                        // Only the color id is kept; the rest of the decoded ColorGfxModel is
                        // dropped.
                        val colorModel = Json.decodeFromString<ColorGfxModel>(it)
                        textContentData = textContentData.copy(colorId = colorModel.id)
                    }
                },
                "textAlignmentRequest" to {
                    // The alignment panel sends the TextAlignmentAction itself (Serializable).
                    (it.getSerializable("textAlignmentBundle") as? TextAlignmentAction)?.let { textAlignment ->
                        textContentData =
                            textContentData.copy(alignment = textAlignment)
                    }
                },
                "fontSizeRequest" to {
                    // Bundle.getDouble returns 0.0 when the key is missing, so a bundle without
                    // "fontSizeBundle" sets the font size to 0.0.
                    val result = it.getDouble("fontSizeBundle")
                    textContentData = textContentData.copy(fontSize = result)
                }
            )
        )
        // Resets the selection like dismissSelectedState, but leaves the container visibility and
        // any child fragment as they are.
        parentFragmentManager.setFragmentResultListener(
            "clearSelectionRequest",
            viewLifecycleOwner
        ) { _, it ->
            if (it.getBoolean("clearSelectionBundle", false)) {
                currentOpenProperty = null
                textEditToolsAdapter.clearSelectionItem()
                textPanelMetaData = textPanelMetaData.updatePanelProperty(PanelProperty.NONE)
            }
        }
        // Rebuilds textContentData from the new clip text. splitEnable is omitted, so it falls
        // back to true whatever the metadata said.
        parentFragmentManager.setFragmentResultListener(
            "textClipDataRequest",
            viewLifecycleOwner
        ) { _, bundle ->
            bundle.getString("textClipDataBundle")?.let {
                val clipTextData = Json.decodeFromString<ClipTextData>(it)
                updateProperties(clipTextData)
            }
        }
        setFontSelectionListener()
    }

    private fun setFontSelectionListener() {
        // A selected font updates both fontPath and fontId, so the next FONT tap opens the list at
        // the font just chosen.
        parentFragmentManager.setFragmentResultListener(
            "fontSelectionRequestKey",
            viewLifecycleOwner
        ) { _, it ->
            it.getString("selectedFontBundle")?.let { selectedFontJson ->
                val fontDetails = Json.decodeFromString<FontGfxModel>(selectedFontJson)
                textContentData = textContentData.copy(
                    fontPath = fontDetails.fontPath,
                    fontId = fontDetails.id
                )
            }
        }
    }

    private fun initRecyclerView() = with(binding) {
        textEditTools.updateChangeAnimation(false)
        textEditTools.adapter = TextEditToolsAdapter { onTextEditToolsClicked(it) }
        // The SPLIT entry takes its enabled flag from textContentData.splitEnable and every other
        // tool is enabled.
        textEditToolsAdapter.updateDataSet(defaultTextEditTools.withEnabledField())
        // Scrolling and preselection wait for a layout pass, so the list is laid out before the
        // saved offset is applied.
        binding.textEditTools.postGlobalLayoutTask {
            val panelState = textPanelMetaData.panelState
            textEditTools.scrollToPanelOffset(
                panelState?.scrollOffset?.toInt() ?: 0
            )
            preSelectMenuItem()
        }
    }

    private fun preSelectMenuItem() {
        val panelState = textPanelMetaData.panelState
        // No saved panel state, or a property that maps to no tool, leaves nothing preselected.
        val menuItemToPreSelect = panelState?.panelProperty?.toTextPropertyType()
        menuItemToPreSelect?.let {
            textEditToolsAdapter.highlightMenuItem(it)
            // Preselection runs the full click path, so a restored COLOR opens the color panel
            // again and a restored EDIT navigates to the add-text screen again.
            onTextEditToolsClicked(it)
        }
    }

    private fun onTextEditToolsClicked(editToolType: TextEditToolType) {
        // Emitted for every tap, including the simulated one from preSelectMenuItem.
        emitTimelineEditEvent()
        when (editToolType) {
            TextEditToolType.SPLIT -> {
                binding.root.performSoftHapticFeedback()
                // SPLIT and DUPLICATE close any open child panel and clear the highlight before
                // asking the parent to act; the sheet itself stays open.
                dismissSelectedState()
                // The parent reads "timelineActionPropertyKey" to learn which action is requested,
                // and the action-specific key carries true.
                parentFragmentManager.setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf(
                        "timelineActionPropertyKey" to "splitRequestKey",
                        "splitBundleKey" to true
                    )
                )
            }

            TextEditToolType.DUPLICATE -> {
                binding.root.performSoftHapticFeedback()
                dismissSelectedState()
                parentFragmentManager.setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf(
                        "timelineActionPropertyKey" to "duplicateRequest",
                        "duplicateBundle" to true
                    )
                )
            }

            TextEditToolType.DELETE -> {
                binding.root.performSoftHapticFeedback()
                // DELETE sends its request and then closes the sheet instead of clearing the
                // selection.
                parentFragmentManager.setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf(
                        "timelineActionPropertyKey" to "deleteRequest",
                        "deleteBundle" to true
                    )
                )
                dismiss()
            }

            else -> openMenuPanels(editToolType)
        }
    }

    private fun openMenuPanels(editToolType: TextEditToolType) {
        // The property is recorded before branching, so panelState reports EDIT or FONT even
        // though those open other screens. When openPanel toggles a panel closed,
        // dismissSelectedState resets it to NONE.
        textPanelMetaData = textPanelMetaData.updatePanelProperty(editToolType.toPanelProperty())
        when (editToolType) {
            TextEditToolType.EDIT -> {
                // The parent is told to hide the text before the add-text screen opens.
                parentFragmentManager.setFragmentResult(
                    "textGfxRequestKey",
                    bundleOf(
                        "textGfxPropertyKey" to "textHideRequest",
                        "textHideBundle" to true
                    )
                )
                binding.fragmentContainerView.isVisible = false
                // The whole textContentData goes out as JSON and is URL-encoded as UTF-8, so
                // quotes and braces survive as a deeplink argument.
                val contentJson = Json.encodeToString(textContentData)
                navigator.navigate(
                    EditorGfxNavDeeplink.navigateToAddTextScreen(
                        URLEncoder.encode(
                            contentJson,
                            "utf-8"
                        )
                    )
                )
            }

            // A child panel receives the current value only when it is created; later changes
            // reach it through setUpdatedPropertiesToChildFragment.
            TextEditToolType.COLOR -> openPanel(editToolType, TextColorFragment.newInstance(textContentData.colorId))
            TextEditToolType.FONT -> {
                binding.fragmentContainerView.isVisible = false
                navigator.navigate(EditorGfxNavDeeplink.navigateToFontListScreen(textContentData.fontId))
            }

            TextEditToolType.ALIGN -> openPanel(editToolType, TextAlignmentFragment.newInstance(textContentData.alignment))
            else -> Unit
        }
    }

    private fun openPanel(menuItemType: TextEditToolType, fragment: Fragment) {
        // Toggle rule: COLOR then COLOR closes the panel, while COLOR then ALIGN replaces the
        // color panel with the alignment panel.
        if (menuItemType == currentOpenProperty) {
            dismissSelectedState()
        } else {
            currentOpenProperty = menuItemType
            binding.fragmentContainerView.isVisible = true
            // The fragment is tagged with the tool's enum name, and commit() applies the replace
            // asynchronously.
            childFragmentManager.beginTransaction()
                .replace(
                    binding.fragmentContainerView.id,
                    fragment,
                    menuItemType.name
                )
                .commit()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        emitDismissEvent()
    }

    private fun dismissSelectedState() {
        currentOpenProperty = null
        textEditToolsAdapter.clearSelectionItem()
        textPanelMetaData = textPanelMetaData.updatePanelProperty(PanelProperty.NONE)
        dismissViewsVisibility()
    }

    private fun dismissViewsVisibility(): Unit = with(binding) {
        fragmentContainerView.isVisible = false
        // The container is hidden first, so even with no child fragment present it ends up hidden.
        val fragment = childFragmentManager.findFragmentById(fragmentContainerView.id) ?: return
        childFragmentManager.beginTransaction()
            .remove(fragment)
            .commit()
    }

    /**
     * Null textData gives a TextContentData with every text field null and only splitEnable set.
     */
    private fun updateProperties(textData: ClipTextData?, splitEnable: Boolean = true) {
        textContentData = TextContentData(
            content = textData?.content,
            fontSize = textData?.textSize,
            fontPath = textData?.fontPath,
            fontId = textData?.fontId,
            colorId = textData?.colorId,
            alignment = textData?.alignment,
            splitEnable = splitEnable
        )
    }

    @Deprecated("This is only to support Experiment of StatePanel. It will be remove soon")
    override fun updatePanelMetaData(data: IPanelMetaData, updateDataToChildPanel: Boolean) {
        // Metadata of any other type is ignored.
        if (data !is TextPanelMetaData) return
        val oldTextPanelMetaData = textPanelMetaData
        textPanelMetaData = data
        updateProperties(data.clipTextData, data.isSplitEnable)
        // A different clip resets the selection, closes the child panel and refreshes the split
        // state. The same clip only re-sends its data to an open child panel.
        if (data.clipMetaData.clipId != oldTextPanelMetaData.clipMetaData.clipId) {
            dismissSelectedState()
            textEditToolsAdapter.updateSplitEnableStatus(textPanelMetaData.isSplitEnable)
        }else{
            val selectedTextProperty = textEditToolsAdapter.getSelectedTextPropertyType()
            // EDIT has no inline child panel, and callers can pass false to skip the update.
            if (selectedTextProperty == null || selectedTextProperty == TextEditToolType.EDIT || updateDataToChildPanel.not()) return
            setUpdatedPropertiesToChildFragment()
        }
    }

    /**
     * Computed on every read from the live RecyclerView, so it needs the view to exist.
     */
    override val panelState: PanelState get() {
        return PanelState(
            textPanelMetaData.clipMetaData.clipId,
            scrollOffset = binding.textEditTools.computeHorizontalScrollOffset().toDouble(),
            panelProperty = textPanelMetaData.getPanelProperty()
        )
    }

    override fun updateStateOfPanel(metaData: IPanelMetaData) {
        // This cast is unchecked, so any other IPanelMetaData type throws ClassCastException,
        // unlike updatePanelMetaData, which returns early.
        val textPanelMetaData = metaData as TextPanelMetaData
        this.textPanelMetaData = textPanelMetaData
        updateProperties(textPanelMetaData.clipTextData, this.textPanelMetaData.isSplitEnable)
        textEditToolsAdapter.updateSplitEnableStatus(this.textPanelMetaData.isSplitEnable)
        // Sent whether or not a child panel is open. FragmentManager keeps an unconsumed result
        // until a listener for that key registers.
        setUpdatedPropertiesToChildFragment()
    }

    override val panelType: PanelType get() {
        return PanelType.TEXT
    }

    private fun setUpdatedPropertiesToChildFragment() {
        // Sent on childFragmentManager, so only this sheet's child panels can receive it.
        childFragmentManager.setFragmentResult(
            "textPanelRequest",
            bundleOf(
                "textPanelProperty" to Json.encodeToString(textContentData)
            )
        )
    }

    private fun splitStatusListener() {
        // This extension registers on parentFragmentManager with the fragment's own lifecycle, not
        // viewLifecycleOwner as the other listeners do.
        setFragmentResultListener("splitUpdateStatusRequestKey") { _, bundle ->
            val splitEnable = bundle.getBoolean("splitUpdateStatusBundleKey")
            val updatedSplitClipId = bundle.getString("splitClipId")
            val currentClipId = textPanelMetaData.clipMetaData.clipId
            // Only react to split status updates for the clip shown in this panel
            if (currentClipId != updatedSplitClipId) return@setFragmentResultListener
            // Only the adapter's SPLIT state changes; textContentData.splitEnable keeps its old
            // value.
            textEditToolsAdapter.updateSplitEnableStatus(splitEnable)
        }
    }

    private fun List<TextEditTool>.withEnabledField(): List<TextEditTool> {
        // The tools are copied, so the list passed in is left unchanged.
        return map { it.changeEnabled() }
    }

    override fun setDialogAnimation(): DialogAnimation =
        textPanelMetaData.panelState?.panelBehaviour.toDialogAnimation()

    private fun TextEditTool.changeEnabled(): TextEditTool {
        return when (this.toolType) {
            TextEditToolType.SPLIT -> copy(enabled = textContentData.splitEnable)
            else -> copy(enabled = true)
        }
    }

    override fun shouldPassTouchToActivity(): Boolean = true

    companion object {
        /**
         * Argument key under which the host passes TextPanelMetaData encoded as JSON.
         */
        const val KEY_PANEL_META_DATA = "metadata"
    }
}
