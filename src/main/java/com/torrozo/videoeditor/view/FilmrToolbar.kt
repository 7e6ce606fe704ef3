/*
 * Custom toolbar that inflates custom_toolbar into itself. It reads its title and the visibility
 * of a left and right action from XML attributes, and forwards taps on those actions to a
 * ToolbarClickListener as back and menu events.
 */
package com.torrozo.videoeditor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.torrozo.videoeditor.R

class FilmrToolbar(context: Context, attrs: AttributeSet?):
        FrameLayout(context, attrs), View.OnClickListener {

    /**
     * Set only through setToolbarClickListener and null until then.
     */
    private var onFilmrToolbarClickListener: ToolbarClickListener? = null

    interface ToolbarClickListener {
        fun onBackClicked()
        fun onMenuClicked()
    }

    init {
        val view = inflate(context, R.layout.custom_toolbar, this)

        val leftAction = view.findViewById<View>(R.id.btn_action_left).apply {
            setOnClickListener(this@FilmrToolbar)
        }

        val rightAction = view.findViewById<View>(R.id.btn_action_right).apply {
            setOnClickListener(this@FilmrToolbar)
        }

        val title = view.findViewById<TextView>(R.id.text_title)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilmrToolbar)

        title.text = typedArray.getString(R.styleable.FilmrToolbar_title)
        // The left action shows unless showIconLeft is false, and the right action stays hidden
        // unless showIconRight is true. INVISIBLE keeps each button's space in the layout.
        leftAction.visibility = if (typedArray.getBoolean(R.styleable.FilmrToolbar_showIconLeft, true)) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        rightAction.visibility = if (typedArray.getBoolean(R.styleable.FilmrToolbar_showIconRight, false)) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        typedArray.recycle()
    }

    fun setToolbarClickListener(onFilmrToolbarClickListener: ToolbarClickListener) {
        this.onFilmrToolbarClickListener = onFilmrToolbarClickListener
    }


    /**
     * The listener is dereferenced with !!, so setToolbarClickListener must be called before a
     * visible action can be tapped.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_action_left -> {
                onFilmrToolbarClickListener!!.onBackClicked()
            }
            R.id.btn_action_right -> {
                onFilmrToolbarClickListener!!.onMenuClicked()
            }
        }
    }
}
