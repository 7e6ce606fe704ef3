package io.invideo.muses.androidInvideo.subtitleRadioButton

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

/**
 * A radio button with a title and an optional smaller subtitle on the line below it, for use in a
 * RadioGroup, which checks it by its id.
 */
class SubtitleRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.radioButtonStyle,
) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    private var title: String = ""
    private var subtitle: String? = null

    fun setTitle(title: String) {
        this.title = title
        updateText()
    }

    fun setSubtitle(subtitle: String?) {
        this.subtitle = subtitle
        updateText()
    }

    private fun updateText() {
        val text = SpannableStringBuilder(title)
        subtitle?.let {
            val start = text.length + 1
            text.append('\n').append(it)
            text.setSpan(RelativeSizeSpan(SUBTITLE_RELATIVE_SIZE), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        setText(text)
    }

    companion object {
        private const val SUBTITLE_RELATIVE_SIZE = 0.75f
    }
}
