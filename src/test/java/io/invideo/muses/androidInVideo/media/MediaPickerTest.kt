/*
 * Tests the media picker end to end. Photos are written as PNGs into the cache folder and listed
 * by FakeMediaStore, which is registered under the media store's authority, and the media
 * permissions are granted so the picker can read them. One test picks from the home's create-new
 * button and checks the project the editor opens. The others open the picker from an editor's
 * Media and Overlay tools and check what is saved.
 */
package io.invideo.muses.androidInvideo.media

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInVideo.feature.timeline.fragments.TimelinePanelFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInvideo.media.ui.MediaSelectionFragment
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.editor.timeline.store.isBaseLayer
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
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
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class MediaPickerTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun photosPickedFromTheHomesCreateNewMakeAProjectTheEditorOpensInTheChosenOrder() {
        val app = RuntimeEnvironment.getApplication()
        // The app is pointed at the local server through a system property holding its address.
        io.invideo.localserver.LocalServer.ensureStarted().also { System.setProperty(io.invideo.localserver.LocalServer.PROPERTY, it.address) } // this test sandbox's server
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // Registering the provider under MediaStore.AUTHORITY sends the picker's media store
        // queries to it.
        val store = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val beach = photo("beach.png", 64, 48)
        val dog = photo("dog.png", 40, 30)
        // beach has the larger date_added, so it is the newer of the two photos.
        store.addImage(beach, bucketId = 7, bucketName = "Camera", dateAdded = 2)
        store.addImage(dog, bucketId = 7, bucketName = "Camera", dateAdded = 1)

        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent("filmrapp.home.open")).setup().get()
        tap(home.findViewById<View>(R.id.create_new_btn))
        val picker = waitFor { EditorUnderTest.find<MediaSelectionFragment>(home.supportFragmentManager)?.view }
        // the album list starts closed; a tap on the title opens it
        assertEquals(View.GONE, picker.findViewById<View>(R.id.recycler_view_album).visibility)
        assertEquals(app.getString(R.string.recent), picker.findViewById<TextView>(R.id.title_text_view).text.toString())
        tap(picker.findViewById<View>(R.id.title_text_view))
        waitUntil { picker.findViewById<View>(R.id.recycler_view_album).visibility == View.VISIBLE }
        tap(picker.findViewById<View>(R.id.title_text_view))
        val grid = picker.findViewById<RecyclerView>(R.id.recycler_view_grid)
        // the camera tile, then the newest photo first
        waitUntil { grid.visibility == View.VISIBLE && grid.childCount == 3 }

        tap(grid.getChildAt(2)) // dog
        // One item in the selection strip shows that the first pick registered before the second
        // tap.
        waitUntil { picker.findViewById<RecyclerView>(R.id.recycler_view_list_selection).adapter!!.itemCount == 1 }
        tap(grid.getChildAt(1)) // beach
        val addButton = picker.findViewById<TextView>(R.id.btn_add)
        // The button's label counts the picks, so two photos give "Add (2)".
        waitUntil { addButton.text == "Add (2)" }
        tap(addButton)

        // a project of the two photos opens in the editor: copies in the app's files, in the order they were picked
        val editor = waitFor { EditorUnderTest.find<TimelinePanelFragment>(home.supportFragmentManager)?.timelineViewModel?.viewStateFlow?.value as? TimelineViewModel.ViewState.Success }
        val paths = editor.timeline.getBaseLayerOrNull()!!.clips.map { ((it.renderNode as VisualNode).getBaseLeafNode()!!.node as Node.Image).path.value }
        assertEquals(2, paths.size)
        // Each path lies in the app's files folder, so the photos were copied rather than
        // referenced in the cache.
        paths.forEach { assertTrue(it, it.startsWith(app.filesDir.absolutePath)) }
        // dog was picked first, so it becomes the first clip even though beach comes first in the
        // grid.
        assertTrue(File(paths[0]).readBytes().contentEquals(dog.readBytes()))
        assertTrue(File(paths[1]).readBytes().contentEquals(beach.readBytes()))
    }

    @Test
    fun aPhotoPickedFromTheEditorsMediaToolIsAddedToTheBaseLayer() {
        val (editor, beach) = editorWithAPhotoInTheStore()
        editor.tapTool("Media")
        val picker = waitFor { editor.find<MediaSelectionFragment>()?.view }
        val grid = picker.findViewById<RecyclerView>(R.id.recycler_view_grid)
        waitUntil { grid.childCount == 2 } // the camera tile, then the photo
        tap(grid.getChildAt(1))
        val addButton = picker.findViewById<TextView>(R.id.btn_add)
        waitUntil { addButton.text == "Add (1)" }
        tap(addButton)

        // The block stays null until the saved base layer holds two clips: the project's photo and
        // the new one.
        val clips = waitFor { editor.saved().getBaseLayerOrNull()!!.clips.takeIf { it.size == 2 } }
        // single throws unless exactly one clip differs from the project's own photo; that clip is
        // the added one.
        val added = clips.map(::imagePath).single { it != "/sdcard/DCIM/photo1.jpg" } // beside the project's photo
        assertTrue(File(added).readBytes().contentEquals(beach.readBytes()))
    }

    @Test
    fun aPhotoPickedFromTheEditorsOverlayToolIsAddedAsAnOverlayLayer() {
        val (editor, beach) = editorWithAPhotoInTheStore()
        editor.tapTool("Overlay")
        val grid = waitFor { editor.find<MediaSelectionFragment>()?.view }.findViewById<RecyclerView>(R.id.recycler_view_grid)
        waitUntil { grid.childCount == 2 }
        tap(grid.getChildAt(1)) // one pick is the whole selection

        // Only non-base layers are searched, and singleOrNull stays null until exactly one overlay
        // clip exists.
        val overlay = waitFor { editor.saved().layers.filterNot { it.isBaseLayer }.flatMap { it.clips }.singleOrNull() }
        assertTrue(File(imagePath(overlay)).readBytes().contentEquals(beach.readBytes()))
        // The base layer still holds only the project's photo, so the pick went to the overlay
        // alone.
        assertEquals(1, editor.saved().getBaseLayerOrNull()!!.clips.size)
    }

    /** The editor opened on a project of one photo, with the device's store holding one more photo, its permissions granted. */
    private fun editorWithAPhotoInTheStore(): Pair<EditorUnderTest, File> {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val beach = photo("beach.png", 64, 48)
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY).addImage(beach, bucketId = 7, bucketName = "Camera", dateAdded = 1)
        // The photo file is returned with the editor so that tests can compare the copied bytes
        // against it.
        return EditorUnderTest(photos = 1) to beach
    }

    /**
     * The casts and !! throw for any clip whose base leaf is not an image node.
     */
    private fun imagePath(clip: Clip) = ((clip.renderNode as VisualNode).getBaseLeafNode()!!.node as Node.Image).path.value

    private fun photo(name: String, width: Int, height: Int): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        // A blank bitmap of the given size, saved as PNG; tests compare files byte for byte, so
        // the content itself doesn't matter.
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
