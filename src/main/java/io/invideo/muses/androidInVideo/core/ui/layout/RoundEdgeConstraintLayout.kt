/*
 * A ConstraintLayout that clips its drawing to a rounded rectangle through a RoundEdgeDelegate and
 * paints the delegate's fill behind its content. Every constructor passes its attributes to init,
 * which reads the corner radius from XML. draw then clips first, fills second, and only afterwards
 * lets the layout draw its children, so the fill and the children both stay inside the rounded
 * shape.
 */
package io.invideo.muses.androidInvideo.core.ui.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.base.dpToPx

class RoundEdgeConstraintLayout : ConstraintLayout {

    private val roundEdgeDelegate = RoundEdgeDelegate()

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    fun init(attrs: AttributeSet?) {
        readAttrs(attrs)
    }

    private fun readAttrs(attrs: AttributeSet?) {
        // Views built from code pass null attrs, so nothing is read and the delegate keeps its own
        // default radius of 4 raw pixels.
        attrs?.let { attributeSet ->
            val a = context.theme.obtainStyledAttributes(
                attributeSet,
                R.styleable.RoundEdgeConstraintLayout,
                0,
                0
            )

            val corner = R.styleable.RoundEdgeConstraintLayout_cornerRadius

            // When the attribute is missing, the fallback is 4 put through dpToPx, so it scales
            // with screen density, unlike the delegate's default.
            roundEdgeDelegate.cornerRadius = a.getDimension(corner, context.dpToPx(4).toFloat())
            a.recycle()
        }
    }

    override fun draw(canvas: Canvas) {
        roundEdgeDelegate.drawRoundRect(canvas)
        roundEdgeDelegate.fillRoundRect(canvas)
        super.draw(canvas)
    }
}
