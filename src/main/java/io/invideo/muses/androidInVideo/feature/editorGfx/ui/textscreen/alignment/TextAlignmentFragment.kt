/*
 * Shows the three text alignment options in a three-column grid and reports each tap to the parent
 * fragment manager as a fragment result. The initial highlight comes from the alignment set by
 * newInstance, then the saved argument, then LEFT. Later changes arrive as a "textPanelRequest"
 * result that carries TextContentData as JSON and moves the highlight.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.alignment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentTextAlignmentBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.TextContentData
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.libs.timelineinteraction.data.TextAlignmentAction
import kotlinx.serialization.json.Json

/**
 * Callers build it through newInstance, which sets the initial alignment before the view exists.
 */
internal class TextAlignmentFragment constructor() :
    Fragment(R.layout.fragment_text_alignment), IFragment {

    private val navigator = Navigator()
    private val binding by viewBinding(FragmentTextAlignmentBinding::bind)

    /**
     * Kept only in memory: set by newInstance and by panel updates, so it is null after the
     * fragment is re-created and the argument is used instead.
     */
    private var alignment: TextAlignmentType? = null

    /**
     * The cast is valid only after initRecyclerView has set the adapter and while the view binding
     * exists.
     */
    private val alignmentAdapter get() = binding.alignments.adapter as TextAlignmentAdapter

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
    }

    override fun registerNavigator() = navigator.navigateBy(this)

    override fun setupView() {
        initRecyclerView()
        setTextPropertiesUpdateListener()
    }

    private fun initRecyclerView() {
        binding.alignments.adapter =
            TextAlignmentAdapter { alignmentType -> onTextAlignmentSelected(alignmentType) }
        binding.alignments.layoutManager =
            GridLayoutManager(requireContext(), SPAN_COUNT, RecyclerView.VERTICAL, false)

        alignmentAdapter.updateDataSet(alignments)

        // Example: with no in-memory value and an argument of "RIGHT", RIGHT is selected. With
        // neither, LEFT is selected.
        val selectedAlignment = alignment
            ?: arguments?.getString(ARG_ALIGNMENT)?.let { TextAlignmentType.valueOf(it) }
            ?: TextAlignmentType.LEFT
        // single throws unless exactly one style matches, so alignments must hold each enum value
        // once.
        val selectedAlignmentStyle = alignments.single { it.alignmentType == selectedAlignment }
        alignmentAdapter.updateSelectedAlignment(selectedAlignmentStyle)
    }

    private fun onTextAlignmentSelected(alignmentType: TextAlignmentType) {
        // Sends the shared TextAlignmentAction under "textAlignmentBundle", tagged by
        // "textGfxPropertyKey" so the listener on "textGfxRequestKey" can tell which property
        // changed.
        parentFragmentManager.setFragmentResult(
            "textGfxRequestKey",
            bundleOf(
                "textGfxPropertyKey" to "textAlignmentRequest",
                "textAlignmentBundle" to alignmentType.toGfxModel()
            )
        )
    }

    private fun setTextPropertiesUpdateListener() {
        setFragmentResultListener("textPanelRequest") { _, bundle ->
            bundle.getString("textPanelProperty")?.let { property ->
                val deserializedData = Json.decodeFromString(TextContentData.serializer(), property)
                updateAlignmentStyle(deserializedData.alignment?.name)
            }
        }
    }

    private fun updateAlignmentStyle(selectedAlignment: String?) {
        // A missing alignment falls back to CENTER here, unlike the LEFT default at setup. valueOf
        // throws on a name with no matching constant.
        alignment = selectedAlignment?.let { TextAlignmentType.valueOf(it) } ?: TextAlignmentType.CENTER
        val selectedAlignmentStyle = alignments.single { it.alignmentType == alignment }
        alignmentAdapter.updateSelectedAlignment(selectedAlignmentStyle)
    }

    companion object {

        const val SPAN_COUNT = 3
        private const val ARG_ALIGNMENT = "textAlignmentArg"

        @JvmStatic
        fun newInstance(alignment: TextAlignmentAction?): TextAlignmentFragment {
            return TextAlignmentFragment().apply {
                // Converts between the two enums by constant name, so valueOf throws if the shared
                // enum has a name this one lacks.
                this.alignment = alignment?.let { TextAlignmentType.valueOf(alignment.name) }
                // Stored as a name string so the choice survives re-creation. It is null when no
                // alignment was given.
                arguments = bundleOf(ARG_ALIGNMENT to this.alignment?.name)
            }
        }

    }

}
