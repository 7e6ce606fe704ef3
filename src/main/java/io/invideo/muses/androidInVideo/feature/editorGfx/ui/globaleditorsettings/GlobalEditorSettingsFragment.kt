/*
 * Hosts the global editor settings bottom sheet, with a row list and a container that shows the
 * selected setting's child screen. Once the view exists, the navigator is registered, the list is
 * filled and FORMAT is opened by default. Row clicks come back from the adapter to
 * onGlobalSettingsClicked. For FORMAT it puts a FormatMenuFragment into the container; for
 * BACKGROUND it clears and hides the container and then navigates to the background menu.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentGlobalEditorSettingsBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.formatmenu.FormatMenuFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.utils.EditorGfxNavDeeplink
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator

class GlobalEditorSettingsFragment : BottomSheetDialogFragment(), IFragment {

    private val navigator: Navigator = Navigator()
    /**
     * Binds to the view inflated in onCreateView, so it can only be used from onViewCreated
     * onward.
     */
    private val binding by viewBinding(FragmentGlobalEditorSettingsBinding::bind)

    /**
     * Casts whatever adapter the list holds, and throws unless initRecyclerView has already set a
     * GlobalEditorSettingsAdapter.
     */
    private val globalSettingsAdapter get() = binding.globalSettingsRv.adapter as GlobalEditorSettingsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_global_editor_settings, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
    }

    override fun getTheme(): Int {
        return io.invideo.muses.androidInvideo.core.ui.R.style.Widget_InVideoAppTheme_EditorMenuBottomSheetDialogTheme
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        initRecyclerView()
        // Back leaves through the navigator rather than dismissing the dialog directly.
        binding.imgBack.setOnClickListener {
            navigator.navigate(NavigateTo.Back)
        }
    }

    private fun initRecyclerView() {
        binding.globalSettingsRv.adapter =
            GlobalEditorSettingsAdapter { onGlobalSettingsClicked(it) }
        globalSettingsAdapter.updateDataSet(globalEditorSettings)
        // Opens the format menu at start, matching the adapter's default FORMAT selection, without
        // any row being clicked.
        onGlobalSettingsClicked(GlobalEditorSettingType.FORMAT)
    }

    private fun onGlobalSettingsClicked(settingsType: GlobalEditorSettingType) {
        when (settingsType) {
            GlobalEditorSettingType.FORMAT -> {
                binding.fragmentContainerView.isVisible = true
                childFragmentManager.commit {
                    // Uses replace, so each FORMAT call leaves one FormatMenuFragment in the
                    // container.
                    replace(binding.fragmentContainerView.id, FormatMenuFragment())
                }
            }

            GlobalEditorSettingType.BACKGROUND -> {
                // The child is removed before the container is hidden, so no format menu stays
                // attached while the background menu is shown.
                removeFragment()
                binding.fragmentContainerView.isGone = true
                navigator.navigate(EditorGfxNavDeeplink.openBackgroundMenu())
            }
        }
    }

    private fun removeFragment() {
        // Finds whatever child currently sits in the container; when there is none, nothing is
        // committed.
        val fragment = childFragmentManager.findFragmentById(binding.fragmentContainerView.id)
        if (fragment != null) {
            childFragmentManager.beginTransaction()
                .remove(fragment)
                .commit()
        }
    }
}
