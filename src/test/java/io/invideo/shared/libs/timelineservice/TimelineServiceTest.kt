/*
 * Checks the timeline service's use cases, resolved from Koin, against timelines built with
 * StoreDriver. It covers finding a thumbnail, detecting pro features, naming a reversed video
 * under the app's files directory, and copying bundled resources. tearDown disposes the driver and
 * stops Koin so the next test starts with neither.
 */
package io.invideo.shared.libs.timelineservice

import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.unwrap
import io.invideo.shared.libs.editor.timeline.store.StoreDriver
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.filedownloader.di.fileDownloaderModule
import io.invideo.shared.libs.koin.koinInstance
import io.invideo.shared.libs.timelineservice.di.timelineServiceModule
import io.invideo.shared.libs.timelineservice.domain.CopyBundleResourceUseCase
import io.invideo.shared.libs.timelineservice.domain.FindThumbnailUseCase
import io.invideo.shared.libs.timelineservice.domain.GetReverseFileNameUseCase
import io.invideo.shared.libs.timelineservice.domain.HasProFeaturesUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class TimelineServiceTest {

    private val driver = StoreDriver()

    @After
    fun tearDown() {
        driver.dispose()
        stopKoin()
    }

    @Test
    fun thumbnailProFeaturesReverseNameAndBundledCopies() = runBlocking {
        // The file downloader and timeline service modules are loaded together before any get()
        // below resolves from them.
        loadKoinModules(listOf(fileDownloaderModule, timelineServiceModule))
        val filesDir = RuntimeEnvironment.getApplication().filesDir
        val hasProFeatures = koinInstance.get<HasProFeaturesUseCase>()

        val baseOnly = driver.success(
            AddBaseMediaTimelineAction(listOf(AddBaseMediaTimelineAction.Media(StoreDriver.video(path = "/clips/beach.mp4"), 10.seconds)), Duration.ZERO),
        ).nextTimeline
        // For a timeline holding a single base video, the thumbnail is expected to be that video's
        // own path and no pro feature is expected.
        assertEquals(Ok("/clips/beach.mp4"), koinInstance.get<FindThumbnailUseCase>()(baseOnly))
        assertEquals(Ok(false), hasProFeatures(baseOnly))

        val withOverlay = driver.success(
            AddClipTimelineAction(AddClipTimelineAction.Media.Visual(StoreDriver.image("logo.png")), 1.seconds, 2.seconds),
        ).nextTimeline
        // Adding an image overlay clip on top of the base video is expected to turn pro features
        // on.
        assertEquals(Ok(true), hasProFeatures(withOverlay))

        // parametersOf hands the project id to the definition when it is resolved. unwrap() throws
        // if the use case returns an Err, which would fail the test.
        val reverse = koinInstance.get<GetReverseFileNameUseCase> { parametersOf("project-1") }("/clips/beach.mp4").unwrap()
        // The reversed file is expected under filesDir/InVideo/Projects/project-1/Processed with a
        // name ending "_reverse.mp4". Nothing was written there, so isExist is false.
        assertTrue(reverse.reversePath.startsWith(File(filesDir, "InVideo/Projects/project-1/Processed").absolutePath))
        assertTrue(reverse.reversePath.endsWith("_reverse.mp4"))
        assertFalse(reverse.isExist)

        val copy = koinInstance.get<CopyBundleResourceUseCase>()
        // The copy returns the path of the written file, and its text is compared with the bundled
        // resource's content.
        val copied = copy("timelineservice/credits.txt").unwrap()
        assertEquals("Made with the editor\n", File(copied).readText())
        // Copying the same resource again is expected to succeed with the same path.
        assertEquals(Ok(copied), copy("timelineservice/credits.txt"))
        // component2() is the Err side of the Result, so a missing resource must yield an error
        // value rather than throw.
        assertTrue(copy("timelineservice/missing.txt").component2() != null)
    }
}
