/*
 * Shows the user's recently used fonts in a list and passes a chosen font back to the parent
 * fragment. When the view is created, an adapter is installed whose selection callback finds the
 * downloaded file path for the font. Two coroutines tied to the view lifecycle then feed that
 * adapter the recent-font list and the currently selected font id. A selection records the font as
 * recent, updates the selection view model that is scoped to the parent fragment, and posts a
 * fragment result whose payloads are JSON strings.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.font.recent

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentRecentFontsBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.font.FontSelectionViewModelFactory
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.shared.features.font.di.createRecentFontsViewModel
import io.invideo.shared.features.font.domain.data.FontData
import io.invideo.shared.features.font.presentation.FontSelectionViewModel
import io.invideo.shared.features.font.presentation.RecentFontsViewModel
import io.invideo.shared.libs.fontservice.domain.data.Font
import io.invideo.shared.libs.fontservice.domain.data.toGfxModel
import io.invideo.shared.libs.timelineinteraction.data.FontAnalyticsData
import io.invideo.shared.libs.timelineinteraction.data.FontGfxModel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class RecentFontsFragment :
    Fragment(R.layout.fragment_recent_fonts),
    IFragment {
    // region Variables
    private val navigator = Navigator()
    /**
     * The binding is only usable between view creation and view destruction, so it is read only
     * from setupView and from coroutines scoped to the view lifecycle.
     */
    private val binding by viewBinding(FragmentRecentFontsBinding::bind)

    private val recentFontsViewModel: RecentFontsViewModel by viewModels { RecentFontsViewModelFactory() }
    /**
     * The owner is the parent fragment, so this instance and its font id are shared with anything
     * else that gets this view model from the same parent; requireParentFragment throws if the
     * fragment has no parent.
     */
    private val fontSelectionViewModel: FontSelectionViewModel by viewModels(
        ownerProducer = {
            requireParentFragment()
        },
        factoryProducer = { FontSelectionViewModelFactory() }
    )

    /**
     * Reads back the adapter that setupView installs, so it must not be used before setupView
     * runs, or the cast fails.
     */
    private val recentFontsAdapter: RecentFontsAdapter
        get() = binding.recyclerViewFonts.adapter as RecentFontsAdapter

    // endregion

    // region Override functions needed on init
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        binding.recyclerViewFonts.adapter = RecentFontsAdapter(
            object : OnItemActionListener<FontData> {
                override fun onItemSelected(element: FontData, downloadResources: Map<String, String?>) {
                    // Looks up the local file path under the font's fileUrl key; if there is no
                    // entry or the value is null, the tap is ignored.
                    downloadResources?.get(element.font.fileUrl)?.let {
                        onFontSelected(
                            font = element.font,
                            fontPath = it
                        )
                    }
                }

                override fun showPayWallTriggerPopUp(element: FontData) {
                }
            },
            CoilImageLoader()
        )

        // Collecting in the view lifecycle scope stops the collection when the view is destroyed,
        // so the binding is never touched afterwards.
        viewLifecycleOwner.lifecycleScope.launch {
            recentFontsViewModel.getViewStateFlow().collect {
                when (it) {
                    is RecentFontsViewModel.ViewState.Failure -> {
                    }
                    RecentFontsViewModel.ViewState.InProgress -> {
                    }
                    RecentFontsViewModel.ViewState.Initial -> {
                    }
                    is RecentFontsViewModel.ViewState.Success -> {
                        val fontList = it.fontData

                        // Only Success replaces the list; Failure, InProgress and Initial leave
                        // the current list as it is.
                        recentFontsAdapter.setDataList(fontList)
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            fontSelectionViewModel.fontIdFlow.collect {
                // The default font is not part of the recent list
                if (it != "DEFAULT") {
                    recentFontsAdapter.updateSelected(it)
                }
            }
        }
    }
    // endregion

    // region Private functions
    private fun onFontSelected(font: Font, fontPath: String) {
        // Records the font as recent, then makes it the shared selection, which reaches
        // updateSelected through fontIdFlow, and then posts the result.
        recentFontsViewModel.addRecentFont(font)
        recentFontsViewModel.addAssetInfo(font)
        fontSelectionViewModel.updateFontSelection(font.id)

        // The receiver has to decode "fontBundle" and "fontAnalyticsEvent" with the FontGfxModel
        // and FontAnalyticsData serializers, because both values are JSON strings rather than
        // parcelables.
        parentFragmentManager.setFragmentResult(
            "textGfxRequestKey",
            bundleOf(
                "textGfxPropertyKey" to "fontRequest",
                "fontBundle" to Json.encodeToString(
                    FontGfxModel.serializer(),
                    font.toGfxModel(fontPath)
                ),
                "fontAnalyticsEvent" to Json.encodeToString(
                    FontAnalyticsData.serializer(),
                    FontAnalyticsData(
                        fontName = font.family
                    )
                )
            )
        )
    }
    // endregion

    // region Companion
    companion object {
        @JvmStatic
        fun newInstance(): RecentFontsFragment = RecentFontsFragment()
    }
    // endregion

    class RecentFontsViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always returns the view model from
            // createRecentFontsViewModel, cast unchecked to T.
            return createRecentFontsViewModel() as T
        }
    }
}
