package io.invideo.muses.androidInvideo.feature.export

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInvideo.feature.progress.ExportProgressFragment
import io.invideo.shared.features.await
import io.invideo.shared.features.project.di.createProjectCreateVM
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExportScreensTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theChosenResolutionAndFrameRateReachTheExportProgressScreen() {
        val create = createProjectCreateVM()
        create.createNew(listOf(Media.VisualMedia(path = "/sdcard/DCIM/beach.jpg", mediaType = MediaType.PHOTO)))
        val project = (create.viewStateFlow.await { it is ProjectCreateViewModel.ViewState.Success } as ProjectCreateViewModel.ViewState.Success).projectModel

        val link = "invideo://exportScreen?projectId=${project.id}&timelineId=${project.timelineId}"
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        var export: ExportFragment? = null
        waitUntil {
            export = find(home.supportFragmentManager)
            export?.view != null
        }
        val view = export!!.requireView()
        // 1080p is recommended and starts checked
        assertEquals(Resolution.RES_1080P.rawValue, view.findViewById<RadioGroup>(R.id.rg_resolutions).checkedRadioButtonId)
        view.findViewById<RadioGroup>(R.id.rg_resolutions).check(Resolution.RES_720P.rawValue)
        view.findViewById<RadioGroup>(R.id.rg_fps).check(60)
        view.findViewById<android.view.View>(R.id.btn_export).performClick()

        var progress: ExportProgressFragment? = null
        waitUntil {
            progress = find(home.supportFragmentManager)
            progress != null
        }
        val arguments = progress!!.requireArguments()
        assertEquals(720, arguments.getInt("exportResolution"))
        assertEquals(60, arguments.getInt("fps"))
        assertEquals(project.id, arguments.getString("projectId"))
    }

    private inline fun <reified T : Fragment> find(manager: FragmentManager): T? = find(manager, T::class.java)

    private fun <T : Fragment> find(manager: FragmentManager, type: Class<T>): T? {
        manager.fragments.forEach { fragment: Fragment ->
            if (type.isInstance(fragment)) return type.cast(fragment)
            find(fragment.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    private fun waitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
