/*
 * Exercises the player and the progress observer over a project's playlist. The first test builds
 * a 4000 ms part and a 2000 ms part, seeks to the second and then trims the first. It checks that
 * the playlist length, the player's window and the progress follow the trim at once. The second
 * test feeds fixed positions to a ProgressObserver and records the update types it sends for one
 * text part.
 */
package com.torrozo.videoeditor.player

import android.os.Handler
import android.os.Looper
import com.torrozo.videoeditor.model.Project
import com.torrozo.videoeditor.model.TextPart
import com.torrozo.videoeditor.model.VideoPart
import com.torrozo.videoeditor.player.observer.ProgressObserver
import com.torrozo.videoeditor.player.observer.ProgressObserverListener
import com.torrozo.videoeditor.player.observer.ProgressUpdateType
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
        // The control shares the player, the playlist and the main-looper handler, so seeks made
        // through it move the same player the assertions read.
        val control = ProjectPlayerControl.newInstance(player, playlist, handler)

        control.seekToVideo(1)
        assertEquals(1, player.videoWindowIndex)
        // Part 1 starts where part 0 ends, so seeking to part 1 puts the progress at part 0's full
        // 4000 ms.
        assertEquals(4000L, control.progressMs)

        project.getVideoPart(0).endTimeMs = 2500 // the end of the first part is trimmed
        // The 2500 ms left of part 0 plus part 1's 2000 ms gives 4500 ms.
        assertEquals(4500L, playlist.playlistDurationMs)
        assertEquals(0, player.videoWindowIndex) // the preview shows the new end of the trimmed part
        assertEquals(2425L, control.progressMs)

        control.release()
    }

    @Test
    fun aTextIsActiveOnlyWhileThePlayerIsInItsTime() {
        val app = RuntimeEnvironment.getApplication()
        val project = Project.getProject(false)
        project.addVideoParts(listOf(VideoPart(0, File(app.filesDir, "a.mp4"), 720, 1280, 4000, false)))
        project.setTextParts(mutableListOf(TextPart())) // shows for the first 3 seconds
        val updates = mutableListOf<ProgressUpdateType>()
        val observer = ProgressObserver(project.playlist, Handler(Looper.getMainLooper()))
        observer.addListener(ProgressObserverListener { _, _, type, _, _ -> updates.add(type) })

        // Positions 1000 and 2000 fall within the text's first three seconds and give
        // become-active, then in-progress. Position 3500 is past that span and gives
        // become-inactive. Position 3800 adds nothing, so exactly three updates are recorded.
        for (positionMs in listOf(1000, 2000, 3500, 3800)) observer.onProgressUpdate(0, positionMs)

        assertEquals(listOf(ProgressUpdateType.INSTRUCTION_BECOME_ACTIVE, ProgressUpdateType.INSTRUCTION_IN_PROGRESS,
            ProgressUpdateType.INSTRUCTION_BECOME_INACTIVE), updates)
    }
}
