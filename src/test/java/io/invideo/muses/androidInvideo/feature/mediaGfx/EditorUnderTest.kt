package io.invideo.muses.androidInvideo.feature.mediaGfx

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInVideo.feature.timeline.fragments.TimelinePanelFragment
import io.invideo.shared.features.await
import io.invideo.shared.features.project.di.createProjectCreateVM
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A project of photos opened in the editor by its timelinePanelScreen link, as from the home. */
class EditorUnderTest(photos: Int) {
    val timelineId: String
    val home: HomeActivity
    val panel: TimelinePanelFragment

    init {
        val create = createProjectCreateVM()
        create.createNew((1..photos).map { Media.VisualMedia(path = "/sdcard/DCIM/photo$it.jpg", mediaType = MediaType.PHOTO) })
        val project = (create.viewStateFlow.await { it is ProjectCreateViewModel.ViewState.Success } as ProjectCreateViewModel.ViewState.Success).projectModel
        timelineId = project.timelineId
        val link = "invideo://timelinePanelScreen?projectId=${project.id}&timelineId=${project.timelineId}"
        home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        panel = waitFor { find<TimelinePanelFragment>()?.takeIf { it.timelineViewModel.viewStateFlow.value is TimelineViewModel.ViewState.Success } }
    }

    companion object {
        /** A screen wide enough for every panel's lists and rulers, laid out by the window. */
        const val PHONE = "w1080dp-h1920dp"
    }

    val timeline: Timeline get() = (panel.timelineViewModel.viewStateFlow.value as TimelineViewModel.ViewState.Success).timeline

    fun saved(): Timeline = runBlocking { GlobalContext.get().get<ITimelineStorageRepository>().getTimeline(timelineId) }

    inline fun <reified T : Fragment> find(): T? = find(home.supportFragmentManager, T::class.java)

    fun <T : Fragment> find(manager: FragmentManager, type: Class<T>): T? {
        manager.fragments.forEach { fragment ->
            if (type.isInstance(fragment)) return type.cast(fragment)
            find(fragment.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    fun <T : Any> waitFor(timeoutMillis: Long = 20_000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // The clock moves on too, so the dialogs draw their frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

}
