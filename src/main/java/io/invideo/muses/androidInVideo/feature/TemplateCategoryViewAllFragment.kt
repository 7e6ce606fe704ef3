/*
 * Shows every template of one category in a two-column grid. The category id and name come from
 * the fragment arguments; the id keys the TemplateListViewModel, whose state flow fills the grid,
 * and tapping a template navigates to its preview. onViewCreated registers the navigator, then
 * builds the list, then starts observing, since the observer writes into the adapter created by
 * setupView.
 */
package io.invideo.muses.androidInVideo.feature

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.GridLayoutManager
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInVideo.feature.projects.R
import io.invideo.muses.androidInVideo.feature.projects.databinding.FragmentTemplateCategoryViewAllBinding
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.template.presentation.TemplateListViewModel
import io.invideo.shared.features.template.presentation.TemplateListViewModel.ViewState

class TemplateCategoryViewAllFragment : Fragment(R.layout.fragment_template_category_view_all), IFragment {

    private val binding by viewBinding(FragmentTemplateCategoryViewAllBinding::bind)

    /**
     * Created lazily on first access; requireArguments throws if the fragment has no arguments,
     * and requireNotNull throws if categoryId is missing.
     */
    private val templateListViewModel by viewModels<TemplateListViewModel> {
        TemplateListViewModelFactory(requireNotNull(requireArguments().getString("categoryId")))
    }

    /**
     * Casts without a check, so it only works after setupView has installed a
     * TemplateViewAllAdapter.
     */
    private fun getViewAllInCategoryAdapter(): TemplateViewAllAdapter {
        return (binding.viewAllRv.adapter as TemplateViewAllAdapter)
    }

    private val navigator: Navigator = Navigator()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        setupObserver()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        binding.viewAllRv.apply {
            layoutManager =
                GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
            addItemDecoration(TemplateViewAllItemDecoration())
            // The click handler reads categoryId from the arguments again at tap time and passes
            // it, with the template's name, preview url, id and layout url, to the preview
            // deeplink.
            adapter = TemplateViewAllAdapter(
                onClick = { template ->
                    val categoryId = requireNotNull(requireArguments().getString("categoryId"))
                    navigator.navigate(
                        ProjectDeeplink.navigateToTemplatePreview(
                            templateName = template.name,
                            videoPath = template.previewUrl,
                            id = template.id,
                            templateLayoutUrl = template.templateLayoutUrl,
                            categoryId = categoryId
                        )
                    )
                },
                imageLoader = CoilImageLoader()
            )

            binding.categoryTitle.text = requireArguments().getString("categoryName")
        }
    }

    private fun setupObserver() {
        // Observing with viewLifecycleOwner ties updates to the view's lifetime; Initial and
        // InProgress change nothing, Success replaces the grid's templates, and Failure shows a
        // snackbar.
        templateListViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { state ->
            when (state) {
                ViewState.Initial, ViewState.InProgress -> {}
                is ViewState.Success -> {
                    getViewAllInCategoryAdapter().templatesList = state.templates
                }
                is ViewState.Failure -> {
                    showSnackbar(getString(R.string.something_went_wrong))
                }
            }
        }
    }
}
