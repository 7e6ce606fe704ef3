/*
 * Shows a bottom-sheet menu of audio tools for one clip and acts on the tool the user taps. Its
 * clip settings are decoded from JSON in the fragment arguments. Actions such as duplicate, split
 * and delete go to the parent as fragment results. Speed, volume and fade taps open a sub-panel in
 * a single child container, and replace opens the music screen. The clip values are kept in
 * panelProperties, and the open tool is kept both in audioPanelMetaData and in
 * currentOpenProperty. setupView must run before initRecyclerView, because building and restoring
 * the menu reads both fields.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import io.invideo.muses.androidInvideo.core.ui.base.BaseBottomSheetDialogFragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.notifyResultToSelfAndDispatchToParent
import io.invideo.muses.androidInvideo.core.ui.base.performSoftHapticFeedback
import io.invideo.muses.androidInvideo.core.ui.base.postGlobalLayoutTask
import io.invideo.muses.androidInvideo.core.ui.base.updateChangeAnimation
import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.FragmentAudioPropertyBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.fadein.FadeInFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.fadeout.FadeOutFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.speed.AudioSpeedFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.volume.AudioVolumeFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data.MediaPanelProperties
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.MediaGfxNavDeeplink
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.emitDismissEvent
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.emitTimelineEditEvent
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.toAudioPropertyType
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.toPanelStateProperty
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.data.AudioPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.IPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.IPropertyPanel
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelProperty
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelType
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.getPanelProperty
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.updatePanelProperty
import kotlinx.serialization.json.Json

internal class AudioPropertyFragment : BaseBottomSheetDialogFragment(), IFragment,
    IPropertyPanel {

    /**
     * Replaced as a whole by setPanelProperties, while appliedSpeed and appliedVolume are also
     * changed in place by the result handlers in setUpListener.
     */
    private var panelProperties = AudioPanelProperties()
    private val binding by viewBinding(FragmentAudioPropertyBinding::bind)
    /**
     * Assigned in setupView, and reading it before then throws
     * UninitializedPropertyAccessException. It is reassigned whenever a panel opens or closes, so
     * that it records which PanelProperty is open.
     */
    private lateinit var audioPanelMetaData: AudioPanelMetaData

    /**
     * The sub-panel type now shown in the container, or null. openPanel uses it to close a panel
     * when the same tool is tapped again.
     */
    private var currentOpenProperty: AudioPropertyType? = null
    private val navigator = Navigator()

    /**
     * Casts the adapter again on each access, so it only works after initRecyclerView has set the
     * adapter and while the view binding is alive.
     */
    private val menuAdapter: AudioPropertyAdapter
        get() = binding.audioLevelPropertyMenu.adapter as AudioPropertyAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_audio_property, container, false)

    override fun getTheme(): Int =
        io.invideo.muses.androidInvideo.core.ui.R.style.Widget_InVideoAppTheme_EditorMenuBottomSheetDialogTheme

    /**
     * setupView must come before initRecyclerView: the menu filter reads panelProperties, and the
     * post-layout task reads audioPanelMetaData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        this.initRecyclerView()
        this.setUpListener()
        this.splitStatusListener()
        this.setUpDeeplinkListenersAndDispatchToParent()
    }

    /**
     * Passes on the result of the music screen opened by REPLACE, which reports under
     * "replaceMediaRequest". It is sent again under audioGfxRequestKey with the property key
     * replaceMediaInfo. requireNotNull throws if the result has no musicData.
     */
    private fun setUpDeeplinkListenersAndDispatchToParent() {
        parentFragmentManager.setFragmentResultListener(
            "replaceMediaRequest", viewLifecycleOwner
        ) { _, bundle ->
            val bundleData = bundleOf(
                "audioGfxPropertyKey" to "replaceMediaInfo",
                "musicData" to requireNotNull(bundle.getString("musicData"))
            )
            parentFragmentManager.setFragmentResult("audioGfxRequestKey", bundleData)
        }
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // Throws if there are no arguments or the metadata key is missing, and decodeFromString
        // throws SerializationException on malformed JSON.
        val metaData = requireNotNull(requireArguments().getString(KEY_PANEL_METADATA))
        val data = Json.decodeFromString(AudioPanelMetaData.serializer(), metaData)
        audioPanelMetaData = data
        setPanelProperties(data)
        binding.backAction.imgBack.setOnClickListener {
            emitDismissEvent()
        }
    }

    /**
     * Builds a new object rather than mutating the old one, so updatePanelMetaData can keep the
     * previous reference and compare clip ids.
     */
    private fun setPanelProperties(metaData: AudioPanelMetaData) {
        panelProperties = AudioPanelProperties(
            clipId = metaData.clipMetaData.clipId,
            clipDurationInSec = metaData.clipMetaData.clipDurationInSec,
            isSplitEnable = metaData.isSplitEnable,
            appliedVolume = metaData.appliedVolume,
            appliedSpeed = metaData.appliedSpeed,
            minAllowSpeed = metaData.minAllowedSpeed,
            isVoiceOver = metaData.isVoiceOver
        )
    }

    /**
     * Keeps the local speed and volume in step with what child panels report. Reopened speed or
     * volume panels and the REPLACE duration then use the latest values.
     */
    private fun setUpListener() {
        notifyResultToSelfAndDispatchToParent(
            parentKey = "mediaGfxRequest",
            propertyKey = "mediaGfxProperty",
            map = mapOf(
                "speedRequest" to { bundle ->
                    panelProperties.appliedSpeed = bundle.getFloat("speed")
                }
            )
        )
        notifyResultToSelfAndDispatchToParent(
            parentKey = "audioGfxRequestKey",
            propertyKey = "audioGfxPropertyKey",
            map = mapOf(
                "audioVolumeRequest" to { bundle ->
                    panelProperties.appliedVolume = bundle.getFloat("audioVolumeBundle")
                }
            )
        )
    }

    private fun initRecyclerView() {
        with(binding.audioLevelPropertyMenu) {
            updateChangeAnimation(false)
            adapter = AudioPropertyAdapter {
                onMenuItemClicked(it)
            }
            // Enabled flags are set first, then REPLACE is removed for voice-over clips.
            menuAdapter.updateDataSet(audioTools.withEnabledField().withFilteredFields())
            // Deferred until after layout, so the list has items to scroll and highlight when the
            // saved state is restored.
            postGlobalLayoutTask {
                // The saved offset is a Double and toInt truncates it: 240.7 becomes 240. A
                // missing panel state gives 0, so there is no scroll.
                val x: Int = audioPanelMetaData.panelState?.scrollOffset?.toInt() ?: 0
                scrollBy(x, 0)
                preSelectMenuItem()
            }
        }
    }

    /**
     * Prefers the property saved in the panel state and falls back to the adapter's current
     * selection. If neither exists, nothing is opened.
     */
    private fun preSelectMenuItem() {
        var audioPropertyType = audioPanelMetaData.panelState?.panelProperty?.toAudioPropertyType()
        if (audioPropertyType == null) {
            audioPropertyType = menuAdapter.getSelectedAudioPropertyType()
        }
        if (audioPropertyType != null) {
            menuAdapter.highlightMenuItem(audioPropertyType)
            onMenuItemClicked(audioPropertyType)
        }
    }

    /**
     * Every tap first emits a timeline edit event. The three one-shot actions close any open
     * sub-panel and post to the parent under timelineActionRequestKey, told apart by the value of
     * timelineActionPropertyKey.
     */
    private fun onMenuItemClicked(menuItemType: AudioPropertyType) {
        emitTimelineEditEvent()
        when (menuItemType) {
            AudioPropertyType.DUPLICATE -> {
                binding.root.performSoftHapticFeedback()
                dismissSelectedState()
                parentFragmentManager.setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf("timelineActionPropertyKey" to "duplicateRequest", "duplicateBundle" to true)
                )
            }

            AudioPropertyType.SPLIT -> {
                binding.root.performSoftHapticFeedback()
                dismissSelectedState()
                parentFragmentManager.setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf("timelineActionPropertyKey" to "splitRequestKey", "splitBundleKey" to true)
                )
            }

            AudioPropertyType.DELETE -> {
                binding.root.performSoftHapticFeedback()
                dismissSelectedState()
                parentFragmentManager.setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf("timelineActionPropertyKey" to "deleteRequest", "deleteBundle" to true)
                )
                // Of the three actions, only DELETE also dismisses this sheet.
                dismiss()
            }

            else -> openMenuPanels(menuItemType)
        }
    }

    private fun openMenuPanels(menuItemType: AudioPropertyType) {
        // Records the chosen property first, so panelState reports it. If openPanel then sees the
        // same type again, dismissSelectedState resets it to NONE.
        audioPanelMetaData = audioPanelMetaData.updatePanelProperty(menuItemType.toPanelStateProperty())
        when (menuItemType) {
            // A missing speed falls back to 1f, and a missing minimum falls back to
            // DEFAULT_MIN_ALLOWED_SPEED (0.1).
            AudioPropertyType.SPEED -> openPanel(
                AudioSpeedFragment.newInstance(
                    panelProperties.appliedSpeed ?: 1f,
                    panelProperties.minAllowSpeed ?: DEFAULT_MIN_ALLOWED_SPEED,
                    Identifier.from(panelProperties.clipId)
                ), menuItemType
            )

            AudioPropertyType.VOLUME -> openPanel(
                AudioVolumeFragment.newInstance(
                    panelProperties.appliedVolume ?: 1f
                ), menuItemType
            )

            AudioPropertyType.FADE_IN -> openPanel(FadeInFragment.newInstance(), menuItemType)
            AudioPropertyType.FADE_OUT -> openPanel(FadeOutFragment.newInstance(), menuItemType)
            AudioPropertyType.REPLACE -> {
                // Clip length times applied speed: a 10 s clip at speed 2 gives 20. A null speed
                // counts as 1, so the duration stays 10.
                val duration = panelProperties.clipDurationInSec * (panelProperties.appliedSpeed ?: 1f)
                // Closes any open sub-panel before leaving. The picked music comes back through
                // the "replaceMediaRequest" listener.
                dismissSelectedState()
                navigator.navigate(
                    MediaGfxNavDeeplink.navigateToMusicScreen(
                        duration.toFloat(),
                        "replaceMediaRequest"
                    )
                )
            }

            else -> Unit
        }
    }

    /**
     * Clears every trace of a selection: the local open type, the adapter highlight, the recorded
     * property (set to NONE) and the child fragment.
     */
    private fun dismissSelectedState() {
        currentOpenProperty = null
        menuAdapter.clearSelectionItem()
        audioPanelMetaData = audioPanelMetaData.updatePanelProperty(PanelProperty.NONE)
        hideFragmentContainerView()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        emitDismissEvent()
    }

    /**
     * Removes the child panel, if there is one, before hiding the container, so a hidden panel
     * does not stay attached.
     */
    private fun hideFragmentContainerView() {
        childFragmentManager.findFragmentById(binding.fragmentContainerView.id)?.let { fragment ->
            childFragmentManager.beginTransaction().remove(fragment).commit()
        }
        binding.fragmentContainerView.visibility = View.GONE
    }

    /**
     * Acts as a toggle: the same type closes the panel. Otherwise the container's fragment is
     * replaced and tagged with the enum name.
     */
    private fun openPanel(fragment: Fragment, menuItemType: AudioPropertyType) {
        if (menuItemType == currentOpenProperty) {
            dismissSelectedState()
            return
        }
        currentOpenProperty = menuItemType
        binding.fragmentContainerView.visibility = View.VISIBLE

        childFragmentManager.beginTransaction()
            .replace(binding.fragmentContainerView.id, fragment, menuItemType.name)
            .commit()
    }

    /**
     * Metadata of other types is ignored. For a different clip id, the selection is reset and the
     * tool list is rebuilt with the new split and voice-over flags. For the same clip, values are
     * pushed to the child only if a tool is selected and the caller asks for it.
     */
    @Deprecated("This is only to support Experiment of StatePanel. It will be remove soon")
    override fun updatePanelMetaData(data: IPanelMetaData, updateDataToChildPanel: Boolean) {
        if (data is AudioPanelMetaData) {
            val oldPanelPropertiesReference = panelProperties
            this.setPanelProperties(data)
            if (data.clipMetaData.clipId != oldPanelPropertiesReference.clipId) {
                this.dismissSelectedState()
                menuAdapter.updateDataSet(audioTools.withEnabledField().withFilteredFields())
                menuAdapter.updateSplitEnableStatus(data.isSplitEnable)
            } else if (menuAdapter.getSelectedAudioPropertyType() != null && updateDataToChildPanel) {
                this.setUpdatedPropertiesToChildFragment()
            }
        }
    }

    /**
     * Captures the clip id, the current horizontal scroll and the open property, the same fields
     * that initRecyclerView and preSelectMenuItem read back. It reads the binding, so it is only
     * valid while the view exists.
     */
    override val panelState: PanelState get() {
        return PanelState(
            panelProperties.clipId,
            binding.audioLevelPropertyMenu.computeHorizontalScrollOffset().toDouble(),
            panelProperty = audioPanelMetaData.getPanelProperty()
        )

    }

    /**
     * The unchecked cast throws ClassCastException for any other IPanelMetaData. Unlike
     * updatePanelMetaData, it keeps the current selection and always pushes the values to the
     * child.
     */
    override fun updateStateOfPanel(metaData: IPanelMetaData) {
        this.setPanelProperties(metaData as AudioPanelMetaData)
        menuAdapter.updateDataSet(audioTools.withEnabledField().withFilteredFields())
        this.setUpdatedPropertiesToChildFragment()
    }

    override val panelType: PanelType get() {
        return PanelType.AUDIO
    }

    override fun setDialogAnimation(): DialogAnimation {
        // When panelState is null, null is passed to toDialogAnimation.
        return audioPanelMetaData.panelState?.panelBehaviour.toDialogAnimation()
    }

    /**
     * Listens on this fragment's own result key and ignores split-status updates meant for a
     * different clip id.
     */
    private fun splitStatusListener() {
        setFragmentResultListener("splitUpdateStatusRequestKey") { _, bundle ->
            val isAllowed = bundle.getBoolean("splitUpdateStatusBundleKey")
            if (panelProperties.clipId == bundle.getString("splitClipId")) {
                menuAdapter.updateSplitEnableStatus(isAllowed)
            }
        }
    }

    /**
     * Update properties of existing panel
     */
    private fun setUpdatedPropertiesToChildFragment() {
        // Sends the current clip values as MediaPanelProperties JSON under mediaPanelRequest to
        // whichever child panel is attached.
        childFragmentManager.setFragmentResult(
            "mediaPanelRequest",
            bundleOf(
                "mediaPanelProperty" to
                        Json.encodeToString(
                            MediaPanelProperties.serializer(),
                            MediaPanelProperties(
                                panelProperties.clipId,
                                appliedSpeed = panelProperties.appliedSpeed,
                                appliedVolume = panelProperties.appliedVolume,
                                minAllowSpeed = panelProperties.minAllowSpeed
                            )
                        )
            )
        )
    }

    /**
     * Update the enable-disable status for the properties in component's list
     * Split: is disable only when split of clp is not possible
     */
    private fun List<AudioProperty>.withEnabledField(): List<AudioProperty> {
        val list = this
        return list.map { it.changeEnabled() }
    }

    /**
     * For voice-over clips only REPLACE is dropped, and all other tools are kept. For other clips
     * the list is returned unchanged.
     */
    private fun List<AudioProperty>.withFilteredFields(): List<AudioProperty> {
        fun AudioPropertyType.supportsVoiceOver():Boolean {
            return when(this) {
                AudioPropertyType.REPLACE -> false
                else -> true
            }
        }

        val list = this
        return list.filter {
            if (panelProperties.isVoiceOver) it.toolType.supportsVoiceOver() else true
        }
    }

    /**
     * Only SPLIT follows isSplitEnable, and every other tool is forced to enabled.
     */
    private fun AudioProperty.changeEnabled(): AudioProperty = when (toolType) {
        AudioPropertyType.SPLIT -> copy(enabled = panelProperties.isSplitEnable)
        else -> copy(enabled = true)
    }

    override fun shouldPassTouchToActivity(): Boolean = true

    companion object {
        /**
         * Argument key whose JSON value setupView decodes into AudioPanelMetaData.
         */
        const val KEY_PANEL_METADATA: String = "metadata"
        /**
         * Lower speed bound passed to the speed panel when the metadata gives none.
         */
        const val DEFAULT_MIN_ALLOWED_SPEED = 0.1f
    }
}
