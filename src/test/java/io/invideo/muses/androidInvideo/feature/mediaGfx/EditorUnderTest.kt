/*
 * Builds a photo project with the app's own create view model, opens it in HomeActivity by deep
 * link, and blocks until the timeline panel reports success, giving editor tests one object to
 * drive. The companion holds the shared finger and polling helpers. drawnAt finds a view's middle
 * and fails when a finger could not reach it, tap and drag send touch events there through the
 * root view, and waitFor and waitUntil poll while moving the main looper's clock. Instance members
 * read the live timeline from the panel's view model, read the stored one from the storage
 * repository, and find fragments anywhere in the home activity's fragment tree.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx

import android.content.Intent
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerAdapter
import io.invideo.muses.androidInVideo.feature.timeline.fragments.TimelinePanelFragment
import io.invideo.shared.features.await
import io.invideo.shared.features.project.di.createProjectCreateVM
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A project of photos opened in the editor by its timelinePanelScreen link, as from the home. */
class EditorUnderTest(photos: Int) {
    /**
     * Properties are initialised in order: the project is created, the editor is opened on it,
     * then the panel is awaited.
     */
    val project: ProjectModel = newProject(photos)
    val timelineId: String = project.timelineId
    val home: HomeActivity = open("timelinePanelScreen", project)
    /**
     * Construction blocks until the timeline view model is in Success, so timeline's cast can rely
     * on it.
     */
    val panel: TimelinePanelFragment =
        waitFor { find<TimelinePanelFragment>()?.takeIf { it.timelineViewModel.viewStateFlow.value is TimelineViewModel.ViewState.Success } }

    companion object {
        /** A phone's screen, laid out by the window. */
        const val PHONE = "w411dp-h891dp"

        /** A new project of photos, as the home's create flow makes it. */
        fun newProject(photos: Int): ProjectModel {
            val create = createProjectCreateVM()
            // Photo paths are numbered from 1; for example, photos = 2 gives photo1.jpg and
            // photo2.jpg.
            create.createNew((1..photos).map { Media.VisualMedia(path = "/sdcard/DCIM/photo$it.jpg", mediaType = MediaType.PHOTO) })
            // Returns once the view state is Success, so the cast that follows holds.
            return (create.viewStateFlow.await { it is ProjectCreateViewModel.ViewState.Success } as ProjectCreateViewModel.ViewState.Success).projectModel
        }

        /** The home opened by the project's invideo://[screen] link. */
        fun open(screen: String, project: ProjectModel): HomeActivity {
            // The link is the screen name followed by the project's id and timeline id as query
            // parameters.
            val link = "invideo://$screen?projectId=${project.id}&timelineId=${project.timelineId}"
            // setup() takes the activity to resumed, so its fragments exist before the caller
            // looks for them.
            return Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        }

        inline fun <reified T : Fragment> find(manager: FragmentManager): T? = find(manager, T::class.java)

        /**
         * Searches depth first: each fragment is tested before its children, and the first match
         * in manager order wins. Returns null when nothing in the tree matches.
         */
        fun <T : Fragment> find(manager: FragmentManager, type: Class<T>): T? {
            manager.fragments.forEach { fragment ->
                if (type.isInstance(fragment)) return type.cast(fragment)
                find(fragment.childFragmentManager, type)?.let { return it }
            }
            return null
        }

        /**
         * Each round first idles 16 ms of main-looper time, so queued work has run before the
         * value is read. The deadline is checked only after a null result, so a value that arrives
         * late still returns. Throws "timed out" after 20 s by default.
         */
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

        /**
         * The middle of [view] in its window, where a finger finds it; fails when the view has no size, or its middle
         * lies off the phone's screen or outside what its parents show.
         */
        fun drawnAt(view: View): PointF {
            // Idles first so that pending layout finishes before positions are read.
            shadowOf(Looper.getMainLooper()).idle()
            val inWindow = IntArray(2).also(view::getLocationInWindow)
            val window = IntArray(2).also(view.rootView::getLocationOnScreen)
            // Window coordinates of the middle; for example, a view at (100, 200) sized 80x40
            // gives (140, 220).
            val x = inWindow[0] + view.width / 2
            val y = inWindow[1] + view.height / 2
            val screen = view.resources.displayMetrics
            val visible = Rect()
            check(view.isShown && view.width > 0 && view.height > 0) { "$view is not shown or has no size (${view.width}x${view.height})" }
            check(view.getGlobalVisibleRect(visible) && visible.contains(x, y)) { "the middle of $view ($x, $y) is hidden by its parents (visible $visible)" }
            // Adds the window's own screen offset, so a view in a dialog is checked against the
            // whole screen.
            check(x + window[0] in 0 until screen.widthPixels && y + window[1] in 0 until screen.heightPixels) {
                "$view is drawn at (${x + window[0]}, ${y + window[1]}), off the ${screen.widthPixels}x${screen.heightPixels} screen"
            }
            // Returned in window coordinates, the ones the root view's touch events use.
            return PointF(x.toFloat(), y.toFloat())
        }

        /** A finger put on the middle of [view] where the screen draws it, lifted at once or after [holdMillis]. */
        fun tap(view: View, holdMillis: Long = 0) {
            val at = drawnAt(view)
            val root = view.rootView
            val down = SystemClock.uptimeMillis()
            // The event goes to the root view at that point, so whatever is drawn on top there
            // receives it, as with a real finger.
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
            // Advancing the clock by holdMillis between down and up lets a long press register
            // when the hold is long enough.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis))
            // The up reuses the down time, so both events belong to one gesture.
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** A finger put on the middle of [view], held for [holdMillis], moved by ([dx], [dy]) px in [steps] moves of 100 ms, and lifted. */
        fun drag(view: View, dx: Float, dy: Float = 0f, steps: Int = 10, holdMillis: Long = 0) {
            val at = drawnAt(view)
            val root = view.rootView
            val down = SystemClock.uptimeMillis()
            fun send(action: Int, step: Int) {
                // Each move covers step/steps of the distance; for example, dx = -40 with 10 steps
                // moves 4 px further per event.
                root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.x + dx * step / steps, at.y + dy * step / steps, 0))
                // Advancing the looper clock 100 ms after each event lets views that track motion
                // over time see time pass between moves.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            send(MotionEvent.ACTION_DOWN, 0)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis))
            (1..steps).forEach { send(MotionEvent.ACTION_MOVE, it) }
            // The up lands on the final point, the full dx and dy away.
            send(MotionEvent.ACTION_UP, steps)
        }

        fun waitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
            // takeIf turns false into null, so waitFor keeps polling until the condition holds.
            waitFor(timeoutMillis) { condition().takeIf { it } }
        }

        /** The row of the list whose [textId] view reads [text], once the screen lays it out. */
        fun row(list: RecyclerView, textId: Int, text: String): View =
            waitFor { list.children.firstOrNull { it.findViewById<TextView>(textId)?.text?.toString() == text } }

        /** A tap on the row reading [text] (or on its [clickId] view) where the screen draws it. */
        fun tapRow(list: RecyclerView, textId: Int, text: String, clickId: Int? = null) =
            row(list, textId, text).let { item -> tap(clickId?.let { item.findViewById<View>(it) } ?: item) }
    }

    /**
     * Reads the live, in-memory timeline; the cast holds because construction waited for Success.
     */
    val timeline: Timeline get() = (panel.timelineViewModel.viewStateFlow.value as TimelineViewModel.ViewState.Success).timeline

    /**
     * Blocks the calling thread while the stored timeline is read from the repository taken
     * through Koin.
     */
    fun saved(): Timeline = runBlocking { GlobalContext.get().get<ITimelineStorageRepository>().getTimeline(timelineId) }

    /**
     * Searches the home activity's whole fragment tree, including child managers.
     */
    inline fun <reified T : Fragment> find(): T? = find(home.supportFragmentManager)

    /** The fragment of this type, once its view is made. */
    inline fun <reified T : Fragment> shown(): T = waitFor { find<T>()?.takeIf { it.view != null } }

    /** On the colour panel of this type, once its strips are in: the second strip, then its first shade. */
    inline fun <reified T : Fragment> pickFirstShadeOfSecondStrip() {
        // Waits until the strip list's adapter holds at least two strips, so index 1 exists.
        val colours = waitFor { find<T>()?.view?.takeIf { (it.findViewById<RecyclerView>(R.id.color_strips)?.adapter?.itemCount ?: 0) > 1 } }
        // getChildAt indexes laid-out children, so these are the second visible strip and the
        // first visible shade.
        tap(waitFor { colours.findViewById<RecyclerView>(R.id.color_strips).getChildAt(1) })
        tap(waitFor { colours.findViewById<RecyclerView>(R.id.colors).getChildAt(0) })
    }

    /** A tap on the tool bar's tool of this name. */
    fun tapTool(name: String) = tap(row(home.findViewById(R.id.edit_tools), R.id.edit_tool_name, name))

    /** The clip's view on the timeline, once it is drawn there. */
    fun clipView(id: Identifier): View = waitFor {
        // Walks every layer row, each itself a RecyclerView, and matches a clip by the id of the
        // item at its adapter position. getOrNull skips views that have no valid position.
        home.findViewById<RecyclerView>(R.id.layer_panel_rv).children.flatMap { (it as RecyclerView).children }.firstOrNull { clip ->
            val row = clip.parent as RecyclerView
            (row.adapter as LayerAdapter).currentList.getOrNull(row.getChildAdapterPosition(clip))?.id == id
        }
    }
}
