/*
 * Drives the home screen through the shared project view models and the local test server. The
 * first test creates a project from one photo and starts home as a signed-in user would. It checks
 * that the project is listed and is removed once the delete dialog is confirmed. The second test
 * opens the templates tab, follows a category's view-all link and previews one template. It then
 * uses the template and waits for a project view model to report a saved timeline. waitUntil runs
 * the main looper between checks, because the views are filled by asynchronous work.
 */
package io.invideo.muses.androidInVideo.feature

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInVideo.feature.projects.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.onboarding.util.launchHomeActivity
import io.invideo.shared.features.await
import io.invideo.shared.features.project.di.createProjectCreateVM
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.features.project.presentation.ProjectViewModel
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaType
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class HomeProjectsTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun homeListsTheSavedProjectAndDeletesItOnConfirmation() {
        val app = RuntimeEnvironment.getApplication()
        val create = createProjectCreateVM()
        create.createNew(listOf(Media.VisualMedia(path = "/sdcard/DCIM/beach.jpg", mediaType = MediaType.PHOTO)))
        // Waiting for Success yields the created project model, whose name the list must show
        // later.
        val project = (create.viewStateFlow.await { it is ProjectCreateViewModel.ViewState.Success } as ProjectCreateViewModel.ViewState.Success).projectModel

        // what the login screens do once signed in
        val login = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        login.launchHomeActivity(isLoggedIn = true, userId = "42")
        // launchHomeActivity only records an intent under Robolectric. The test resolves that
        // intent to confirm it targets HomeActivity, then builds HomeActivity from it.
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.projects_rv)
        // The list fills in asynchronously, so the test waits for exactly one row before reading
        // its title.
        waitUntil { list.childCount == 1 }
        assertEquals(project.name, list.getChildAt(0).findViewById<TextView>(R.id.title_textview).text.toString())
        // The empty-state text stays hidden while a project is listed.
        assertEquals(View.GONE, home.findViewById<View>(R.id.display_textview).visibility)

        tap(list.getChildAt(0).findViewById<View>(R.id.delete_btn))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        // After the positive button is confirmed, the empty-state text becomes visible, and the
        // list is hidden.
        waitUntil { home.findViewById<View>(R.id.display_textview).visibility == View.VISIBLE }
        assertEquals("No projects yet", home.findViewById<TextView>(R.id.display_textview).text.toString())
        assertEquals(View.GONE, list.visibility)
        // The project's name must no longer appear anywhere in the visible text of the home
        // window.
        assertTrue(StartAppTexts.of(home).none { it == project.name })
    }

    @Test
    fun templatesTabListsTheCategoriesAndViewAllShowsACategorysTemplates() {
        // Sets the server's address as a system property before the activity starts, so the app's
        // requests go to this server.
        io.invideo.localserver.LocalServer.ensureStarted().also { System.setProperty(io.invideo.localserver.LocalServer.PROPERTY, it.address) } // this test sandbox's server
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent("filmrapp.home.open")).setup().get()
        tap(home.findViewById<View>(R.id.templatesListFragment))
        // The categories load from the server. The test expects two and uses the first, Travel.
        waitUntil { home.findViewById<RecyclerView>(R.id.rv_categories)?.childCount == 2 }
        val categories = home.findViewById<RecyclerView>(R.id.rv_categories)
        val travel = categories.getChildAt(0)
        assertEquals("Travel", travel.findViewById<TextView>(R.id.category_title).text.toString())
        waitUntil { travel.findViewById<RecyclerView>(R.id.rv_templates).adapter!!.itemCount > 0 }
        // The row adapter's count is the number of templates view-all must show. The count is
        // compared with the children of the full-screen list below.
        val shown = travel.findViewById<RecyclerView>(R.id.rv_templates).adapter!!.itemCount

        tap(travel.findViewById<View>(R.id.view_all))
        waitUntil { home.findViewById<RecyclerView>(R.id.view_all_rv)?.childCount == shown }
        assertEquals("Travel", home.findViewById<TextView>(R.id.category_title).text.toString())
        // The names are read from the view-all rows. The assertion message prints them if the
        // expected template is missing.
        val names = (0 until shown).map { home.findViewById<RecyclerView>(R.id.view_all_rv).getChildAt(it).findViewById<TextView>(R.id.template_name).text.toString() }
        assertTrue(names.toString(), names.contains("Beach Trip"))

        // a template's preview, then "use": the template is downloaded and turned into a project
        tap(home.findViewById<RecyclerView>(R.id.view_all_rv).getChildAt(names.indexOf("Beach Trip")).findViewById<View>(R.id.template_thumbnail))
        waitUntil { home.findViewById<View>(R.id.edit_template_button) != null }
        assertEquals("Beach Trip", home.findViewById<TextView>(R.id.template_name).text.toString())
        tap(home.findViewById<View>(R.id.edit_template_button))
        // A new project view model reads the saved projects. A non-empty timeline shows that using
        // the template produced a project with one timeline item.
        val projects = io.invideo.shared.features.project.di.createProjectVM().viewStateFlow
        val saved = projects.await { it is ProjectViewModel.ViewState.Success && it.timeline.isNotEmpty() }
        assertEquals(1, (saved as ProjectViewModel.ViewState.Success).timeline.size)
    }

    /**
     * Polls condition until it returns true, running pending main-looper tasks and sleeping 10 ms
     * between tries. It fails with "timed out" after timeoutMillis, which is 60 s by default. The
     * condition is checked first, so a condition that already holds returns without running the
     * looper.
     */
    private fun waitUntil(timeoutMillis: Long = 60_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

private object StartAppTexts {
    /**
     * Collects every visible text under the activity's decor view through StartApp.visibleTexts.
     */
    fun of(activity: android.app.Activity) = com.torrozo.videoeditor.StartApp.visibleTexts(activity.window.decorView)
}
