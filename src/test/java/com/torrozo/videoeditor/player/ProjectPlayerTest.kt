package com.torrozo.videoeditor.player

import android.os.Handler
import android.os.Looper
import com.torrozo.videoeditor.model.Project
import com.torrozo.videoeditor.model.VideoPart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProjectPlayerTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun seeksToAPartAndFollowsItsTrim() {
        val app = RuntimeEnvironment.getApplication()
        val project = Project.getProject(false)
        project.addVideoParts(listOf(
            VideoPart(0, File(app.filesDir, "a.mp4"), 720, 1280, 4000, false),
            VideoPart(0, File(app.filesDir, "b.mp4"), 1280, 720, 2000, false),
        ))
        val playlist = project.playlist
        val handler = Handler(Looper.getMainLooper())
        val player = ProjectPlayer.getInstance(app, handler)
        player.setPlaylist(playlist)
        val control = ProjectPlayerControl.newInstance(player, playlist, handler)

        control.seekToVideo(1)
        assertEquals(1, player.videoWindowIndex)
        assertEquals(4000L, control.progressMs)

        project.getVideoPart(0).endTimeMs = 2500 // the end of the first part is trimmed
        assertEquals(4500L, playlist.playlistDurationMs)
        assertEquals(0, player.videoWindowIndex) // the preview shows the new end of the trimmed part
        assertEquals(2425L, control.progressMs)

        control.release()
    }
}
