/*
 * Exercises the gallery import flow against a fake media store. MediaStoreProvider answers the
 * gallery's queries from an in-memory SQLite table, and Robolectric shadows supply video metadata,
 * extracted samples and an AVC encoder. AsyncTask work is made to run inline so imports finish
 * within the tap. Each test grants or withholds the Android 13 media permissions, launches the
 * activity and opens an album through openAlbum. It then checks what the data manager stored and
 * which fragment is showing.
 */
package com.torrozo.videoeditor.gallery

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.activity.SteyActivity
import com.torrozo.videoeditor.fragments.ProjectFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class GalleryFragmentTest {

    /** The device's media store: one files table answering the gallery's queries; no thumbnails. */
    class MediaStoreProvider : ContentProvider() {
        /**
         * An in-memory database made per provider instance; its columns use the MediaStore column
         * names the gallery projects, and tests insert rows directly with execSQL through this
         * field.
         */
        val db: SQLiteDatabase = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, media_type INTEGER, mime_type TEXT, title TEXT, width TEXT, height TEXT, orientation INTEGER, bucket_display_name TEXT, duration INTEGER)")
        }

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
            when {
                // Any thumbnails query gets an empty cursor with the requested columns, so
                // thumbnail lookups find nothing instead of failing.
                uri.path!!.contains("thumbnails") -> MatrixCursor(projection)
                // The video content URI is narrowed to MediaStore's video media type, 3. The
                // caller's selection is wrapped in parentheses so an OR inside it cannot escape
                // that filter.
                uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI -> db.query("files", projection, "media_type = 3 AND ($selection)", args, null, null, sortOrder)
                else -> db.query("files", projection, selection, args, null, null, sortOrder)
            }
        /**
         * Writes are ignored: the provider only serves reads, and the tests fill the table through
         * db.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** What the gallery asks for from Android 13 on: the gallery's videos and photos, the Music tab's songs. */
    private val MEDIA_PERMISSIONS = arrayOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO)

    @Test
    fun galleryListsAlbumsAndImportsThePickedVideoIntoANewListedProject() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*MEDIA_PERMISSIONS)
        // Any AsyncTask the app starts runs on the calling thread, so album loading and importing
        // complete before the tap returns.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // Registers the provider under the MediaStore authority, so the app's MediaStore queries
        // reach the fake table.
        val store = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val clip = File(app.filesDir, "beach.mp4").apply { writeBytes(ByteArray(4096)) }
        // Columns in order: id 7, the file path, date_added 1, media_type 3 for video, mime type,
        // title, width and height as text, orientation 0, folder Camera, duration 4000 ms.
        store.db.execSQL("INSERT INTO files VALUES (7, ?, 1, 3, 'video/mp4', 'beach', '640', '360', 0, 'Camera', 4000)", arrayOf(clip.path))
        // The retriever shadow answers by path, so metadata must be keyed by the same clip.path
        // stored in _data.
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640")
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360")
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")

        val activity = StartApp.launch("") as SteyActivity
        val album = openAlbum(activity)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is GalleryFragment)

        val tabs = activity.findViewById<ViewPager>(R.id.albums_pager)
        // One all-media Gallery tab comes first, then one tab per folder name, here only Camera
        // from the single row.
        assertEquals(listOf("Gallery", "Camera"), (0 until tabs.adapter!!.count).map { tabs.adapter!!.getPageTitle(it).toString() })
        val item = album.findViewHolderForAdapterPosition(0)!!.itemView
        tap(item)
        // A picked item shows its place in the pick order, starting at 1.
        assertEquals("1", item.findViewById<TextView>(R.id.media_number).text.toString())

        tap(activity.findViewById(R.id.ok))
        // the import kept the device awake, which the manifest must allow
        assertTrue(ShadowPowerManager.getLatestWakeLock() != null)
        assertTrue(Manifest.permission.WAKE_LOCK in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        val parts = App.get().dataManager.getSteyVideos()
        // A 640x360 clip is stored as is: the part points at the original file, not a new one.
        assertEquals(listOf(clip.path), parts.map { it.absolutePath })
        // Matches the 4000 ms given both in the media store row and in the retriever metadata.
        assertEquals(4000L, parts[0].originalDurationMs)
        // After OK the gallery is no longer the fragment on screen.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) !is GalleryFragment)

        val again = StartApp.launch("") as SteyActivity // a restart: a new activity on the same app data
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.fragment_content) is ProjectFragment)
        val projects = again.findViewById<RecyclerView>(R.id.project_list)
        // The one import produced exactly one listed project.
        assertEquals(1, projects.adapter!!.itemCount)

        // The project (the current one) deleted, the next import from Welcome makes a new listed project.
        tap(projects.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.delete_project))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn))
        // With no project left, this launch opens where openAlbum can tap the gallery button
        // again.
        val welcome = StartApp.launch("") as SteyActivity
        tap(openAlbum(welcome).findViewHolderForAdapterPosition(0)!!.itemView)
        tap(welcome.findViewById(R.id.ok))
        // A fresh launch lists one project, the new import, and not the deleted one.
        assertEquals(1, (StartApp.launch("") as SteyActivity).findViewById<RecyclerView>(R.id.project_list).adapter!!.itemCount)
    }

    @Test
    fun largeVideosAreTranscodedToTheProjectSizeAndPhotosBecomeThreeSecondClips() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*MEDIA_PERMISSIONS)
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // The fake AVC encoder takes input buffers of one 720x1280 YUV 4:2:0 frame (720*1280*3/2 =
        // 1,382,400 bytes). It writes at most 4096 bytes out, copying as much input as fits. It
        // then marks the whole input consumed so the codec keeps taking frames.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(720 * 1280 * 3 / 2, 4096) { input, output ->
            output.put(ByteArray(minOf(input.remaining(), output.remaining()))); input.position(input.limit())
        })
        val store = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val video = File(app.filesDir, "concert.mp4").apply { writeBytes(ByteArray(4096)) }
        val photo = File(app.filesDir, "portrait.png")
        // A real 90x160 portrait PNG, so it can be decoded when turned into a clip.
        photo.outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The 1920x1080 video is larger than the 720x1280 project size, so it must be transcoded;
        // its date_added 1 is older than the photo's 2.
        store.db.execSQL("INSERT INTO files VALUES (1, ?, 1, 3, 'video/mp4', 'concert', '1920', '1080', 0, 'Camera', 5000)", arrayOf(video.path))
        // media_type 1 is MediaStore's image type; duration 0 because a photo has none.
        store.db.execSQL("INSERT INTO files VALUES (2, ?, 2, 1, 'image/png', 'portrait', '90', '160', 0, 'Camera', 0)", arrayOf(photo.path))
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        // The extractor shadow serves one 1920x1080 AVC track of 4096 sample bytes for the video's
        // path, read when the video is transcoded.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.path),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080), ByteArray(4096) { it.toByte() })

        val activity = StartApp.launch("") as SteyActivity
        val album = openAlbum(activity)
        // Newest first: the photo, then the video; picked video first.
        val (photoItem, videoItem) = (0..1).map { album.findViewHolderForAdapterPosition(it)!!.itemView }
        // Tapping the video first makes it the first part, whatever the list order.
        tap(videoItem)
        tap(photoItem)
        tap(activity.findViewById(R.id.ok))

        val parts = App.get().dataManager.getSteyVideos()
        assertEquals(2, parts.size)
        // Both parts are new files, neither the original video nor the photo.
        assertTrue(parts.none { it.absolutePath == video.path || it.absolutePath == photo.path })
        // The landscape 1920x1080 video becomes 1280x720, keeping its orientation, and the 90x160
        // portrait photo becomes 720x1280.
        assertEquals(listOf(1280 to 720, 720 to 1280), parts.map { it.width to it.height })
        // The video keeps its 5000 ms, while the photo becomes a fixed 3000 ms clip.
        assertEquals(listOf(5000L, 3000L), parts.map { it.originalDurationMs })
        // Every output file received bytes from the fake encoder.
        assertTrue(parts.all { it.file.length() > 0 })
    }

    @Test
    fun aVideoInNoFolderStillLetsTheGalleryListItsAlbums() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*MEDIA_PERMISSIONS)
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val store = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val clip = File(app.filesDir, "beach.mp4").apply { writeBytes(ByteArray(4096)) }
        val loose = File(app.filesDir, "loose.mp4").apply { writeBytes(ByteArray(4096)) }
        store.db.execSQL("INSERT INTO files VALUES (7, ?, 1, 3, 'video/mp4', 'beach', '640', '360', 0, 'Camera', 4000)", arrayOf(clip.path))
        // at the top of the storage: the media store gives it no folder name
        store.db.execSQL("INSERT INTO files VALUES (8, ?, 2, 3, 'video/mp4', 'loose', '640', '360', 0, NULL, 4000)", arrayOf(loose.path))

        val activity = StartApp.launch("") as SteyActivity
        // Opens the gallery by hand because this test needs only the tab titles, not an album
        // list.
        tap(activity.findViewById(R.id.btn_gallery))
        // The button is looked up, not assumed, since findViewById gives null when the tutorial is
        // not shown.
        activity.findViewById<View>(R.id.tutorial_button)?.let(::tap)
        idle()

        val tabs = activity.findViewById<ViewPager>(R.id.albums_pager)
        // The folderless row adds no tab of its own, and its NULL folder name must not stop the
        // Camera tab from being listed.
        assertEquals(listOf("Gallery", "Camera"), (0 until tabs.adapter!!.count).map { tabs.adapter!!.getPageTitle(it).toString() })
    }

    @Test
    fun galleryAsksForTheMediaPermissionsAndOpensOnceTheyAreGranted() {
        // No permissions are granted here, so tapping the gallery button must request them instead
        // of opening.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val activity = StartApp.launch("") as SteyActivity
        tap(activity.findViewById(R.id.btn_gallery))
        val request = shadowOf(activity).lastRequestedPermission
        // All three permissions are asked for in one request, in this order.
        assertEquals(MEDIA_PERMISSIONS.toList(), request.requestedPermissions.toList())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*MEDIA_PERMISSIONS)
        // The grant is reported by calling the result callback directly, with one GRANTED entry
        // per requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is GalleryFragment)
    }

    /** Welcome's gallery button tapped: the first album's list. */
    private fun openAlbum(activity: SteyActivity): RecyclerView {
        tap(activity.findViewById(R.id.btn_gallery))
        activity.findViewById<View>(R.id.tutorial_button)?.let(::tap) // the album tutorial, shown once
        // Lets pending main-looper work finish before the pager is read, so its pages exist.
        idle()
        val pager = activity.findViewById<ViewPager>(R.id.albums_pager)
        // The pager's children are its page views; the first RecyclerView among them is taken as
        // the first album's list.
        return (0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<RecyclerView>().first()
    }
}
