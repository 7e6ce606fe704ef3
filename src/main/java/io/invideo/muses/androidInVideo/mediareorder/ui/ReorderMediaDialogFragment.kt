/*
 * Shows a bottom sheet where the user reorders or deletes media, and passes each choice back as a
 * fragment result. The media list arrives as JSON in the arguments and is decoded in setupView.
 * setupView builds a ReorderMediaAdapter whose callbacks post a result under
 * "timelineActionRequestKey" and then close the sheet after a short wait. The adapter is reached
 * through the RecyclerView, so it exists only after setupView has run.
 */
package io.invideo.muses.androidInvideo.mediareorder.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.mediareorder.databinding.FragmentReorderMediaBinding
import io.invideo.muses.androidInvideo.mediareorder.util.attachDragRearrangeDeleteCallback
import io.invideo.muses.androidInvideo.mediareorder.util.expandToHalfScreen
import io.invideo.muses.androidInvideo.mediareorder.util.isOverlap
import io.invideo.shared.libs.timelineinteraction.data.ReorderMedia

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class ReorderMediaDialogFragment : BottomSheetDialogFragment(), IFragment {
    /**
     * Created on first use and shared by every row.
     */
    private val imageLoader: CoilImageLoader by lazy { CoilImageLoader() }

    private lateinit var binding: FragmentReorderMediaBinding

    /**
     * Cast from the RecyclerView on each access, so reading it before setupView has set the
     * adapter fails.
     */
    private val adapter: ReorderMediaAdapter
        get() = binding.reorderRecyclerView.adapter as ReorderMediaAdapter

    override fun getTheme(): Int = R.style.Widget_InVideoAppTheme_BottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentReorderMediaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The sheet is expanded to half the screen before its content is set up.
        expandToHalfScreen(view)

        setupView()
    }

    override fun setupView() = with(binding) {
        // A missing argument yields an empty list; malformed JSON throws from decodeFromString.
        val list = requireArguments().getString(KEY_MEDIA)?.run {
            Json.decodeFromString(
                ListSerializer(ReorderMedia.serializer()),
                this
            )
        }.orEmpty()
        // A reorder sends the media id and its new index, while a delete sends only the id; both
        // then close the sheet.
        reorderRecyclerView.adapter = ReorderMediaAdapter(
            imageLoader = imageLoader,
            onShuffle = { media, to ->
                setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf(
                        "timelineActionPropertyKey" to "reorderRequest",
                        "mediaId" to media.id,
                        "mediaIndexPosition" to to,
                    ),
                )

                closeWithDelay()
            },
            onDelete = { media ->
                setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf(
                        "timelineActionPropertyKey" to "deleteMediaRequest",
                        "mediaId" to media.id
                    ),
                )

                closeWithDelay()
            },
            isViewOverlap = { view ->
                deleteImageView.isOverlap(view)
            }
        ).apply {
            // Falls back to 0 when arguments are null, and getInt also returns 0 for a missing
            // key.
            selectedPosition = arguments?.getInt(KEY_SELECTED_POSITION) ?: 0
            submitList(list)
        }
        // Attached once the adapter and its data are in place.
        reorderRecyclerView.attachDragRearrangeDeleteCallback()
    }

    override fun registerNavigator() {
    }

    /**
     * Waits the platform's long animation time so the move or removal can finish showing, then
     * dismisses. The job runs in the view lifecycle scope, so it is cancelled if the view is
     * destroyed first.
     */
    private fun closeWithDelay() = viewLifecycleOwner.lifecycleScope.launch {
        val interactTime = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        delay(interactTime)

        dismiss()
    }

    companion object {
        /**
         * Argument keys: the JSON-encoded media list and the index of the row to show as selected.
         */
        private const val KEY_MEDIA = "media"
        private const val KEY_SELECTED_POSITION = "position"
    }
}
