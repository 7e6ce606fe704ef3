/*
 * Imports a video just recorded by the camera into a project. When the task is built, its init
 * block reads the video's MediaStore row from the intent URI into a MediaFileInfo and picks the
 * current project id, or creates one. On the background thread the video is transcoded to the
 * closest aspect ratio, and percent progress goes to the fragment's dialog. On success the part is
 * added to the project and saved through the data manager, then the optional listener runs. Since
 * init calls requireContext(), the fragment must be attached when the task is constructed.
 */
package com.torrozo.videoeditor.async

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.filmrTelemetry
import com.torrozo.videoeditor.fragments.ActionFragment
import com.torrozo.videoeditor.model.AspectRatioModel
import com.torrozo.videoeditor.model.MediaFileInfo
import com.torrozo.videoeditor.model.Project
import com.torrozo.videoeditor.model.VideoPart
import com.torrozo.videoeditor.transcoding.ProgressListener
import com.torrozo.videoeditor.transcoding.Transcoder
import com.torrozo.videoeditor.transcoding.Utils
import com.torrozo.videoeditor.util.FileUtil
import com.torrozo.videoeditor.util.OneAudioPlayer
import com.torrozo.videoeditor.util.SystemUtils

import java.io.File
import kotlin.math.min

// for camera video: create media file info and copy
class CameraLoadAsync(
    val intent: Intent?,
    val context: ActionFragment,
    private val project: Project = Project.getProject(true),
    private val cameraListener: OnCameraFinish? = null
) : SteyAsyncTask<Void?, Int, List<VideoPart>>() {
    /**
     * Filled only by init; if the query yields no row, it keeps the defaults of a new
     * MediaFileInfo.
     */
    private val mediaFileInfo: MediaFileInfo
    /**
     * Declared above the init block, so this zero initializer runs first and the id set in init is
     * kept; it stays 0 when no row is found.
     */
    private var projectId = 0
    @Deprecated("Deprecated in Java")
    override fun onPreExecute() {
        super.onPreExecute()
        // The maximum of 100 matches the whole-percent values published from backgroundTask.
        context.showProgress(
            false,
            false,
            R.string.importing_video,
            100,
            null
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onProgressUpdate(vararg progress: Int?) {
        super.onProgressUpdate(*progress)
        // Only the first value of each update is shown.
        if (progress[0] != null) {
            context.setDialogProgress(progress[0]!!)
        }
    }

    private fun resizeVideo(id: Int, file: MediaFileInfo, listener: ProgressListener): VideoPart {
        // Transcoding works on the project returned here, not on the constructor's project field,
        // which receives the result in onSuccess.
        val project = Project.getProject(true)

        // The project takes the ratio closest to the source width and height, and the output size
        // is then read back from the project.
        val aspect = AspectRatioModel.getClosestRatio(
            file.width,
            file.height
        )
        project.setAspectRatio(aspect.aspectRatio)
        val part = VideoPart(file, 0, 0)
        project.addVideoPart(part)

        val outFilePath = FileUtil.createVideoAbsPath()

        val transcoder = Transcoder()
        transcoder.setOutFilePath(outFilePath)
        transcoder.setProgressListener(listener)
        transcoder.transcodeProject(project)

        // The result points to the transcoded file with the project's dimensions and the source
        // part's duration.
        val result = VideoPart(
            0, File(outFilePath),
            project.getProjectVideoWidth(), project.getProjectVideoHeight(),
            part.getOriginalDurationMs(), false, 0
        )
        result.setIdProject(id)
        return result
    }

    override fun backgroundTask(vararg p0: Void?): List<VideoPart> {
        val part = resizeVideo(
            projectId,
            mediaFileInfo
        ) { progress: Float ->
            val p = (progress * 100).toInt()
            publishProgress(p)
        }
        // Inverts the rotation: 90 becomes 270, and 0 gives 360 % 360 = 0.
        part.rotation = ((360 - mediaFileInfo.rotation) % 360).toFloat()

        // Duration fixing is skipped when the transcoder produced no file or an empty one.
        if (part.file != null && part.file.length() > 0) {
            part.coverPath = null
            var duration: Long = Utils.getDuration(part.getAbsolutePath())
            // Takes the smaller of the source duration and the probed one, so 10500 and 10480 give
            // 10480; a probe of 0 forces the player fallback.
            duration = min(part.getOriginalDurationMs(), duration)
            if (duration == 0L) {
                duration = OneAudioPlayer.getInstance().getDuration(part.getAbsolutePath())
            }
            // If every probe gives 0, the source duration from the part is kept.
            if (duration > 0) {
                part.setOriginalDuration(duration)
            }

            part.setIdProject(projectId)
        }
        val result: MutableList<VideoPart> = ArrayList()
        result.add(part)
        return result
    }

    /**
     * On failure only the dialog is closed; no parts are added and the listener is not called.
     */
    override fun onError(t: Throwable?) {
        context.hideProgress()
    }

    override fun onSuccess(result: List<VideoPart>) {
        context.hideProgress()
        // backgroundTask always returns exactly one part.
        if (result.isNotEmpty()) {
            project.addVideoParts(result)

            for (part in result) {
                App.get().dataManager.createNewPart(part)
            }

            App.get().mAppSettingsManager
                .removeLastTabId()
        }

        App.get().dataManager.setCurrentId(projectId)
        project.refresh()

        // Called last, after the project has been refreshed.
        cameraListener?.onFinish()
    }

    interface OnCameraFinish {
        fun onFinish()
    }

    init {
        var uri: Uri? = null
        if (intent != null) {
            uri = intent.data
        }

        mediaFileInfo = MediaFileInfo()

        val filePathColumn = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DURATION
        )

        var cursor: Cursor? = null
        val cr = context.requireContext().contentResolver
        cr?.apply { cursor = this.query(uri!!, filePathColumn, null, null, null) }
        // Only the first row is read.
        if (cursor != null && cursor!!.moveToFirst()) {
            val id = cursor!!.getLong(0)
            val filePath = cursor!!.getString(1)
            val mime = cursor!!.getString(3)
            // Indices follow the order of filePathColumn; width and height come from the file
            // through Utils, not from the cursor.
            val duration = cursor!!.getInt(6)
            val rot = SystemUtils.getExifOrientation2(filePath)
            val videoResolution = Utils.getVideoResolution(filePath)
            mediaFileInfo.id = id
            mediaFileInfo.path = filePath
            mediaFileInfo.mediaType = 0
            mediaFileInfo.mimeType = mime
            mediaFileInfo.width = videoResolution.x
            mediaFileInfo.height = videoResolution.y
            mediaFileInfo.thumbPath = filePath
            mediaFileInfo.durationMs = duration
            mediaFileInfo.rotation = rot

            filmrTelemetry.eventAddMediaViaCamera(
                mediaFileInfo,
                App.get().billingManager.hasActivePurchases()
                )

            // create a new project if none is current, otherwise reuse the current one
            if (App.get().dataManager.getCurrentId() == 0) {
                // The new id is read back through getLastProjectId and made current.
                App.get().dataManager.createNewProjectId()
                projectId = App.get().dataManager.getLastProjectId()
                App.get().dataManager.setCurrentId(projectId)
            } else {
                projectId = App.get().dataManager.getCurrentId()
            }
        }
    }
}
