/*
 * Hosts the background settings bottom sheet: a menu list of background kinds (color, gradient,
 * blur, pattern) and a container that shows one child panel for the chosen kind. At view creation
 * the panel metadata from the arguments is decoded, and the kind it names is selected and opened.
 * Child panels report choices through fragment results, which are rebuilt into the locally held
 * applied background. External metadata updates replace that background and are forwarded back
 * down to the open child as JSON. The menu kind that is currently open, if any, is kept in one
 * field that decides whether a click opens or closes a panel and which panel property is reported.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import io.invideo.muses.androidInvideo.core.ui.base.BaseBottomSheetDialogFragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.emitDismissEvent
import io.invideo.muses.androidInvideo.core.ui.base.emitTimelineEditEvent
import io.invideo.muses.androidInvideo.core.ui.base.notifyResultToSelfAndDispatchToParent
import io.invideo.muses.androidInvideo.core.ui.base.updateChangeAnimation
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentBackgroundMenuBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.blur.BlurFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.color.BGColorFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.gradient.BGGradientFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.pattern.PatternFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.utils.toPanelProperty
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.libs.timelineinteraction.data.BackgroundPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.IPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.GradientGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.PatternGfxModel
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.BgData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.IPropertyPanel
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelProperty
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelType

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Acts as a global property panel, so its reported state is never tied to a clip.
 */
internal class BackgroundMenuFragment : BaseBottomSheetDialogFragment(), IFragment, IPropertyPanel {
    private val binding: FragmentBackgroundMenuBinding by viewBinding(FragmentBackgroundMenuBinding::bind)
    /**
     * Background last chosen here or received from metadata; its id or intensity seeds each child
     * panel that opens.
     */
    private var appliedBackground: BgData? = null
    /**
     * Holds an intensity only after a blur result; each color, gradient or pattern result clears
     * it.
     */
    private var blurIntensity: Int? = null
    private val navigator: Navigator = Navigator()
    /**
     * Null while no child panel is shown; compared in openPanel so a second click on the same item
     * closes its panel.
     */
    private var currentOpenProperty: BackgroundMenuItemType? = null
    private lateinit var panelMetaData: BackgroundPanelMetaData

    companion object {
        const val KEY_META_DATA = "metadata"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_background_menu, container, false)

    /**
     * Valid only after initRecyclerView has set the adapter; any earlier access fails the cast.
     */
    private val menuAdapter get() = binding.backgroundMenu.adapter as BackgroundMenuAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navigator is registered before setupView, which may open a child panel right away.
        registerNavigator()
        setupView()
    }

    override fun getTheme(): Int =
        io.invideo.muses.androidInvideo.core.ui.R.style.Widget_InVideoAppTheme_EditorMenuBottomSheetDialogTheme

    override fun registerNavigator() = navigator.navigateBy(this)

    override fun setupView() {
        initRecyclerView()
        // Runs after the adapter is set, because it selects and opens a menu item through
        // menuAdapter.
        setAppliedBackground()
        registerResultListener()
        binding.backAction.imgBack.setOnClickListener(){
            emitDismissEvent()
        }
    }

    private fun initRecyclerView() {
        binding.backgroundMenu.updateChangeAnimation(false)
        binding.backgroundMenu.adapter =
            BackgroundMenuAdapter { onMenuItemClicked(it) }
        menuAdapter.updateDataSet(backgroundMenu)
    }


    private fun setAppliedBackground() {
        // When the metadata argument is absent, nothing is decoded, panelMetaData stays
        // uninitialized and no panel opens.
        requireArguments().getString(KEY_META_DATA, null)?.let {
            panelMetaData = Json.decodeFromString<BackgroundPanelMetaData>(it)
            appliedBackground = panelMetaData.bgData
            val currentState = panelMetaData.getBgMenuItemType()
            menuAdapter.updateSelectedTextEditTool(currentState)
            // Opens the panel for the stored background. For a PATTERN background, PatternFragment
            // is created with that background's id.
            onMenuItemClicked(currentState)
        }
    }

    // Anything that is not a color, gradient or pattern background opens the blur panel.
    private fun BackgroundPanelMetaData?.getBgMenuItemType(): BackgroundMenuItemType {
        // A null receiver or a null bgData also falls through to BLUR.
        return when (this?.bgData?.bgType) {
            BgData.BgType.COLOR -> BackgroundMenuItemType.COLOR
            BgData.BgType.GRADIENT -> BackgroundMenuItemType.GRADIENT
            BgData.BgType.PATTERN -> BackgroundMenuItemType.PATTERN
            else -> BackgroundMenuItemType.BLUR
        }
    }

    private fun onMenuItemClicked(menuItemType: BackgroundMenuItemType) {
        // Fires on every click, including clicks that close a panel or select NONE.
        emitTimelineEditEvent()
        when (menuItemType) {
            BackgroundMenuItemType.COLOR -> {
                openPanel(
                    BGColorFragment.newInstance(appliedBackground?.id),
                    menuItemType
                )
            }
            BackgroundMenuItemType.GRADIENT -> {
                openPanel(
                    BGGradientFragment.newInstance(appliedBackground?.id),
                    menuItemType
                )
            }
            BackgroundMenuItemType.BLUR -> {
                openPanel(
                    BlurFragment.newInstance(appliedBackground?.intensity),
                    menuItemType
                )
            }
            BackgroundMenuItemType.PATTERN -> {
                openPanel(
                    PatternFragment.newInstance(appliedBackground?.id),
                    menuItemType
                )
            }
            // NONE opens no panel and only clears the selection and the container.
            BackgroundMenuItemType.NONE -> dismissSelectedState()
            else -> {}
        }
    }


    /**
     * Maps each child result key to a handler that rebuilds appliedBackground. A bundle without
     * its string leaves the background unchanged.
     */
    private fun registerResultListener() {
        notifyResultToSelfAndDispatchToParent(
            "editorGfxRequestKey",
            "editorGfxPropertyKey",
            mapOf(
                Pair("bgColorRequest") { bundle: Bundle ->
                    bundle.getString("bgColorBundle")?.let {
                        // The run block clears blurIntensity and then passes that null value as
                        // the third argument, so a color background never carries an intensity.
                        appliedBackground = BgData(
                            Json.decodeFromString<ColorGfxModel>(it).id,
                            BgData.BgType.COLOR,
                            run {
                                blurIntensity = null
                                blurIntensity
                            }
                        )
                    }
                },
                Pair("bgGradientRequest") { bundle: Bundle ->
                    bundle.getString("bgGradientBundle")?.let {
                        appliedBackground = BgData(
                            Json.decodeFromString<GradientGfxModel>(it).id,
                            BgData.BgType.GRADIENT,
                            run {
                                blurIntensity = null
                                blurIntensity
                            }
                        )
                    }
                },
                Pair("patternRequest") { bundle: Bundle ->
                    bundle.getString("patternBundle")?.let {
                        appliedBackground = BgData(
                            Json.decodeFromString<PatternGfxModel>(it).id,
                            BgData.BgType.PATTERN,
                            run {
                                blurIntensity = null
                                blurIntensity
                            }
                        )
                    }
                },
                Pair("blurRequest") { bundle: Bundle ->
                    bundle.getFloat("blurBundle").also {
                        // The float is truncated, not rounded: 37.8 becomes 37. getFloat yields 0
                        // when the key is missing, so a missing value still applies blur at 0.
                        blurIntensity = it.toInt()
                        // Blur has no asset id, so the literal "BLUR" fills the id slot.
                        appliedBackground = BgData(
                            "BLUR",
                            BgData.BgType.BLUR,
                            blurIntensity
                        )
                    }
                }
            ))
    }

    private fun openPanel(fragment: Fragment, menuItemType: BackgroundMenuItemType) {
        // This makes clicks toggle. A first COLOR click stores COLOR and shows the container. A
        // second COLOR click matches the stored value and dismisses, so the new fragment built by
        // the caller is discarded.
        if (menuItemType == currentOpenProperty) {
            dismissSelectedState()
        } else {
            currentOpenProperty = menuItemType
            binding.fragmentContainerView.visibility = View.VISIBLE
            childFragmentManager.beginTransaction().apply {
                // The transaction is tagged with the enum name. replace ensures that only one
                // child panel sits in the container.
                replace(binding.fragmentContainerView.id, fragment, menuItemType.name)
                commit()
            }
        }
    }

    /**
     * Clears all three together, so the selection, the stored property and the visible container
     * stay in agreement.
     */
    private fun dismissSelectedState() {
        currentOpenProperty = null
        menuAdapter.clearSelectionItem()
        hideFragmentContainerView()
    }

    private fun hideFragmentContainerView() {
        childFragmentManager.findFragmentById(binding.fragmentContainerView.id)?.let {
            // The child fragment is removed as well as hidden, so reopening a kind creates a fresh
            // panel.
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        binding.fragmentContainerView.visibility = View.GONE
    }

    @Deprecated("This is only to support Experiment of StatePanel. It will be remove soon")
    override fun updatePanelMetaData(data: IPanelMetaData, updateDataToChildPanel: Boolean) {
        updateStateOfPanel(data)
    }

    override val panelState: PanelState get() {
        return PanelState(
            clipId = "NONE",
            panelProperty = getPanelProperty()
        )
    }

    /**
     * When no panel is open, or the mapping yields null, PanelProperty.NONE is reported.
     */
    private fun getPanelProperty() = currentOpenProperty?.toPanelProperty() ?: PanelProperty.NONE

    override fun updateStateOfPanel(metaData: IPanelMetaData) {
        // Metadata of any other type is ignored silently.
        if (metaData is BackgroundPanelMetaData) {
            appliedBackground = metaData.bgData
            panelMetaData = metaData
            // Only after the local copy is updated does the child get the new background. Without
            // this, an open panel would show a stale selection.
            setUpdatedMetadataToChildFragment(metaData)
        }
    }

    private fun setUpdatedMetadataToChildFragment(panelMetaData: BackgroundPanelMetaData) {
        // Only bgData is encoded. The child receives it under the update request key, not the key
        // pair used for its own results.
        childFragmentManager.setFragmentResult(
            "editorGfxUpdateRequestKey",
            bundleOf(
                "editorGfxUpdatePropertyKey" to Json.encodeToString(panelMetaData.bgData)
            )
        )
    }

    /**
     * Returns true unconditionally; this panel never keeps touches from the activity.
     */
    override fun shouldPassTouchToActivity(): Boolean = true

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling the sheet emits the same dismiss event as the back button in setupView.
        emitDismissEvent()
    }
    /**
     * Reported as GLOBAL, in line with the fixed "NONE" clip id in panelState.
     */
    override val panelType: PanelType get() = PanelType.GLOBAL

}
