/*
 * Shows template categories in a vertical list and turns thumbnail and view-all clicks into
 * deeplink navigation on a stored nav controller. onViewCreated runs three steps in order: it
 * stores the controller, installs the adapter on rvCategories, then observes the view model. The
 * view model's state flow is turned into LiveData tied to the view lifecycle. Success states push
 * categories into the adapter, and failure states show a snackbar.
 */
package io.invideo.muses.androidInVideo.feature

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.NavController
import androidx.recyclerview.widget.LinearLayoutManager
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInVideo.feature.extensions.getParentNavController
import io.invideo.muses.androidInVideo.feature.projects.R
import io.invideo.muses.androidInVideo.feature.projects.databinding.FragmentTemplatesListBinding
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.template.presentation.TemplatePreviewViewModel

/**
 * Fragment class that shows the list of template categories
 *
 * @constructor creates an instance of [TemplatesListFragment]
 */
class TemplatesListFragment : Fragment(R.layout.fragment_templates_list), IFragment {

    /**
     * Stays null until registerNavigator runs. The click lambdas use a safe call on it, so a click
     * does nothing while it is null.
     */
    private var mainNavController: NavController? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so the controller is stored before any click lambda can read it.
        registerNavigator()
        // Installs the TemplateCategoryListAdapter that templateCategoriesAdapter later casts back
        // from rvCategories.adapter when a Success state arrives.
        setupView()
        setupObserver()
    }

    /**
     * Adapter class that updates the data in recyclerview
     */
    private val templateCategoriesAdapter: TemplateCategoryListAdapter
        get() = binding.rvCategories.adapter as TemplateCategoryListAdapter

    /**
     * Binding class of the corresponding fragment
     */
    private val binding by viewBinding(FragmentTemplatesListBinding::bind)

    /**
     * Instance of [Navigator] class used for navigation from this fragment
     */
    private val navigator = Navigator()

    override fun registerNavigator() {
        mainNavController = getParentNavController()
        navigator.navigateBy(this)
    }

    /**
     * Method for setting up [binding]
     *
     * Pass the [adapter][TemplateCategoryListAdapter] variable to handle callbacks for the recyclerview
     */
    override fun setupView() {

        // LinearLayoutManager with only a context lays the categories out vertically.
        binding.rvCategories.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = TemplateCategoryListAdapter(
                context = requireContext(),
                imageLoader = CoilImageLoader(),
                onThumbnailClick = { templates, categoryId ->
                    ProjectDeeplink.navigateToTemplatePreview(
                        templateName = templates.name,
                        videoPath = templates.previewUrl,
                        id = templates.id,
                        templateLayoutUrl = templates.templateLayoutUrl,
                        categoryId = categoryId
                    ).run {
                        // The deeplink object built above supplies both the uri and the
                        // navOptions, and the click's category id is forwarded unchanged.
                        mainNavController?.navigate(this.uri(), this.navOptions)
                    }
                },
                onViewAllClick = { categories ->
                    ProjectDeeplink.navigateToViewAllInCategory(
                        categoryId = categories.id,
                        categoryName = categories.name
                    ).run {
                        // The view-all route carries only the category's id and name, not its
                        // templates.
                        mainNavController?.navigate(this.uri(), this.navOptions)
                    }
                }
            )
        }
    }

    /**
     * An [observer][Observer] method of [templatePreviewViewModel]
     *
     * @see [TemplatePreviewViewModel.ViewState.Success]
     * The template categories are passed to the adapter
     *
     * @see [TemplatePreviewViewModel.ViewState.Failure]
     * An error snackbar is shown
     */
    private fun setupObserver() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // state changes after that do not reach the binding or adapter.
        templatePreviewViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { state ->
            when (state) {
                // Initial and InProgress are deliberately ignored, so nothing on screen changes
                // while loading.
                TemplatePreviewViewModel.ViewState.Initial -> {}
                TemplatePreviewViewModel.ViewState.InProgress -> {
                }
                is TemplatePreviewViewModel.ViewState.Success -> {
                    templateCategoriesAdapter.categoryList = state.templateCategories
                }
                is TemplatePreviewViewModel.ViewState.Failure -> {
                    // The snackbar uses a generic string, and the state's own details are not
                    // shown.
                    showSnackbar(getString(R.string.something_went_wrong))
                }
            }
        }
    }
    /**
     * Scoped to this fragment and created lazily on first access inside setupObserver, using a
     * factory built with no arguments.
     */
    private val templatePreviewViewModel: TemplatePreviewViewModel by viewModels {
        TemplatePreviewModelFactory(
        )
    }

}
