/*
 * Shows a full-screen dialog with a text field for adding new text or editing existing text, and
 * reports the outcome to the parent fragment manager as fragment results. An optional JSON
 * argument decides the mode: non-empty content prefills the field and switches to editing mode.
 * The tick button posts the text and clears editing mode. Every other exit, including close or
 * hiding the keyboard, leaves editing mode set. onDismiss then posts a revert request only in that
 * case. It always posts a clear-selection request afterwards.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.addtextscreen

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.displayMetrics
import io.invideo.muses.androidInvideo.core.ui.base.hideKeyboard
import io.invideo.muses.androidInvideo.core.ui.base.setUpSoftInputModeModifier
import io.invideo.muses.androidInvideo.core.ui.base.showKeyboard
import io.invideo.muses.androidInvideo.core.ui.edittext.IVEditText
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentAddTextBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.TextContentData
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import java.io.File
import kotlinx.serialization.json.Json

class AddTextFragment : DialogFragment(), IFragment {
    private val binding: FragmentAddTextBinding by viewBinding(FragmentAddTextBinding::bind)

    private val navigator: Navigator = Navigator()
    private var textContent: String? = null
    /**
     * True only when the dialog opened with non-empty content. It picks the result keys the tick
     * sends and whether onDismiss asks for a revert.
     */
    private var panelIsInEditingMode = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_add_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start. It sizes the dialog window to the full screen and makes its
        // background transparent, so only the layout itself is drawn.
        val dialog = requireNotNull(dialog)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        setUpSoftInputModeModifier(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Hiding the keyboard closes the whole dialog, which then passes through onDismiss like
        // the other exits.
        binding.txtField.setKeyboardDismissListener(object : IVEditText.KeyboardDismissListener {
            override fun onKeyboardDismissed() {
                dismiss()
            }
        })

        // A missing argument and the literal string "null" both give no data, so the screen opens
        // in add mode. Any other value must be valid TextContentData JSON, or decoding throws.
        val textContentArg = requireArguments().getString(TEXT_CONTENT_ARG_NAME, null)
        val textContentData = textContentArg?.takeIf { it != "null" }?.let {
            Json.decodeFromString(TextContentData.serializer(), it)
        }

        textContent = textContentData?.content
        // Content stored as the text "null" is treated like no content, so it opens in add mode,
        // not editing mode.
        panelIsInEditingMode = textContent.isNullOrEmpty().not() && textContent != "null"
        adjustBoundOfEditText()
        // In editing mode the cursor goes after the last character, and the typeface is loaded
        // from fontPath when one is given.
        if (textContent.isNullOrEmpty().not() && textContent != "null") {
            binding.txtField.setText(textContent)
            textContent?.also {
                binding.txtField.setSelection(it.length)
            }
            textContentData?.fontPath?.let { fontPath ->
                binding.txtField.typeface = Typeface.createFromFile(File(fontPath))
            }
        }

        // Sets the initial tick state before any typing. The watcher below updates it later.
        binding.imgTick.isEnabled = binding.txtField.text.isNullOrBlank().not()
        binding.imgClose.setOnClickListener { view ->
            hideKeyboard(view.context, view)
            // Editing mode is left set here, so onDismiss will post the revert request.
            binding.txtField.clearFocus()
            dismiss()
        }
        binding.imgTick.setOnClickListener { view ->
            hideKeyboard(view.context, view)
            val text = binding.txtField.text.toString()
            if (text.isEmpty()) return@setOnClickListener
            // Editing sends textEditRequest with the text under textEditData, and adding sends
            // textRequest with textData. For example, adding "Hi" posts
            // timelineActionPropertyKey=textRequest and textData=Hi.
            val timelineActionPropertyKey = when (panelIsInEditingMode) {
                true -> Pair("timelineActionPropertyKey", "textEditRequest")
                false -> Pair("timelineActionPropertyKey", "textRequest")
            }
            val textKey = when (panelIsInEditingMode) {
                true -> Pair("textEditData", text)
                false -> Pair("textData", text)
            }
            // Cleared before dismiss, so revertTransientState in onDismiss skips the revert after
            // a confirmed edit.
            panelIsInEditingMode = false
            binding.txtField.clearFocus()
            parentFragmentManager.setFragmentResult(
                "timelineActionRequestKey",
                bundleOf(timelineActionPropertyKey, textKey)
            )
            dismiss()
        }
        binding.txtField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // No implementation needed
            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Enables the tick whenever the field holds at least one character.
                binding.imgTick.isEnabled = text.toString().isNotEmpty()
            }

            override fun afterTextChanged(p0: Editable?) {
                // No implementation needed
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the field regains focus and the keyboard returns after the app
        // comes back to the foreground.
        binding.txtField.requestFocus()
        showKeyboard(requireContext())
    }

    private fun adjustBoundOfEditText() {
        // Sets the field to half the screen height, for example 1200 px on a 2400 px tall display.
        binding.txtField.height = requireContext().displayMetrics().heightPixels / 2
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Order matters: the revert request, sent only in editing mode, is posted before the
        // clear-selection request.
        revertTransientState()
        emitDismissEvent()
    }

    private fun revertTransientState() {
        if (!panelIsInEditingMode) return
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf("mediaGfxProperty" to "revertTransientState"),
        )
        panelIsInEditingMode = false
    }

    private fun emitDismissEvent() {
        // Posted on every dismissal, whether the text was confirmed or not.
        parentFragmentManager.setFragmentResult(
            "clearSelectionRequest",
            bundleOf("clearSelectionBundle" to true)
        )
    }

    companion object {
        /**
         * Argument key under which callers pass the TextContentData JSON.
         */
        const val TEXT_CONTENT_ARG_NAME = "textContent"
    }
}
