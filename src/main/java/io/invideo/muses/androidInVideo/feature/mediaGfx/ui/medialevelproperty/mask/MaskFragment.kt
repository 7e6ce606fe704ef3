/*
 * Shows a list of masks for a media item and reports the user's choice to the parent fragment. A
 * view model's state flow decides which of three views is visible: the progress bar, the failure
 * message or the mask list. A Success state fills the adapter and highlights the mask whose id is
 * held in selectedMaskId. That id comes from newInstance, is replaced from a "mediaPanelRequest"
 * fragment result carrying JSON, and is cleared when the "NONE" mask is picked. Clicks become
 * "mediaGfxRequest" fragment results holding either a serialized mask model or a remove-mask flag,
 * and setupView runs before collection starts because updateViewVisibility reads
 * progressBarBinding.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.mask

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.core.ui.databinding.LayoutProgressBarBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.FragmentMaskBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data.MediaPanelProperties
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.mediaGfx.di.createMaskViewModel
import io.invideo.shared.features.mediaGfx.presentation.MaskViewModel
import io.invideo.shared.features.mediaGfx.presentation.MaskViewModel.MaskListViewState
import io.invideo.shared.libs.gfxservice.domain.data.Mask
import io.invideo.shared.libs.gfxservice.domain.data.MaskAssetData
import io.invideo.shared.libs.gfxservice.domain.data.toGfxModel
import io.invideo.shared.libs.timelineinteraction.data.MaskGfxModel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class MaskFragment : Fragment(R.layout.fragment_mask),
    IFragment {
    private val binding by viewBinding(FragmentMaskBinding::bind)

    private lateinit var progressBarBinding: LayoutProgressBarBinding

    private val navigator = Navigator()

    /**
     * Casts the list's current adapter on each access, so it must only be read after setupView
     * attaches a MasksAdapter and before the destroy observer sets the adapter to null.
     */
    private val masksAdapter: MasksAdapter
        get() = binding.masks.adapter as MasksAdapter

    /**
     * Id of the mask to highlight when data arrives; null means nothing is highlighted.
     */
    private var selectedMaskId: String? = null
    private val maskViewModel: MaskViewModel by viewModels { MaskViewModelFactory() }

    /**
     * Ignores modelClass and returns the result of createMaskViewModel, so it serves only the
     * MaskViewModel request below.
     */
    class MaskViewModelFactory: ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = createMaskViewModel() as T
    }

    companion object {
        @JvmStatic
        fun newInstance(selectedMaskId: String?) : MaskFragment = MaskFragment().apply {
            this.selectedMaskId = selectedMaskId
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed and
        // restarts with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            maskViewModel.viewStateFlow.collect { state ->
                when (state) {
                    is MaskListViewState.Failure -> {
                        updateViewVisibility(isFailureMsgVisible = true)
                        state.error?.let { showSnackbar(it) }
                    }

                    // Both Initial and InProgress show only the progress bar.
                    MaskListViewState.InProgress, MaskListViewState.Initial -> updateViewVisibility(
                        isProgressBarVisible = true
                    )

                    is MaskListViewState.Success -> {
                        updateViewVisibility(isRecyclerViewVisible = true)
                        masksAdapter.setDataList(state.maskData)
                        // Highlight the currently applied mask, if any.
                        selectedMaskId?.let { masksAdapter.updateSelected(it) }
                    }
                }
            }
        }
    }

    /**
     * Every flag defaults to false, so a caller names only the view to show and the other two are
     * hidden; for example, isProgressBarVisible = true hides the failure message and the list.
     */
    private fun updateViewVisibility(
        isFailureMsgVisible: Boolean = false,
        isProgressBarVisible: Boolean = false,
        isRecyclerViewVisible: Boolean = false
    ) {
        progressBarBinding.apply {
            txtFailureMsg.isVisible = isFailureMsgVisible
            progressBar.isVisible = isProgressBarVisible
        }
        binding.masks.isVisible = isRecyclerViewVisible
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // Binds the progress layout from the fragment's own root, so its views are found inside
        // fragment_mask.
        progressBarBinding = LayoutProgressBarBinding.bind(binding.root)
        binding.masks.adapter = MasksAdapter(object : OnItemActionListener<MaskAssetData> {
            override fun onItemSelected(element: MaskAssetData, downloadResources: Map<String, String?>) {
                // Looks up the local path keyed by the mask's image URL; the value may be null,
                // which onMaskClicked ignores unless the mask is "NONE".
                downloadResources?.let { onMaskClicked(element.mask, it[element.mask.imageUrl]) }
            }

            override fun showPayWallTriggerPopUp(element: MaskAssetData) {
            }
        }, CoilImageLoader())

        setMediaPropertiesUpdateListener()
        addLifecycleDestroyObserver()
    }

    /**
     * Nullify adapter when the view lifecycle is destroyed.
     */
    private fun addLifecycleDestroyObserver() {
        // Observes the view lifecycle rather than the fragment's, so the adapter is detached each
        // time the view is torn down.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver{
            override fun onDestroy(owner: LifecycleOwner) {
                binding.masks.adapter = null
                super.onDestroy(owner)
            }
        })
    }

    private fun onMaskClicked(mask: Mask, imagePath: String?) {
        // The "NONE" id is checked before the path, so removal works without a downloaded image.
        if (mask.id == "NONE") {
            removeMask()
            return
        }

        imagePath ?: return

        // Registers the asset with the view model before the result is sent.
        maskViewModel.addAssetInfo(mask)

        // The parent reads "mediaGfxProperty" to choose the payload key, here "maskData", which
        // holds the mask model as JSON with the local image path.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "maskRequest",
                "maskData" to Json.encodeToString(MaskGfxModel.serializer(), mask.toGfxModel(imagePath))
            )
        )
    }

    private fun removeMask() {
        // Clearing the id means the next Success state highlights no mask.
        selectedMaskId = null

        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf("mediaGfxProperty" to "removeMaskRequest", "removeMaskData" to true)
        )
    }

    private fun setMediaPropertiesUpdateListener() {
        setFragmentResultListener(
            "mediaPanelRequest"
        ) { _, bundle ->
            val json = bundle.getString("mediaPanelProperty")
            // A missing string leaves selectedMaskId unchanged, while a decoded payload replaces
            // it with appliedMaskId, which may be null.
            json?.also {
                selectedMaskId =
                    Json.decodeFromString(MediaPanelProperties.serializer(), json).appliedMaskId
            }
        }
    }
}
