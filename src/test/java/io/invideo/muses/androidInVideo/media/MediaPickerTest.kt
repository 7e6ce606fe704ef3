package io.invideo.muses.androidInvideo.media

import android.Manifest
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.torrozo.videoeditor.StartApp
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInvideo.media.ui.MediaSelectionFragment
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaPickerTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun picksTwoPhotosOfTheDeviceAndReturnsThemInTheChosenOrder() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val store = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val beach = photo("beach.png", 64, 48)
        val dog = photo("dog.png", 40, 30)
        store.addImage(beach, bucketId = 7, bucketName = "Camera", dateAdded = 2)
        store.addImage(dog, bucketId = 7, bucketName = "Camera", dateAdded = 1)

        val activity = StartApp.launch("invideo://mediaSelection/?selectionMode=1") as HomeActivity
        val host = activity.supportFragmentManager.findFragmentById(io.invideo.muses.androidInVideo.feature.projects.R.id.home_nav_host) as NavHostFragment
        var mediaData: String? = null
        host.childFragmentManager.setFragmentResultListener("timelineActionRequestKey", activity) { _, bundle ->
            mediaData = bundle.getString("mediaData")
        }
        val picker = host.childFragmentManager.fragments.filterIsInstance<MediaSelectionFragment>().single()
        val grid = picker.requireView().findViewById<RecyclerView>(R.id.recycler_view_grid)
        // the camera tile, then the newest photo first
        waitUntil { grid.childCount == 3 }

        grid.getChildAt(2).performClick() // dog
        waitUntil { picker.requireView().findViewById<RecyclerView>(R.id.recycler_view_list_selection).adapter!!.itemCount == 1 }
        grid.getChildAt(1).performClick() // beach
        val addButton = picker.requireView().findViewById<TextView>(R.id.btn_add)
        waitUntil { addButton.text == "Add (2)" }
        addButton.performClick()
        waitUntil { mediaData != null }

        val paths = (Json.parseToJsonElement(mediaData!!) as JsonArray).map { it.jsonObject["path"]!!.jsonPrimitive.content }
        // the photos come back as copies in the app's files, in the order they were picked
        assertEquals(2, paths.size)
        paths.forEach { assertTrue(it, it.startsWith(app.filesDir.absolutePath)) }
        assertTrue(File(paths[0]).readBytes().contentEquals(dog.readBytes()))
        assertTrue(File(paths[1]).readBytes().contentEquals(beach.readBytes()))
    }

    private fun photo(name: String, width: Int, height: Int): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun waitUntil(timeoutMillis: Long = 60_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
