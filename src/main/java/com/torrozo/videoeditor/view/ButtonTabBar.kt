/*
 * Builds a single tab button from the btn_toolbar layout: an icon, a title and a clickable
 * background. Each constructor inflates the layout into this view and then runs init, which
 * applies XML attributes or defaults. select and setTextAndIcon then look up children through the
 * inflated view and restyle them. Clicking the background reports the button's defaultTab to the
 * registered listener.
 */
package com.torrozo.videoeditor.view

import android.content.Context
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.editscreen.EditScreenTab

class ButtonTabBar : LinearLayout {
    interface OnTabBarClicked {
        fun onTabSelected(pos: EditScreenTab)
    }

    /**
     * Root returned by inflate. Every child lookup goes through it and is skipped while it is
     * null.
     */
    var view: View? = null
    /**
     * The tab reported on click. It is read at click time, so changing it later changes what is
     * reported.
     */
    var defaultTab: EditScreenTab = EditScreenTab.EDIT_VIDEO
    var onTabClicked: OnTabBarClicked? = null

    /**
     * Applies the given icon, text and selection after init(null) has set the defaults, so these
     * values win. The listener is stored last, but the click handler only reads it when tapped.
     */
    constructor(
        icon: Int, text: String?, selected: Boolean = false,
        defaultTab: EditScreenTab = EditScreenTab.EDIT_VIDEO,
        context: Context, listener: OnTabBarClicked
    ) : super(context) {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.btn_toolbar, this, true)
        init(null)
        setTextAndIcon(icon, text)
        select(selected)
        this.defaultTab = defaultTab
        this.onTabClicked = listener
    }

    constructor(context: Context) : super(context) {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.btn_toolbar, this, true)
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.btn_toolbar, this, true)
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.btn_toolbar, this, true)
        init(attrs)
    }

    fun init(attrs: AttributeSet?) {
        // With null attrs every lookup returns its default, so code-built buttons start with a
        // null name, ic_video and an unselected look.
        val arr: TypedArray =
            getContext().obtainStyledAttributes(attrs, R.styleable.ButtonTabBar)
        val name = arr.getString(R.styleable.ButtonTabBar_tabbarName)
        val icon = arr.getResourceId(R.styleable.ButtonTabBar_tabbarIcon, R.drawable.ic_video)
        val selected = arr.getBoolean(R.styleable.ButtonTabBar_tabbarActive, false)
        setTextAndIcon(icon, name)
        select(selected)
        // Recycled only after all three values have been read.
        arr.recycle()
        if (view != null) {
            val background =
                view!!.findViewById<LinearLayout>(R.id.background)
            // Tapping does nothing until onTabClicked is set.
            background?.setOnClickListener(View.OnClickListener {
                if (onTabClicked != null) onTabClicked!!.onTabSelected(defaultTab)
            })
        }
    }

    fun setTextAndIcon(icon: Int, text: String?) {
        val background: ImageView? =
            if (view != null) view!!.findViewById<ImageView>(R.id.iconTabbar) else null
        background?.setImageResource(icon)
        val title: TextView? =
            if (view != null) view!!.findViewById<TextView>(R.id.titleTabbar) else null
        title?.setText(text)
    }


    /**
     * True when the configuration's night bits, isolated by the mask, equal UI_MODE_NIGHT_YES.
     */
    private fun isUsingNightModeResources(): Boolean {
        return (resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Selected gets the selected background drawable and a white title and icon tint. Unselected
     * gets the other drawable and the getAttributeColor() shade for both.
     */
    fun select(selected: Boolean) {
        val resId =
            if (selected) R.drawable.bkgr_rounded_corners_btn else R.drawable.bkgr_rounded_corners_btn_unselect
        val background: LinearLayout? =
            if (view != null) view!!.findViewById<LinearLayout>(R.id.background) else null
        background?.setBackgroundResource(resId)
        val title: TextView? =
            if (view != null) view!!.findViewById<TextView>(R.id.titleTabbar) else null
        if (title != null) {
            val color = if (selected) Color.WHITE else getAttributeColor()
            title.setTextColor(color)
        }
        val icon: ImageView? =
            if (view != null) view!!.findViewById<ImageView>(R.id.iconTabbar) else null
        if (icon != null) {
            // Tints whatever drawable the icon holds right now, so call this after setTextAndIcon.
            // An icon set later is not retinted here.
            val drawable = icon.drawable
            drawable?.let {
                val wrappedDrawable = DrawableCompat.wrap(it)
                wrappedDrawable?.let { wd ->
                    DrawableCompat.setTint(
                        wd,
                        if (!selected) getAttributeColor() else Color.WHITE
                    )
                }
            }
        }
    }

    /**
     * Unselected text and icon colour: a lighter fixed shade in night mode and a darker one
     * otherwise.
     */
    fun getAttributeColor(): Int {
        return if (isUsingNightModeResources()) {
            Color.parseColor("#969ca7")
        } else {
            Color.parseColor("#0f1726")
        }
    }
}
