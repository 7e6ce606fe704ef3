/*
 * Shows a list of background patterns from a shared view model and reports the pattern a user
 * picks back to the parent fragment manager. Data goes from `patternViewModel.viewStateFlow`
 * through `setupObserver` into `PatternAdapter`, which also switches between the progress, failure
 * and list views. A tap goes from the adapter's listener to `onPatternClicked`, which records the
 * asset and posts a serialized `PatternGfxModel` result. Results arriving under
 * "editorGfxUpdateRequestKey" decode a `BgData` and move the highlighted item. `setupView` must
 * run before `setupObserver`, because the observer writes to `progressBarBinding`, which
 * `setupView` initializes.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.pattern

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.core.ui.databinding.LayoutProgressBarBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentPatternBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.editorGfx.di.createPatternViewModel
import io.invideo.shared.features.editorGfx.domain.data.Pattern
import io.invideo.shared.features.editorGfx.domain.data.PatternData
import io.invideo.shared.features.editorGfx.domain.data.toGfxModel
import io.invideo.shared.features.editorGfx.presentation.PatternViewModel
import io.invideo.shared.libs.timelineinteraction.data.background.PatternGfxModel
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.BgData
import io.invideo.libs.imageloader.coil.CoilImageLoader

import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class PatternFragment constructor(): Fragment(R.layout.fragment_pattern), IFragment {

    /**
     * Reads and casts the RecyclerView's adapter on each access, so it only works between
     * `initRecyclerView` and the view's destroy callback, which sets the adapter to null.
     */
    private val patternAdapter: PatternAdapter get() = binding?.patterns?.adapter as PatternAdapter

    private val binding: FragmentPatternBinding by viewBinding(FragmentPatternBinding::bind)

    private lateinit var progressBarBinding: LayoutProgressBarBinding

    /**
     * Set by `newInstance` and by background updates, then re-applied after every Success state so
     * the highlight survives list reloads.
     */
    var appliedPatternId: String? = null

    private val navigator = Navigator()

    private val patternViewModel: PatternViewModel by viewModels { PatternViewModelFactory() }

    class PatternViewModelFactory: ViewModelProvider.Factory {
        override fun <T: ViewModel> create(modelClass: Class<T>): T {
            // Ignores `modelClass` and casts unchecked, so this factory only fits requests for
            // `PatternViewModel`.
            return createPatternViewModel() as T
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(appliedPatternId: String?): PatternFragment {
            return PatternFragment().apply {
                this.appliedPatternId = appliedPatternId
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // `setupView` comes before `setupObserver` so the bindings and adapter exist before the
        // first state is handled.
        registerNavigator()
        setupView()
        setupObserver()
    }

    private fun setupObserver() {
        // Collection is tied to the view lifecycle, so it is cancelled when the view is destroyed
        // and restarts if the view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            patternViewModel.viewStateFlow.collect {
                when (it) {
                    is PatternViewModel.PatternListViewState.Failure -> {
                        updateViewVisibility(isFailureMsgVisible = true)
                        // The failure text is shown in every Failure state, but a snackbar appears
                        // only when the error message is non-null.
                        it.error?.let { msg -> showSnackbar(msg) }
                    }
                    PatternViewModel.PatternListViewState.InProgress,
                    PatternViewModel.PatternListViewState.Initial -> {
                        // Initial and InProgress are treated the same and show only the spinner.
                        updateViewVisibility(isProgressBarVisible = true)
                    }
                    is PatternViewModel.PatternListViewState.Success -> {
                        updateViewVisibility(isRecyclerViewVisible = true)
                        patternAdapter.setDataList(it.patternData)
                        // Selection is applied after the data is set, so the adapter already holds
                        // the item whose id it must match.
                        appliedPatternId?.let { appliedPatternId -> patternAdapter.updateSelected(appliedPatternId) }
                    }
                }
            }
        }
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // Binds the progress layout from the fragment's own root, so its views must be part of
        // `fragment_pattern`.
        progressBarBinding = LayoutProgressBarBinding.bind(binding.root)
        initRecyclerView()
        addLifecycleDestroyObserver()
        setBGUpdateListener()
    }

    /**
     * Every flag defaults to false, so each call shows the one view named and hides the other two.
     */
    private fun updateViewVisibility(
        isFailureMsgVisible: Boolean = false,
        isProgressBarVisible: Boolean = false,
        isRecyclerViewVisible: Boolean = false
    ) {
        progressBarBinding.txtFailureMsg.visibility = if (isFailureMsgVisible) View.VISIBLE else View.GONE
        progressBarBinding.progressBar.visibility = if (isProgressBarVisible) View.VISIBLE else View.GONE
        binding.patterns.visibility = if (isRecyclerViewVisible) View.VISIBLE else View.GONE
    }

    private fun addLifecycleDestroyObserver() {
        val parentLifeCycleObserver = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Clears the adapter when the view lifecycle ends, so the RecyclerView drops its
                // reference to the adapter and its listener.
                binding.patterns.adapter = null
                super.onDestroy(owner)
            }
        }
        viewLifecycleOwner.lifecycle.addObserver(parentLifeCycleObserver)
    }

    private fun initRecyclerView() {
        val itemActionListener = object:
            OnItemActionListener<PatternData> {
            override fun onItemSelected(element: PatternData, downloadResources: Map<String, String?>) {
                // Acts only when the map has a non-null local path for the pattern's image URL. If
                // the entry is missing or null, the tap is ignored.
                downloadResources?.get(element.pattern.imageUrl)?.let { imagePath ->
                    onPatternClicked(element.pattern, imagePath)
                }
            }

            // Paywall prompts are not handled here.
            override fun showPayWallTriggerPopUp(element: PatternData) {}
        }
        binding.patterns.adapter = PatternAdapter(
            onItemActionListener = itemActionListener,
            coilImageLoader = CoilImageLoader()
        )
    }

    private fun onPatternClicked(pattern: Pattern, imagePath: String) {
        patternViewModel.addAssetInfo(pattern)
        // "editorGfxPropertyKey" tells the receiver this result is a pattern request.
        // "patternBundle" carries the pattern as JSON, converted to a `PatternGfxModel` with the
        // downloaded image path.
        val bundle = bundleOf(
            "editorGfxPropertyKey" to "patternRequest",
            "patternBundle" to Json.encodeToString(
                PatternGfxModel.serializer(),
                pattern.toGfxModel(imagePath)
            )
        )
        // Delivered to whichever listener is registered for "editorGfxRequestKey" on the same
        // fragment manager.
        parentFragmentManager.setFragmentResult("editorGfxRequestKey", bundle)
    }

    private fun setPatternId(patternId: String?) {
        appliedPatternId = patternId
        patternAdapter.updateSelected(appliedPatternId)
    }

    private fun setBGUpdateListener() {
        // Registered on the parent fragment manager with this fragment as the lifecycle owner, so
        // results are delivered only while this fragment is at least started.
        setFragmentResultListener("editorGfxUpdateRequestKey") { _, bundle ->
            val backgroundBundle = bundle.getString("editorGfxUpdatePropertyKey")
            backgroundBundle?.let {
                val data = Json.decodeFromString<BgData>(backgroundBundle)
                // A pattern background with id "p1" highlights "p1". Any other background type
                // clears the highlight by passing null.
                if (data.bgType == BgData.BgType.PATTERN) {
                    setPatternId(data.id)
                } else {
                    setPatternId(null)
                }
            }
        }
    }
}
