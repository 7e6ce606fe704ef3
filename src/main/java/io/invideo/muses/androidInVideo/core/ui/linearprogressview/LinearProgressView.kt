/*
 * A ConstraintLayout that wraps a Material linear progress indicator styled from XML attributes.
 * It shows download progress for one resource path and reports the downloaded file path to a
 * DownloadStatus listener. setResourceDownloader cancels any earlier download, creates a new
 * downloader, starts collecting its state flow on a main-thread scope, then starts the download.
 * The scope is created in onAttachedToWindow and cancelled in onDetachedFromWindow, so downloads
 * must start only while the view is attached, and setDownloadStatus must be called before a
 * download succeeds.
 */
package io.invideo.muses.androidInvideo.core.ui.linearprogressview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.progressindicator.LinearProgressIndicator

import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.shared.libs.filedownloader.di.createResourceDownloader
import io.invideo.shared.libs.filedownloader.downloader.ResourceDownloader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LinearProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private lateinit var progressBar: LinearProgressIndicator
    private lateinit var downloadStatus: DownloadStatus
    /**
     * A new scope is created on each attach. Launching before the first attach throws, because
     * this lateinit is still unset.
     */
    private lateinit var viewCoroutineScope: CoroutineScope

    private var resourceDownloader: ResourceDownloader? = null
    private var downloadJob: Job? = null
    /**
     * Key used to pick this download's entry from the pathMap of the Success state.
     */
    private var path: String = ""

    companion object {
        private const val DEFAULT_BAR_WIDTH = 200f
        private const val DEFAULT_BAR_HEIGHT = 5f
        private const val DEFAULT_TRACK_CORNER_RADIUS = 5f
    }

    init {
        val rootView = inflate(context, R.layout.custom_linear_progress_view, this)
        progressBar = rootView.findViewById(R.id.progress_indicator)

        val attributes = R.styleable.LinearProgressView
        val typedArray = context.obtainStyledAttributes(attrs, attributes, 0, 0)

        // The fallbacks are raw pixels, not dp, because getDimension returns its default value
        // unchanged.
        val barWidth = typedArray.getDimension(R.styleable.LinearProgressView_barWidth, DEFAULT_BAR_WIDTH)
        val barHeight = typedArray.getDimension(R.styleable.LinearProgressView_barHeight, DEFAULT_BAR_HEIGHT)

        val indicatorColor = typedArray.getColor(R.styleable.LinearProgressView_customIndicatorColor, Color.WHITE)
        val trackColor = typedArray.getColor(R.styleable.LinearProgressView_customTrackColor, Color.GRAY)

        val trackCornerRadius = typedArray.getDimension(R.styleable.LinearProgressView_customIndicatorRadius, DEFAULT_TRACK_CORNER_RADIUS)

        progressBar.setIndicatorColor(indicatorColor)
        progressBar.setTrackColor(trackColor)
        progressBar.trackCornerRadius = trackCornerRadius.toInt()

        val layoutParams = progressBar.layoutParams
        layoutParams.width = barWidth.toInt()
        layoutParams.height = barHeight.toInt()
        progressBar.layoutParams = layoutParams

        typedArray.recycle()
    }

    fun setDownloadStatus(downloadStatus: DownloadStatus) {
        this.downloadStatus = downloadStatus
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // SupervisorJob keeps one failed child from cancelling the whole scope. A fresh scope is
        // needed on each attach because a cancelled scope cannot launch again.
        viewCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    private fun setUpDownloadObserver() {
        downloadJob = viewCoroutineScope.launch {
            // Collects until the job or the scope is cancelled. A Failure only disposes the
            // downloader and does not notify the listener.
            resourceDownloader?.downloadResultFlow?.collect { state ->
                when (state) {
                    is ResourceDownloader.State.Initial -> Unit
                    is ResourceDownloader.State.Failure -> resourceDownloader?.dispose()
                    is ResourceDownloader.State.Progress -> {
                        progressBar.setProgress(state.value)
                    }
                    is ResourceDownloader.State.Success -> {
                        resourceDownloader?.dispose()
                        // Looks up the result by the path stored in setResourceDownloader. The !!
                        // throws if the map has no entry for that key.
                        val downloadedPath = state.pathMap[path]
                        downloadStatus.onDownloadFinished(downloadedPath!!)
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resourceDownloader?.dispose()
        // Cancelling the scope also stops the collector held in downloadJob.
        viewCoroutineScope.cancel()
    }

    fun setResourceDownloader(path: String) {
        // The old collector is cancelled and the old downloader disposed first, so an earlier
        // download cannot report into this view.
        downloadJob?.cancel()
        resourceDownloader?.dispose()
        resourceDownloader = createResourceDownloader(listOf(path))
        setUpDownloadObserver()
        // Assigned before startDownload, and the collector reads it only on Success.
        this.path = path
        resourceDownloader?.startDownload()
    }

    interface DownloadStatus {
        fun onDownloadFinished(downloadedPath: String)
    }
}
