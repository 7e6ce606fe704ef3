/*
 * Runs the app under Robolectric and reports what it shows. start opens an activity through
 * launch, advances the main looper in frame-sized steps, then prints the visible texts of the
 * activity's window and of every shown dialog fragment, and can save a PNG. launch and
 * visibleTexts are also used by other tests, to open the app as a launcher or link would and to
 * read the screen's text.
 */
package com.torrozo.videoeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.facebook.internal.FacebookInitProvider
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The host's part of starting the app under Robolectric (the README's start command): builds the activity the
 * launcher intent resolves to (or the one that handles -Dlink=invideo://...), runs the main looper, prints the
 * texts of the visible views and, with -Dscreenshot=FILE.png, saves what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @After
    fun tearDown() {
        // Stops the global Koin context so none of it carries over into the next test.
        stopKoin()
    }

    @Test
    fun start() {
        io.invideo.localserver.LocalServer.ensureStarted()
        // Set up before launch so the provider exists before any activity starts.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java) // the device starts the manifest's providers
        // With no link property this is an empty string, which makes launch use the launcher
        // intent.
        val activity = launch(System.getProperty("link").orEmpty())
        repeat(150) { // about three seconds, so what the screen loads shows
            // 150 steps of 16 ms looper time plus 4 ms of real sleep add up to 3000 ms. The sleep
            // lets background threads progress between looper steps.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
            Thread.sleep(4)
        }
        println("== ${activity.javaClass.name}")
        // Everything under the decor view, in layout order.
        visibleTexts(activity.window.decorView).forEach(::println)
        (activity as? FragmentActivity)?.let { dialogs(it.supportFragmentManager) }.orEmpty().forEach { dialog ->
            println("== ${dialog.javaClass.name}")
            // A dialog has its own window, so its texts are read from that window's decor view. A
            // dialog fragment without a dialog is skipped.
            dialog.dialog?.window?.let { visibleTexts(it.decorView).forEach(::println) }
        }
        // An empty property counts as absent, so no file is written.
        System.getProperty("screenshot")?.takeIf { it.isNotEmpty() }?.let { screenshot(activity, File(it)) }
    }

    companion object {
        /** Starts the launcher activity, or the activity that handles [link] when it is not empty. */
        fun launch(link: String): Activity {
            val context = RuntimeEnvironment.getApplication()
            // The package manager's launch intent. The !! fails when the app has no launcher
            // activity.
            val intent = if (link.isEmpty()) {
                context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            } else {
                // setPackage limits resolution to this app's own activities.
                Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.packageName)
            }
            // Resolves to one activity. The !! fails when nothing in the app handles the intent.
            val component = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(component.name) as Class<Activity>
            // setup drives the activity through its normal start-up lifecycle.
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // Runs work posted during start-up so the first screen is in place before returning.
            shadowOf(Looper.getMainLooper()).idle()
            return activity
        }

        /** The dialogs (sheets, alerts) that the fragments show, nested ones included. */
        private fun dialogs(manager: FragmentManager): List<DialogFragment> = manager.fragments.flatMap { fragment ->
            listOfNotNull(fragment as? DialogFragment) + dialogs(fragment.childFragmentManager)
        }

        /** The texts of the visible text views (hints of empty fields in brackets), in layout order. */
        fun visibleTexts(view: View): List<String> {
            // A hidden or gone view ends the whole branch, so children of a hidden group never
            // show up.
            if (view.visibility != View.VISIBLE) return emptyList()
            // Blank text falls back to the hint. An empty field with hint "Name" gives "[Name]",
            // and one with no hint gives nothing.
            val own = (view as? TextView)?.let { text ->
                text.text?.toString()?.takeIf { it.isNotBlank() } ?: text.hint?.let { "[$it]" }
            }
            val children = (view as? ViewGroup)?.let { group ->
                (0 until group.childCount).flatMap { visibleTexts(group.getChildAt(it)) }
            }.orEmpty()
            // The view's own text comes before its children's, giving a depth-first order.
            return listOfNotNull(own) + children
        }

        private fun screenshot(activity: Activity, file: File) {
            val root = activity.window.decorView
            // Bitmap.createBitmap rejects zero sizes, so a window not yet laid out gives a 1 × 1
            // image instead of an exception.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            // The class runs in native graphics mode, under which this canvas drawing produces
            // real pixels.
            root.draw(Canvas(bitmap))
            // absoluteFile gives a bare file name a parent, so missing directories can be created.
            file.absoluteFile.parentFile?.mkdirs()
            // PNG is lossless, so the quality of 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== screenshot: ${file.absolutePath}")
        }
    }
}
