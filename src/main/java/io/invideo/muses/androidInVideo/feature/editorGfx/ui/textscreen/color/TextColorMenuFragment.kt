/*
 * Bottom sheet that lets the user switch text fill between a colour picker and a gradient picker.
 * A two-entry menu list drives onMenuItemClicked, which swaps a TextColorFragment or
 * TextGradientFragment into the child container. Those children post their choices under
 * textGfxRequestKey. When the view is created, the navigator is registered, the list is built, the
 * colour tab is shown first and an empty result is sent.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.color

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.notifyResultToSelfAndDispatchToParent
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentTextColorMenuBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.BackgroundMenuAdapter
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.BackgroundMenuItem
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.BackgroundMenuItemType
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.muses.androidInvideo.core.ui.R as InvideoCoreUiR

class TextColorMenuFragment : BottomSheetDialogFragment(), IFragment {
    /**
     * registerNavigator runs before setupView, so the back button's listener is attached only
     * after navigateBy(this) has bound this navigator to the fragment.
     */
    private val navigator: Navigator = Navigator()
    private val binding by viewBinding { FragmentTextColorMenuBinding.bind(it) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_text_color_menu, container, false)
    }

    override fun getTheme(): Int {
        return InvideoCoreUiR.style.Widget_InVideoAppTheme_EditorMenuBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        initRecyclerView()
        // Opens the colour picker by default, without waiting for a tap on the list.
        onMenuItemClicked(BackgroundMenuItemType.COLOR)
        binding.imgBack.setOnClickListener(){
            navigator.navigate(NavigateTo.Back)
        }
        // Sends an empty map under the same request and property keys that the child pickers use
        // for their results.
        notifyResultToSelfAndDispatchToParent("textGfxRequestKey", "textGfxPropertyKey", emptyMap())
    }

    /**
     * The cast holds only after initRecyclerView has set a BackgroundMenuAdapter on colorMenu.
     * Read any earlier, the adapter is not that type and the cast throws.
     */
    private val menuAdapter get() = binding.colorMenu.adapter as BackgroundMenuAdapter

    private fun initRecyclerView() {
        val backgroundMenu = listOf(
            BackgroundMenuItem(
                BackgroundMenuItemType.COLOR,
                R.string.color,
                R.drawable.ic_color
            ),
            BackgroundMenuItem(
                BackgroundMenuItemType.GRADIENT,
                R.string.gradient,
                R.drawable.ic_gradient
            )
        )
        // The adapter is assigned before menuAdapter is read on the next line. Each tap passes the
        // item's type to onMenuItemClicked.
        binding.colorMenu.adapter = BackgroundMenuAdapter { onMenuItemClicked(it) }
        menuAdapter.updateDataSet(backgroundMenu)
    }

    private fun onMenuItemClicked(menuItemType: BackgroundMenuItemType) {
        when (menuItemType) {
            BackgroundMenuItemType.COLOR -> {
                // replace drops whichever picker is already in the container, so only one child
                // picker shows at a time. Tapping the same tab again builds a fresh instance.
                childFragmentManager.commit {
                    // Passing null means the colour picker starts with no applied colour id.
                    replace(
                        binding.fragmentContainerView.id,
                        TextColorFragment.newInstance(null)
                    )
                }
            }
            BackgroundMenuItemType.GRADIENT -> {
                childFragmentManager.commit {
                    replace(
                        binding.fragmentContainerView.id,
                        TextGradientFragment.newInstance()
                    )
                }
            }
            else -> {
            }
        }
    }
}
