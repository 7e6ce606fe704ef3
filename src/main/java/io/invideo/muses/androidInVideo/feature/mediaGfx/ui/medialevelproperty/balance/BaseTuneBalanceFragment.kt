/*
 * Runs a horizontal carousel of tune or balance properties with a seek bar for the intensity of
 * the centered property. Centering an item highlights it, reloads the seeker's range, step and
 * value, and syncs the preview checkbox. Seeker scroll events and checkbox toggles go to abstract
 * hooks that subclasses implement. A checked checkbox puts the panel in a transient state, which
 * is undone by a "revertTransientState" result sent to the parent before the centered item changes
 * or when the fragment stops. Panel updates arrive as JSON and mark the next populateProperties
 * call to move the seeker to the highlighted item's stored intensity.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.balance

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.alert
import io.invideo.muses.androidInvideo.core.ui.base.negativeButton
import io.invideo.muses.androidInvideo.core.ui.base.performSoftHapticFeedback
import io.invideo.muses.androidInvideo.core.ui.base.positiveButton
import io.invideo.muses.androidInvideo.core.ui.base.scrollToCenter
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollEvent
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollListener
import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.FragmentBaseTuneBalanceBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data.MediaPanelProperties
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.CenterLinearLayoutManager
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.libs.gfxservice.domain.data.BalanceProperty
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalanceWithIntensity
import kotlinx.serialization.json.Json
import io.invideo.muses.androidInvideo.core.ui.R as coreUiR

abstract class BaseTuneBalanceFragment<T : BalanceProperty> :
    Fragment(R.layout.fragment_base_tune_balance), IFragment {

    internal val binding by viewBinding(FragmentBaseTuneBalanceBinding::bind)
    /**
     * Set when panel properties arrive and cleared by the next populateProperties, so only that
     * one list update moves the seeker.
     */
    private var updateValue = false
    private val navigator = Navigator()
    /**
     * Tapping an item scrolls it to the center of the carousel.
     */
    private val balanceAdapter by lazy {
        BaseTuneBalanceAdapter<T> { position, item ->
            binding.propertiesRv.scrollToCenter(position)
        }
    }

    /**
     * Defaults to true, so the apply button shows until panel properties report a non-base clip.
     */
    private var isClipInBaseLayer: Boolean = true

    /**
     * False while the checkbox is checked; revertTransientState sends its result only in that
     * case.
     */
    private var panelIsInNonTransientState = true

    private var checkChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        binding.seeker.animateSeekBar(isChecked)
        // With no highlighted item the seeker still animates, but nothing is forwarded and the
        // state flag keeps its value.
        val item = balanceAdapter.highlight() ?: return@OnCheckedChangeListener
        // Checking the box sends 0f with previewEnabled false; unchecking sends the seeker's
        // current value with previewEnabled true.
        val value = if (!isChecked) binding.seeker.getCurrentValue() else 0f
        panelIsInNonTransientState = !isChecked
        onTogglePreview(value, item, !isChecked)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        setMediaPropertiesUpdateListener()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        binding.propertiesRv.apply {
            adapter = balanceAdapter
            layoutManager =
                CenterLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false).apply {
                    setOnItemSelectListener(object : CenterLinearLayoutManager.ItemSelectListener {
                        override fun onItemSelect(position: Int) {
                            onCenterItemChange(position)
                        }
                    })
                }
        }
        binding.previewCheckbox.setOnCheckedChangeListener(checkChangeListener)
        binding.applyBtn.setOnClickListener { applyAll() }
        // Reads the flag that isClipInBaseLayer may have set before the view existed.
        binding.applyBtn.isVisible = isClipInBaseLayer
        setUpIntensityScrollListener()
    }

    private fun setUpIntensityScrollListener() {
        binding.seeker.setSeekerScrollListener(object : SeekerScrollListener {
            override fun onScrollEvent(seekerScrollEvent: SeekerScrollEvent) {
                val item = balanceAdapter.highlight() ?: return
                // Start and end both go to updateScrollStateOfSeeker, told apart by isScrollState
                // true versus the default false; in-progress events go to onSeekUpdate.
                if (seekerScrollEvent is SeekerScrollEvent.ScrollStart) {
                    updateScrollStateOfSeeker(seekerScrollEvent.selectedValue, item, true)
                } else if (seekerScrollEvent is SeekerScrollEvent.ScrollInProgress) {
                    onSeekUpdate(seekerScrollEvent.selectedValue, item)
                } else if (seekerScrollEvent is SeekerScrollEvent.ScrollEnd) {
                    updateScrollStateOfSeeker(seekerScrollEvent.selectedValue, item)
                }
            }
        })
    }

    private fun onCenterItemChange(position: Int) {
        // Runs before the highlight moves, so the parent drops the previous item's transient
        // preview before the new item is shown.
        revertTransientState()
        // then apply current state
        val item = balanceAdapter.getItemAt(position)
        balanceAdapter.highlight(position)
        // Loads the item's range bounds, step, stored intensity and preview flag into the seeker.
        binding.seeker.reset(
            item.tuneBalance.range.start,
            item.tuneBalance.range.endInclusive,
            item.tuneBalance.unitIncrement,
            item.intensity,
            item.previewEnabled
        )

        binding.previewCheckbox.apply {
            // The listener is detached while the box is set in code, so this sync neither calls
            // onTogglePreview nor changes panelIsInNonTransientState.
            setOnCheckedChangeListener(null)
            isChecked = item.previewEnabled
            setOnCheckedChangeListener(checkChangeListener)
        }
        binding.root.performSoftHapticFeedback()
    }

    abstract fun onTogglePreview(
        value: Float,
        property: TuneBalanceWithIntensity<T>,
        previewEnabled: Boolean,
    )

    abstract fun onSeekUpdate(value: Float, property: TuneBalanceWithIntensity<T>)

    abstract fun updateScrollStateOfSeeker(
        value: Float,
        property: TuneBalanceWithIntensity<T>,
        isScrollState: Boolean = false,
    )

    abstract fun onApplyAll()

    private fun revertTransientState() {
        if (panelIsInNonTransientState) {
            return
        }
        // The parent listens under the "mediaGfxRequest" key.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf("mediaGfxProperty" to "revertTransientState")
        )
        // Resetting the flag means that an item change followed by onStop sends only one revert.
        panelIsInNonTransientState = true
    }

    override fun onStop() {
        super.onStop()
        revertTransientState()
    }

    private fun resetSeekerValue() {
        val highlightPosition = balanceAdapter.highlightPosition
        // When nothing is highlighted the seeker is left as it is.
        if (highlightPosition != RecyclerView.NO_POSITION){
            val item = balanceAdapter.getItemAt(highlightPosition)
            binding.seeker.seekTo(item.intensity)
        }
    }

    fun populateProperties(list: List<TuneBalanceWithIntensity<T>>) {
        // The list is assigned before seeking, so getItemAt reads the new data.
        balanceAdapter.list = list
        if (updateValue) {
            resetSeekerValue()
            updateValue = false
        }
    }

    /**
     * Only stores the flag; the button's visibility is updated separately by the caller or by
     * setupView.
     */
    open fun isClipInBaseLayer(isBaseMedia: Boolean) {
        isClipInBaseLayer = isBaseMedia
    }

    abstract fun handleMediaPropertiesUpdate(mediaPanelProperties: MediaPanelProperties)

    private fun setMediaPropertiesUpdateListener() {
        setFragmentResultListener("mediaPanelRequest") { _, bundle ->
            val propertyJson = bundle.getString("mediaPanelProperty")
            // A bundle without the string is ignored.
            if (propertyJson != null) {
                val mediaPanelProperties =
                    Json.decodeFromString(MediaPanelProperties.serializer(), propertyJson)
                // Set before the subclass handler, so a populateProperties call it triggers syncs
                // the seeker.
                updateValue = true
                isClipInBaseLayer(mediaPanelProperties.isBaseMedia)
                binding.applyBtn.isVisible = mediaPanelProperties.isBaseMedia
                handleMediaPropertiesUpdate(mediaPanelProperties)
            }
        }
    }

    private fun applyAll() {
        // onApplyAll runs only after the positive button is pressed; cancel just closes the
        // dialog.
        requireContext().alert {
            setTitle(getString(coreUiR.string.apply_all_alert_title))
            setMessage(getString(coreUiR.string.apply_all_alert_description))
            positiveButton(getString(coreUiR.string.apply_to_all)) {
                onApplyAll()
            }
            negativeButton(getString(coreUiR.string.cancel_proper_case)) { }
        }
    }
}
