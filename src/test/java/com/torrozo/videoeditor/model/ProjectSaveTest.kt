/*
 * Round-trips a project through save and load. It makes a fresh project id current and fills a
 * project with two video parts, an audio part, a text part, a trim, an aspect ratio and a pro
 * filter. It then checks that the loaded copy keeps each of them, and that the pro requirement
 * follows the filter.
 */
package com.torrozo.videoeditor.model

import com.torrozo.videoeditor.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProjectSaveTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun savedProjectLoadsBackWithItsPartsAndSettings() {
        val dataManager = App.get().dataManager
        dataManager.createNewProjectId()
        // The new id is made current before the project is built, so the save and the load below
        // both act on that id.
        dataManager.setCurrentId(dataManager.getLastProjectId())
        val dir = RuntimeEnvironment.getApplication().filesDir
        val project = Project.getProject(false)
        project.setVideoParts(mutableListOf(
            VideoPart(0, File(dir, "a.mp4"), 720, 1280, 4000, false),
            VideoPart(0, File(dir, "b.mp4"), 1280, 720, 2000, true),
        ))
        project.setAudioParts(mutableListOf(AudioPart(0, File(dir, "song.mp3"), 60000, "Song")))
        project.setTextParts(mutableListOf(TextPart().apply { text = "Hello" }))
        // Trimming part 0 to end at 2500 ms makes its duration in the project 2500 ms, and the
        // load must keep that value.
        project.getVideoPart(0).endTimeMs = 2500
        project.setAspectRatio(AspectRatio.SQUARE)
        project.setFilter(Filter(3, "Vintage", true))
        assertTrue(project.isProRequired) // a pro filter needs a purchase

        project.save()
        val loaded = Project.loadProject()

        assertEquals(listOf("a.mp4", "b.mp4"), loaded.videoParts.map { it.file.name })
        assertEquals(2500L, loaded.getVideoPart(0).durationInProjectMs)
        assertTrue(loaded.getVideoPart(1).isFromImage)
        assertEquals("Song", loaded.getAudioPart(0).title)
        assertEquals("Hello", loaded.getTextPart(0).text)
        assertEquals(AspectRatio.SQUARE, loaded.aspectRatio)
        // The expected project width, 720, is the width of the first video part (720 by 1280).
        assertEquals(720, loaded.projectVideoWidth)
        assertTrue(loaded.isProRequired)

        // Clearing the filter is enough to drop the pro requirement, so none of the other saved
        // settings needs a purchase.
        loaded.setFilter(Filter.NONE)
        assertFalse(loaded.isProRequired)
    }
}
