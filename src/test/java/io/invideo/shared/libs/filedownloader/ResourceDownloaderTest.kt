/*
 * Runs a ResourceDownloader against a local HTTP server in Robolectric and checks the saved file,
 * its place under the app's media folder, the progress states and a 404 failure, with an asset
 * repository check between them. Koin modules supply the downloader and the repository. tearDown
 * stops Koin and the server, so every test starts from a clean state. waitForEnd polls the
 * downloader's state flow and idles the main looper on each pass, because Robolectric runs
 * main-looper work only when the looper is idled.
 */
package io.invideo.shared.libs.filedownloader

import android.app.Application
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import io.invideo.shared.database.AssetType
import io.invideo.shared.libs.assetdownloadstatus.di.assetDownloadStatusModule
import io.invideo.shared.libs.assetdownloadstatus.di.createAssetInfoRepository
import io.invideo.shared.libs.filedownloader.di.createResourceDownloader
import io.invideo.shared.libs.filedownloader.di.fileDownloaderModule
import io.invideo.shared.libs.filedownloader.downloader.ResourceDownloader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ResourceDownloaderTest {

    private lateinit var server: HttpServer
    /**
     * The bytes repeat every 251, so a chunk that was shifted or reordered would fail the content
     * comparison.
     */
    private val clip = ByteArray(40_000) { (it % 251).toByte() }

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which is read back later through
        // server.address.port.
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/media/clip.mp4") { exchange ->
            exchange.sendResponseHeaders(200, clip.size.toLong())
            exchange.responseBody.use { it.write(clip) }
        }
        server.createContext("/media/missing.png") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
    }

    @After
    fun tearDown() {
        server.stop(0)
        // stopKoin clears the global context, so the next test's loadKoinModules does not clash
        // with this one.
        stopKoin()
    }

    @Test
    fun downloadsIntoTheMediaFolderWithProgressAndRecordsAssets() {
        val app = RuntimeEnvironment.getApplication() as Application
        loadKoinModules(listOf(fileDownloaderModule, assetDownloadStatusModule))
        // The URL has a query string, and the saved path still ends with .mp4, so the extension
        // does not come from the query. The pathMap key is the full URL.
        val url = "http://localhost:${server.address.port}/media/clip.mp4?token=1"

        val downloader = createResourceDownloader(listOf(url))
        val states = java.util.concurrent.CopyOnWriteArrayList<ResourceDownloader.State>()
        // every state as it is set (polling alone can miss a short download's progress)
        val watcher = kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.Unconfined) {
            downloader.downloadResultFlow.collect { states += it }
        }
        downloader.startDownload()
        // waitForEnd is given a list that is thrown away; the states checked below come from the
        // watcher.
        val finalState = waitForEnd(downloader, mutableListOf())
        watcher.cancel()

        val path = (finalState as ResourceDownloader.State.Success).pathMap.getValue(url)
        assertTrue(path, path.startsWith(File(app.filesDir, "InVideo/Media").absolutePath))
        assertTrue(path.endsWith(".mp4"))
        assertTrue(File(path).readBytes().contentEquals(clip))
        assertTrue(states.any { it is ResourceDownloader.State.Progress })

        val assets = createAssetInfoRepository()
        runBlocking {
            // The asset table is cleared first, so rows left from earlier runs cannot change the
            // result of the type query.
            assets.clearAssetInfo()
            assets.addAssetToDB("transition-fade", AssetType.TRANSITION)
            assets.addAssetToDB("font-serif", AssetType.FONT)
            // Only the TRANSITION row comes back, because the FONT row is filtered out by type.
            assertEquals(listOf("transition-fade"), assets.getAssetByType(AssetType.TRANSITION).first())
        }

        val failing = createResourceDownloader(listOf("http://localhost:${server.address.port}/media/missing.png"))
        failing.startDownload()
        val failure = waitForEnd(failing, mutableListOf()) as ResourceDownloader.State.Failure
        // The failure's message is the HTTP status code as text.
        assertEquals("404", failure.e.message)
    }

    private fun waitForEnd(
        downloader: ResourceDownloader,
        states: MutableList<ResourceDownloader.State>,
    ): ResourceDownloader.State {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = downloader.downloadResultFlow.value
            // A state is added only when it differs from the last one recorded, so repeated polls
            // add nothing.
            if (states.lastOrNull() != state) states += state
            // Success and Failure are the only states that end the wait. Any other state keeps the
            // loop going until the 10 second deadline, after which error throws.
            if (state is ResourceDownloader.State.Success || state is ResourceDownloader.State.Failure) return state
            Thread.sleep(5)
        }
        error("download did not end: ${downloader.downloadResultFlow.value}")
    }
}
