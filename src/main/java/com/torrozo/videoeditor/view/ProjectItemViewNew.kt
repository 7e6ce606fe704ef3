/*
 * Shows one saved project as a card: title, location, storage size and a cover image, with edit,
 * share, rename and delete buttons. setProject binds a ProjectModel and its position. The cover
 * comes from the first video part's stored cover path via Glide, or else from a GetCover task that
 * grabs a frame in the background. Every tap goes to onClick, which forwards the bound project to
 * the listener.
 */
package com.torrozo.videoeditor.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.text.format.Formatter
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.model.ProjectModel
import com.torrozo.videoeditor.util.GlideUtils

open class ProjectItemViewNew : CardView, View.OnClickListener {
    private var mProjectItemClickListener: ProjectItemClickListener? = null
    /**
     * Assigned by setProject, which must run before any tap, since onClick reads it.
     */
    private lateinit var projectModel: ProjectModel
    /**
     * Task still extracting a cover for the previously bound project, if any.
     */
    private var coverTask: GetCover? = null
    var position = 0

    interface ProjectItemClickListener {
        fun onPreviewClicked()
        fun onEditClicked(project: ProjectModel)
        fun onDeleteClicked(project: ProjectModel, pos: Int)
        fun onShareClicked(project: ProjectModel)
        fun onEditTitleClicked(project: ProjectModel, pos: Int)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * Child buttons can only be found once inflation has finished, so the listeners are wired
     * here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    protected fun initViews() {
        val thisView = this
        // Taps on the card itself fall through to onClick's else branch and open the editor.
        thisView.setOnClickListener(thisView)
        findViewById<View>(R.id.edit_project).setOnClickListener(thisView)
        findViewById<View>(R.id.share_project).setOnClickListener(thisView)
        findViewById<View>(R.id.edit_project_title).setOnClickListener(thisView)
        findViewById<View>(R.id.delete_project).setOnClickListener(thisView)
    }


    fun setProject(projectModel: ProjectModel, pos: Int) {
        this.projectModel = projectModel
        position = pos
        val title = findViewById<TextView>(R.id.title_project)

        val localName = projectModel.nameProject
        // An empty name shows the untitled placeholder.
        if (localName.isNotEmpty()) {
            title.text = projectModel.nameProject
        } else {
            title.text = context.getString(R.string.untitled_title)
        }

        val location = findViewById<TextView>(R.id.location_project)
        location.text = projectModel.localization
        val size = findViewById<TextView>(R.id.size_project)
        size.text = Formatter.formatShortFileSize(
            context,
            projectModel.project.calcStorageRequiredInBytes()
        )


        val image = findViewById<ImageView>(R.id.image_project)
        // A reused card drops any pending extraction. A cancelled AsyncTask skips onPostExecute,
        // so an old frame cannot overwrite this project's cover.
        coverTask?.cancel(false)
        coverTask = null
        val part = projectModel.project.getVideoPart(0)
        // With no first video part, the image view is left as it was.
        if (part != null) {
            if (part.coverPath != null) {
                // Glide is skipped when the context is an Activity that is destroyed or finishing.
                if (isValidContextForGlide(context)) {
                    Glide.with(context)
                        .load(part.coverPath)
                        .centerCrop()
                        .transform(GlideUtils.RotateTransformation(part.rotation))
                        .into(image)
                }
            } else {
                // No stored cover: extract a frame from the video in the background
                coverTask = GetCover(projectModel, image, context).also { it.execute() }
            }
        }
    }

    private fun isValidContextForGlide(context: Context?): Boolean {
        if (context == null) return false
        if (context is Activity && (context.isDestroyed || context.isFinishing)) return false
        return true
    }

    /**
     * Reads the first video part's frame at its start time off the main thread, then loads it,
     * rotated, into the given ImageView.
     */
    class GetCover(
        private val projectModel: ProjectModel,
        private val imageView: ImageView,
        private val context: Context
    ) :
        AsyncTask<String?, Bitmap?, Bitmap?>() {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work completes.
         */
        var rot = 0f
        override fun doInBackground(vararg strings: String?): Bitmap? {
            try {
                val part = projectModel.project.getVideoPart(0)
                if (part != null) {
                    rot = part.rotation
                    val mmr = MediaMetadataRetriever()
                    try {
                        mmr.setDataSource(part.absolutePath)
                        // OPTION_CLOSEST asks for the frame nearest startTimeUs, not just the
                        // nearest sync frame.
                        return mmr.getFrameAtTime(part.startTimeUs, MediaMetadataRetriever.OPTION_CLOSEST)
                    } finally {
                        // The retriever is released whether or not extraction succeeded.
                        try {
                            mmr.release()
                        } catch (e: Exception) {
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return null
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            if (bitmap != null) {
                if (isValidContextForGlide(context)) {
                    Glide.with(context)
                        .load(bitmap)
                        .centerCrop()
                        .transform(GlideUtils.RotateTransformation(rot))
                        .into(imageView)
                }
            }
        }

        private fun isValidContextForGlide(context: Context?): Boolean {
            if (context == null) return false
            if (context is Activity && (context.isDestroyed || context.isFinishing)) return false
            return true
        }

    }

    fun setProjectItemClickListener(projectItemClickListener: ProjectItemClickListener) {
        mProjectItemClickListener = projectItemClickListener
    }

    /**
     * Each tap is dispatched by view id, and rename and delete also pass the bound position. The
     * listener is dereferenced with !!, so it must be set before the card is tapped.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.edit_project) {
            mProjectItemClickListener!!.onEditClicked(projectModel)
        } else if (v.id == R.id.share_project) {
            mProjectItemClickListener!!.onShareClicked(projectModel)
        } else if (v.id == R.id.edit_project_title) {
            mProjectItemClickListener!!.onEditTitleClicked(projectModel, position)
        } else if (v.id == R.id.delete_project) {
            mProjectItemClickListener!!.onDeleteClicked(projectModel, position)
        } else {
            mProjectItemClickListener!!.onEditClicked(projectModel)
        }
    }


}
