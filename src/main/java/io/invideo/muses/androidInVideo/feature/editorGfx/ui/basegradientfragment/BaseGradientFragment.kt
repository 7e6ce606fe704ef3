/*
 * Hosts a gradient picker: it loads gradients through a GradientViewModel, shows a progress bar, a
 * failure message or the list depending on the view state, and highlights the gradient currently
 * applied. On view creation it registers the navigator, binds the progress layout, attaches the
 * adapter and listens for background updates posted as fragment results. The applied id can come
 * from such a result or be set before the list arrives, and every Success state and every update
 * reapplies the selection and scrolls to it. Subclasses decide what a tap on a gradient does.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.basegradientfragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.core.ui.base.moveTo
import io.invideo.muses.androidInvideo.core.ui.base.scrollToCenter
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.core.ui.base.updateChangeAnimation
import io.invideo.muses.androidInvideo.core.ui.databinding.LayoutProgressBarBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentGradientBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.gradient.GradientAdapter
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.editorGfx.di.createGradientViewModel
import io.invideo.shared.features.editorGfx.domain.data.IGradient
import io.invideo.shared.features.editorGfx.presentation.GradientViewModel
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.BgData
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Suppress("NestedBlockDepth")
abstract class BaseGradientFragment : Fragment(R.layout.fragment_gradient), IFragment {

    private val binding: FragmentGradientBinding by viewBinding(FragmentGradientBinding::bind)
    /**
     * Assigned in setupView; updateViewVisibility reads it, so no state may be rendered before
     * setupView has run.
     */
    private lateinit var progressBarBinding: LayoutProgressBarBinding
    private val navigator = Navigator()

    /**
     * Null means no gradient is selected. It may be assigned before the list loads and is read
     * again on each Success state.
     */
    var appliedGradientId: String? = null

    // region ViewModel

    class GradientViewModelFactory : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always returns createGradientViewModel() cast to T, so this
         * factory only fits gradientViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return createGradientViewModel() as T
        }
    }

    private val gradientViewModel: GradientViewModel by viewModels {
        GradientViewModelFactory()
    }

    // endregion

    // region Properties

    private val gradientAdapter get() = binding.gradients.adapter as GradientAdapter

    // endregion

    // region LifeCycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        // Runs after setupView because handling a state touches progressBarBinding and the
        // adapter, both created there.
        setupObserver()
    }

    // endregion

    // region Observer

    private fun setupObserver() {
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed and resume
        // on a recreated view.
        gradientViewModel.viewStateFlow
            .asLiveData()
            .observe(viewLifecycleOwner) { state ->
                when (state) {
                    is GradientViewModel.GradientViewState.Failure -> {
                        updateViewVisibility(isFailureMsgVisible = true)
                        state.error?.let {
                            showSnackbar(it)
                        }
                    }
                    is GradientViewModel.GradientViewState.Success -> {
                        updateViewVisibility(isRecyclerViewVisible = true)
                        gradientAdapter.setDataList(state.gradientList)
                        // Runs after setDataList so the index lookup searches the new list.
                        initAppliedGradient()
                    }
                    // Initial and InProgress both show only the progress bar.
                    GradientViewModel.GradientViewState.InProgress,
                    GradientViewModel.GradientViewState.Initial,
                    -> {
                        updateViewVisibility(isProgressBarVisible = true)
                    }
                }
            }
    }

    // endregion

    // region Setup

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        progressBarBinding = LayoutProgressBarBinding.bind(binding.root)
        initRecyclerView()
        addLifecycleDestroyObserver()
        setBGUpdateListener()
    }

    // endregion

    // region Selection

    private fun initAppliedGradient() {
        gradientAdapter.updateSelected(appliedGradientId)
        // indexOfFirst gives -1 when appliedGradientId is null or not in the list, and that -1 is
        // passed to moveTo unchanged.
        val index = gradientAdapter.getData().indexOfFirst { it.id == appliedGradientId }
        binding.gradients.moveTo(index)
    }

    private fun setGradientId(gradientId: String?) {
        appliedGradientId = gradientId
        initAppliedGradient()
    }

    // endregion

    // region Util

    private fun updateViewVisibility(
        isFailureMsgVisible: Boolean = false,
        isProgressBarVisible: Boolean = false,
        isRecyclerViewVisible: Boolean = false,
    ) {
        // Every call sets all three views and the flags default to false, so each state shows just
        // the view it names.
        progressBarBinding.txtFailureMsg.isVisible = isFailureMsgVisible
        progressBarBinding.progressBar.isVisible = isProgressBarVisible
        binding.gradients.isVisible = isRecyclerViewVisible
    }

    private fun setBGUpdateListener() {
        // A bundle without the property key is ignored. A non-gradient background clears the
        // selection, for example a BgData with bgType GRADIENT and id "g1" selects "g1", while any
        // other type selects nothing.
        setFragmentResultListener("editorGfxUpdateRequestKey") { _, bundle ->
            bundle.getString("editorGfxUpdatePropertyKey")?.let { bgJson ->
                val bgData = Json.decodeFromString<BgData>(bgJson)
                if (bgData.bgType == BgData.BgType.GRADIENT) {
                    setGradientId(bgData.id)
                } else {
                    setGradientId(null)
                }
            }
        }
    }

    // endregion

    // region Adapter

    private fun addLifecycleDestroyObserver() {
        viewLifecycleOwner.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    // Drops the adapter, whose listener captures this fragment, when the view
                    // lifecycle ends.
                    binding.gradients.adapter = null
                    super.onDestroy(owner)
                }
            },
        )
    }

    private fun initRecyclerView() {
        // Selection updates then redraw items without the change animation.
        binding.gradients.updateChangeAnimation(false)
        binding.gradients.adapter = GradientAdapter(
            object : OnItemActionListener<IGradient> {
                override fun showPayWallTriggerPopUp(element: IGradient) {
                }

                override fun onItemSelected(element: IGradient, downloadResources: Map<String, String?>) {
                    // Looks up the position by id in the current list, centers it and then hands
                    // the element to the subclass.
                    val index = gradientAdapter.getData().indexOfFirst { it.id == element.id }
                    binding.gradients.scrollToCenter(index)
                    onGradientSelected(element)
                }
            },
        )
    }

    /**
     * Called on each tap. appliedGradientId is not changed here; it changes only through
     * setGradientId or by direct assignment.
     */
    abstract fun onGradientSelected(gradient: IGradient)

    // endregion
}
