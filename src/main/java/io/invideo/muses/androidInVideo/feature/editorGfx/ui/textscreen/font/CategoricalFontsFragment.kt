/*
 * Shows the fonts of one category in a list and reports the font the user picks to the parent
 * fragment manager. A per-category FontViewModel fills the list through its view state. A
 * FontSelectionViewModel owned by the parent fragment carries the selected font id, so every
 * category fragment under that parent reads and writes the same selection. Picking a font records
 * it as recent, updates the shared selection and posts a fragment result with the serialized font.
 * setupView must run before the observers start, because both collectors write to the adapter it
 * creates.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.font

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentRecentFontsBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.font.di.createFontViewModel
import io.invideo.shared.features.font.domain.data.FontData
import io.invideo.shared.features.font.presentation.FontSelectionViewModel
import io.invideo.shared.features.font.presentation.FontViewModel
import io.invideo.shared.libs.fontservice.domain.data.Font
import io.invideo.shared.libs.fontservice.domain.data.toGfxModel
import io.invideo.shared.libs.timelineinteraction.data.FontAnalyticsData
import io.invideo.shared.libs.timelineinteraction.data.FontGfxModel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class CategoricalFontsFragment : Fragment(R.layout.fragment_recent_fonts), IFragment {

    private val binding by viewBinding(FragmentRecentFontsBinding::bind)

    // Kept in the arguments, so it is there again when the system recreates the fragment.
    var categoryId: String?
        get() = arguments?.getString(ARG_CATEGORY_ID)
        set(value) { arguments = bundleOf(ARG_CATEGORY_ID to value) }

    private val navigator = Navigator()
    /**
     * requireNotNull throws on first access if the fragment has no category id, as when it was
     * built without newInstance.
     */
    private val fontViewModel: FontViewModel by viewModels { FontViewModelFactory(requireNotNull(categoryId)) }
    /**
     * This view model is scoped to the parent fragment, so sibling category pages collect the same
     * selection flow.
     */
    private val fontSelectionViewModel by viewModels<FontSelectionViewModel>(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { FontSelectionViewModelFactory() },
    )

    /**
     * The cast holds only after setupView has set the adapter and before the destroy observer
     * clears it.
     */
    private val fontsAdapter: FontAdapter
        get() = (binding.recyclerViewFonts.adapter as FontAdapter)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        setUpObservers()
        addLifecycleDestroyObserver()
    }

    private fun addLifecycleDestroyObserver() {
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // This runs when the view lifecycle ends and detaches the adapter, so the
                // RecyclerView does not keep it after its view is destroyed.
                binding.recyclerViewFonts.adapter = null
                super.onDestroy(owner)
            }
        })
    }

    private fun setUpObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            fontSelectionViewModel.fontIdFlow.collect {
                // The "DEFAULT" id is never passed to the adapter, so any earlier highlight stays
                // as it is.
                if (it != "DEFAULT") fontsAdapter.updateSelected(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            fontViewModel.viewStateFlow.collect { viewState ->
                when (viewState) {
                    is FontViewModel.ViewState.Failure -> {
                    }

                    FontViewModel.ViewState.InProgress -> {
                    }

                    FontViewModel.ViewState.Initial -> {
                    }

                    is FontViewModel.ViewState.Success -> {
                        // Only a Success state changes the list, and it replaces the whole list
                        // with the state's font data.
                        fontsAdapter.setDataList(viewState.fontData)
                    }
                }
            }
        }
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        val fontAdapter = FontAdapter(
            coilImageLoader = CoilImageLoader(),
            onItemActionListener = object : OnItemActionListener<FontData> {
                override fun showPayWallTriggerPopUp(element: FontData) { }

                override fun onItemSelected(element: FontData, downloadResources: Map<String, String?>) {
                    // The font's file URL is the key into the downloaded resources. If there is no
                    // entry, or its path is null, the pick is ignored.
                    downloadResources?.get(element.font.fileUrl)?.let { fontFilePath ->
                        onFontSelected(element.font, fontFilePath)
                    }
                }
            }
        )

        binding.recyclerViewFonts.adapter = fontAdapter
    }

    private fun onFontSelected(font: Font, fontPath: String) {
        fontViewModel.addRecentFont(font)
        fontViewModel.addAssetInfo(font)
        fontSelectionViewModel.updateFontSelection(font.id)
        // The result uses "textGfxRequestKey" with "textGfxPropertyKey" set to "fontRequest". The
        // font is encoded as FontGfxModel JSON built from the local file path, and the analytics
        // data carries only the family.
        parentFragmentManager.setFragmentResult(
            "textGfxRequestKey", bundleOf(
                "textGfxPropertyKey" to "fontRequest",
                "fontBundle" to Json.encodeToString(FontGfxModel.serializer(), font.toGfxModel(fontPath)),
                "fontAnalyticsEvent" to Json.encodeToString(FontAnalyticsData.serializer(), FontAnalyticsData(font.family)),
            )
        )
    }

    companion object {
        private const val ARG_CATEGORY_ID = "categoryId"

        @JvmStatic
        fun newInstance(categoryId: String): CategoricalFontsFragment {
            return CategoricalFontsFragment().apply {
                this.categoryId = categoryId
            }
        }
    }

    class FontViewModelFactory(private val categoryId: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not checked, and whatever createFontViewModel returns is cast to T, so
            // this factory fits only requests for FontViewModel.
            return createFontViewModel(categoryId) as T
        }
    }
}
