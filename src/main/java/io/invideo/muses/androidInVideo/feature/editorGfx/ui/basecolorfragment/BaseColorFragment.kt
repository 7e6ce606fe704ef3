/*
 * Shows a two-level color picker: a strip list of color groups and, below it, a list of the chosen
 * group's variants, both loaded through a ColorViewModel. The view model's state flow decides
 * which one of the progress bar, the failure message or the strip list is visible. Fragment
 * results from the text panel and from background updates set appliedColorId and refetch the
 * colors. Each Success state then reselects the strip and variant matching that id, or clears the
 * selection when it is null. Tapping a variant records it as recent, scrolls it to the center and
 * passes it to the subclass through onColorSelected.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.basecolorfragment

import android.os.Bundle
import android.view.View

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import io.invideo.muses.androidInvideo.core.ui.base.emitTimelineEditEvent
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.core.ui.base.moveTo
import io.invideo.muses.androidInvideo.core.ui.base.scrollToCenter
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.core.ui.base.updateChangeAnimation
import io.invideo.muses.androidInvideo.core.ui.databinding.LayoutProgressBarBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentColorBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.color.ColorAdapter
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.color.ColorStripAdapter
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.TextContentData
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.editorGfx.di.createColorViewModel
import io.invideo.shared.features.editorGfx.domain.data.BGColorStrip
import io.invideo.shared.features.editorGfx.domain.data.ColorVariant
import io.invideo.shared.features.editorGfx.presentation.ColorViewModel
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.BgData

import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Subclasses decide what applying a color means by implementing onColorSelected; loading,
 * selection and display are handled here.
 */
abstract class BaseColorFragment : Fragment(R.layout.fragment_color), IFragment {
    private val binding: FragmentColorBinding by viewBinding(FragmentColorBinding::bind)
    /**
     * The view model comes from the nested factory and is scoped to this fragment by viewModels.
     */
    private val colorViewModel: ColorViewModel by viewModels { ColorViewModelFactory() }
    /**
     * Assigned in setupView; calling updateViewVisibility before that throws
     * UninitializedPropertyAccessException, which is why the flow collector starts only after
     * setupView.
     */
    private lateinit var progressBarBinding: LayoutProgressBarBinding
    private val navigator: Navigator = Navigator()
    /**
     * Id of the color currently applied, or null when none; every Success state reads it, so it
     * must be set before fetchColorsList, as updateColorId does.
     */
    var appliedColorId: String? = null

    /**
     * Re-reads and casts the attached adapter on each access; after the destroy observer sets the
     * adapters to null, the cast to a non-null type throws.
     */
    private val colorAdapter: ColorAdapter
        get() = binding.colors.adapter as ColorAdapter

    private val colorStripsAdapter: ColorStripAdapter
        get() = binding.colorStrips.adapter as ColorStripAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerNavigator()
        setupView()

        // Collection is bound to the view's lifecycle scope; Initial and InProgress both show only
        // the progress bar.
        viewLifecycleOwner.lifecycleScope.launch {
            colorViewModel.viewStateFlow.collect { viewState ->
                when (viewState) {
                    is ColorViewModel.ColorListViewState.Failure -> {
                        updateViewVisibility(isFailureMsgVisible = true)
                        // The error is nullable, so a snackbar appears only when a message is
                        // present.
                        viewState.error?.let { showSnackbar(it) }
                    }
                    ColorViewModel.ColorListViewState.InProgress -> {
                        updateViewVisibility(isProgressBarVisible = true)
                    }
                    ColorViewModel.ColorListViewState.Initial -> {
                        updateViewVisibility(isProgressBarVisible = true)
                    }
                    is ColorViewModel.ColorListViewState.Success -> {
                        updateViewVisibility(isRecyclerViewVisible = true)
                        colorStripsAdapter.setDataList(viewState.colorList)
                        // Runs after setDataList because updateAppliedColor looks up the strip's
                        // index in the adapter's data.
                        updateAppliedColor(viewState.colorList)
                    }
                }
            }
        }
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        progressBarBinding = LayoutProgressBarBinding.bind(binding.root)
        initRecyclerView()
        setTextPropertiesUpdateListener()
        addLifecycleDestroyObserver()
        setBGUpdateListener()
    }

    /**
     * Only the flags passed as true become visible and the defaults hide the rest, so each call
     * here shows exactly one view; the variant list is handled separately.
     */
    private fun updateViewVisibility(
        isFailureMsgVisible: Boolean = false,
        isProgressBarVisible: Boolean = false,
        isRecyclerViewVisible: Boolean = false
    ) {
        progressBarBinding.txtFailureMsg.visibility =
            if (isFailureMsgVisible) View.VISIBLE else View.GONE
        progressBarBinding.progressBar.visibility =
            if (isProgressBarVisible) View.VISIBLE else View.GONE
        binding.colorStrips.visibility =
            if (isRecyclerViewVisible) View.VISIBLE else View.GONE
    }

    private fun addLifecycleDestroyObserver() {
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Detach adapters when the view is destroyed
                binding.colorStrips.adapter = null
                binding.colors.adapter = null

                super.onDestroy(owner)
            }
        })
    }

    private fun initRecyclerView() {
        val onDefaultColorSelectedListener = object : OnItemActionListener<BGColorStrip> {
            override fun onItemSelected(element: BGColorStrip, downloadResources: Map<String, String?>) {
                // Assumes the adapter only delivers IColor strips; any other BGColorStrip subtype
                // makes this cast throw.
                onColorStripSelected(element as BGColorStrip.IColor)
            }

            override fun showPayWallTriggerPopUp(element: BGColorStrip) {
            }
        }

        binding.colorStrips.updateChangeAnimation(false)
        binding.colors.updateChangeAnimation(false)
        // The trailing lambda hides the variant list whenever the adapter invokes it.
        binding.colorStrips.adapter = ColorStripAdapter(onDefaultColorSelectedListener) {
            if (binding.colors.isVisible) binding.colors.isVisible = false
        }

        val onColorsListener = object : OnItemActionListener<ColorVariant> {
            override fun onItemSelected(element: ColorVariant, downloadResources: Map<String, String?>) {
                // The timeline edit event is emitted before the selection is recorded and passed
                // on.
                emitTimelineEditEvent()
                onColorVariantSelected(element)
            }

            override fun showPayWallTriggerPopUp(element: ColorVariant) {
            }
        }
        binding.colors.adapter = ColorAdapter(onColorsListener)
    }

    private fun onColorStripSelected(item: BGColorStrip.IColor) {
        // Shows the variant list first, then fills it with the tapped strip's variants.
        if (!binding.colors.isVisible) binding.colors.isVisible = true

        colorAdapter.setColorVariantDataSet(item.variants)
    }

    private fun onColorVariantSelected(color: ColorVariant) {
        // Yields -1 if the variant is not in the current data, and that value is passed to
        // scrollToCenter unchanged.
        val index = colorAdapter.getData().indexOfFirst { it.id == color.id }

        binding.colors.scrollToCenter(index)
        colorViewModel.addRecentColor(color)
        onColorSelected(color)
    }

    abstract fun onColorSelected(color: ColorVariant)

    private fun setTextPropertiesUpdateListener() {
        // Expects TextContentData JSON under "textPanelProperty"; a missing string is ignored,
        // while malformed JSON makes decodeFromString throw.
        setFragmentResultListener("textPanelRequest") { _, bundle ->
            val textPanelPropertyJson = bundle.getString("textPanelProperty")
            textPanelPropertyJson?.let {
                val contentData = Json.decodeFromString(TextContentData.serializer(), it)

                updateColorId(contentData.colorId)
            }
        }
    }

    private fun setBGUpdateListener() {
        // A COLOR background applies its id; any other background type clears the applied color.
        setFragmentResultListener("editorGfxUpdateRequestKey") { _, bundle ->
            val bgDataJson = bundle.getString("editorGfxUpdatePropertyKey")
            bgDataJson?.let {
                val bgData = Json.decodeFromString<BgData>(it)

                if (bgData.bgType == BgData.BgType.COLOR) updateColorId(bgData.id)
                else updateColorId(null)
            }
        }
    }

    /**
     * Every update triggers a full refetch, and the resulting Success state reapplies the
     * selection.
     */
    private fun updateColorId(colorId: String?) {
        appliedColorId = colorId

        colorViewModel.fetchColorsList()
    }

    /**
     * Example: strips A (a1, a2) and B (b1, b2) with applied id b2 selects strip B, moves to B's
     * index, shows B's variants, selects b2 and moves to index 1. If no strip contains the id,
     * nothing changes and the previous selection stays.
     */
    private fun updateAppliedColor(colors: List<BGColorStrip>) {
        val colorId = appliedColorId

        if (colorId != null) {
            // Select the strip that contains the applied color and scroll to it
            val colorStrip = colors.filterIsInstance<BGColorStrip.IColor>()
                .firstOrNull { strip ->
                    strip.variants.any { it.id == colorId }
                }
            if (colorStrip != null) {
                colorStripsAdapter.updateSelected(colorStrip.id)
                // indexOf matches by equality against the adapter data, which was just set from
                // this same list.
                val index = colorStripsAdapter.getData().indexOf(colorStrip)
                binding.colorStrips.moveTo(index)
                binding.colors.isVisible = true
                colorAdapter.setColorVariantDataSet(colorStrip.variants)
                colorAdapter.updateSelected(colorId)
                val colorIndex = colorAdapter.getData().indexOfFirst { it.id == colorId }
                binding.colors.moveTo(colorIndex)
            }
        } else {
            unselectAppliedColor()
        }
    }

    /**
     * Clears both selections and hides the variant list.
     */
    private fun unselectAppliedColor() {
        colorStripsAdapter.updateSelected(null)
        binding.colors.isGone = true
        colorAdapter.updateSelected(null)
    }

    class ColorViewModelFactory : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and createColorViewModel() is always cast to T, so this factory
         * only fits requests for ColorViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return createColorViewModel() as T
        }
    }
}
