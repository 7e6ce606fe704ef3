/*
 * Robolectric tests of how the app starts. One checks that the application object is the app's App
 * singleton. The other checks that the permissions requested by the home screen's create button
 * and by the new editor's Media and Voice tools form exactly an expected set, and that the
 * manifest declares every one of them.
 */
package com.torrozo.videoeditor

import android.Manifest.permission.READ_MEDIA_AUDIO
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.content.Intent
import android.content.pm.PackageManager
import io.invideo.muses.androidInVideo.feature.HomeActivity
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

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() {
        // Stops the global Koin context so none of it carries over into the next test's
        // application.
        stopKoin()
    }

    @Test
    fun applicationStartsAsTheApp() {
        // Checks that the manifest's application class is App.
        assertTrue(RuntimeEnvironment.getApplication() is App)
        // App.get() must return the very instance Robolectric created, not a second App.
        assertTrue(App.get() === RuntimeEnvironment.getApplication())
    }

    /** A phone refuses, without asking, a permission the manifest does not declare (Robolectric does not). */
    @Test
    @Config(qualifiers = EditorUnderTest.PHONE)
    fun thePermissionsTheNewEditorAsksForAreDeclared() {
        val app = RuntimeEnvironment.getApplication()
        // Opens HomeActivity with the intent action its test expects and runs it up to resumed.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent("filmrapp.home.open")).setup().get()
        tap(home.findViewById(R.id.create_new_btn))
        // lastRequestedPermission holds only the latest request, so each request is collected
        // right after the tap that causes it, into a mutable set that later taps add to.
        val asked = shadowOf(home).lastRequestedPermission.requestedPermissions.toMutableSet()
        val editor = EditorUnderTest(photos = 1)
        for (tool in listOf("Media", "Voice")) {
            editor.tapTool(tool)
            asked += shadowOf(editor.home).lastRequestedPermission.requestedPermissions
        }
        // An exact set, so a permission added to or dropped from these flows fails the test.
        assertEquals(setOf(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_AUDIO, RECORD_AUDIO, READ_PHONE_STATE), asked)

        // requestedPermissions is null when the manifest declares none; the !! then fails the
        // test.
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        // The set difference is empty only when every requested permission is declared.
        assertEquals(emptySet<String>(), asked - declared.toSet())
    }
}
