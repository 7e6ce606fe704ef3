/*
 * Runs a demo scene in which a scroll bar scrubs a timeline player's position and three text
 * buttons edit the player's timeline. Each time change or edit goes through updateRenderScene. It
 * asks the player whether resources need preloading or the scene needs switching, then builds a
 * view tree from the player's snapshot at currentTime and swaps it in for the previous tree.
 * prevTime and currentTime are shared by the scroll bar handler, the clock updater and
 * MyTimeProvider, so views bound with timeProvider follow the scrubbed position.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.klock.DateTime
import com.soywiz.klock.TimeProvider
import com.soywiz.klock.TimeSpan
import com.soywiz.korev.addEventListener
import com.soywiz.korev.dispatch
import com.soywiz.korge.component.attach
import com.soywiz.korge.input.onClick
import com.soywiz.korge.ui.uiScrollBar
import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.Text
import com.soywiz.korge.view.View
import com.soywiz.korge.view.addTo
import com.soywiz.korge.view.addUpdater
import com.soywiz.korge.view.text
import com.soywiz.korge.view.updateSingleViewWithViewsAll
import com.soywiz.korge.view.xy
import com.soywiz.korio.async.launchImmediately
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getRenderNode
import io.invideo.shared.libs.editor.timeline.extensions.removeNodeOrNull
import io.invideo.shared.libs.editor.timeline.extensions.swapLayers
import io.invideo.shared.libs.editor.timeline.extensions.toTreeRefString
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.playback.TimeLinePlayer
import io.invideo.shared.libs.graphics.renderer.SetNodesStartTimeEvent
import io.invideo.shared.libs.graphics.renderer.mapper.SetStartTimeComponent
import io.invideo.shared.libs.graphics.renderer.mapper.bindTo
import io.invideo.shared.libs.graphics.renderer.mapper.toViewTree
import io.invideo.shared.libs.graphics.renderer.mediators.updateResources
import io.invideo.shared.libs.graphics.renderer.samples.timeline
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import kotlinx.coroutines.Job
import kotlin.time.Duration
import kotlin.time.Duration.Companion.ZERO
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

class TimelineDemoScene : DemoScene() {
  /**
   * A negative prevTime marks that no update has happened yet: updateRenderScene then skips the
   * preload check and always builds the scene.
   */
  private var prevTime: Duration = (-1).seconds
  private var currentTime = 0.seconds
  /**
   * Moves the old value into prevTime before storing the new one, so the player compares
   * consecutive positions; scrubbing from 2s to 3.5s leaves prevTime=2s and currentTime=3.5s.
   */
  private fun setCurrentTime(value: Duration) {
    prevTime = currentTime
    currentTime = value
  }

  override suspend fun SContainer.sceneMain() {
    val dispatcher = Dispatcher(views)

    // Create a player
    SetStartTimeComponent(this).attach()
    // Forwards start-time events raised on the game window to views, where listeners such as the
    // attached SetStartTimeComponent can receive them.
    views.gameWindow.addEventListener<SetNodesStartTimeEvent> {
      views.dispatch(it)
    }
    val player = TimeLinePlayer(timeline, dispatcher)
    var updateJob: Job? = null
    var renderViewTree: View? = null

    // Preloading runs only when prevTime is a real position. A rebuild runs when forced, on the
    // first call, or when the player reports a scene switch, and it cancels any pending rebuild
    // job so only the latest one continues.
    fun updateRenderScene(force: Boolean = false) {
      if (prevTime >= ZERO && player.isResourcePreloadingRequired(prevTime, currentTime)) {
        player.update(prevTime, currentTime)
      }

      if (force || prevTime < ZERO || player.isSceneSwitchRequired(prevTime, currentTime)) {
        updateJob?.cancel()
        updateJob = launchImmediately {
          player.update(prevTime, currentTime)
          val renderNode = player.sceneSnapshotAt(currentTime)
          // The new tree is added and stored in renderViewTree before the previous tree is
          // removed, so the container holds the old tree until the new one is attached.
          val previousView = renderViewTree
          val view = renderNode.toViewTree(previousView, timeProvider)

          view.updateSingleViewWithViewsAll(views, TimeSpan.NIL)

          view.addTo(this@sceneMain)

          // Dispatch the nodes' start times to the listeners
          views.gameWindow.dispatch(
            SetNodesStartTimeEvent(
              nodesStartTime = player.nodesStartTime
            )
          )
          renderViewTree = view

          previousView?.removeFromParent()
          renderNode.bindTo(view, timeProvider)
          // Updaters run once on the fresh tree and again after bindTo, both with TimeSpan.NIL, so
          // the bound state is applied without advancing time.
          view.updateSingleViewWithViewsAll(views, TimeSpan.NIL)
        }
      }
    }

    // Initial update required to populate the scene
    updateRenderScene()

    // The bar spans 0 to 11 seconds in 0.1s steps. Each change records the time and triggers an
    // unforced update.
    uiScrollBar(
      width = 512.0,
      height = 40.0,
      current = currentTime.toDouble(DurationUnit.SECONDS),
      pageSize = 1.0,
      totalSize = 11.0,
      buttonSize = 32.0,
      stepSize = 0.1
    ).xy(0, 900).apply {
      onChange {
        setCurrentTime(it.current.seconds)
        updateRenderScene()
      }
    }

    val clock = text("", textSize = Text.DEFAULT_TEXT_SIZE)
      .xy(350, 485)
    // Refreshes the displayed time in seconds on every frame.
    clock.addUpdater {
      clock.text = currentTime.toDouble(DurationUnit.SECONDS).toString()
    }

    text("Swap Layers").xy(0, 400).apply {
      onClick {
        // Edits replace player.timeLine with a new Timeline, and force makes the scene rebuild
        // even though prevTime and currentTime are unchanged.
        player.timeLine = swapLayers(player.timeLine)
        updateRenderScene(true)
      }
    }

    text("Update node").xy(100, 400).apply {
      onClick {
        player.timeLine = updateRoundRectRadius(player.timeLine)
        updateRenderScene(true)
      }
    }

    text("Remove node").xy(200, 400).apply {
      onClick {
        player.timeLine = removeNode(player.timeLine)
        updateRenderScene(true)
      }
    }
  }

  /**
   * Loads or unloads resources for image, gif and text nodes through their own updateResources,
   * and ignores every other node type.
   */
  private fun updateResource(node: Node, shouldLoad: Boolean = true) {
    when (node) {
      is Node.Image -> node.updateResources(resources, shouldLoad = shouldLoad)
      is Node.Gif -> node.updateResources(resources, shouldLoad = shouldLoad)
      is Node.Text -> node.updateResources(resources, shouldLoad = shouldLoad)
      else -> {}
    }
  }

  private fun swapLayers(timeline: Timeline): Timeline {
    // Prints both tree dumps so the effect of the swap can be compared in the console.
    val updatedTimeline = timeline.swapLayers(0, 1)
    """Swapping layers 0 and 1
      |Before Swap
      |${timeline.toTreeRefString()}
      |After Swap
      |${updatedTimeline.toTreeRefString()}
      |
    """.trimMargin().let(::println)

    return updatedTimeline
  }

  private fun updateRoundRectRadius(timeline: Timeline): Timeline {
    // The cast throws ClassCastException if the node with this id is not a round rect leaf.
    val target = timeline.getRenderNode(Identifier.from("iv_round_rect_1")) as VisualNode.Leaf<Node.RoundRect>
    // Doubles the radius on each click, for example 10 becomes 20 and then 40.
    val updated = target.updateNode { roundRect ->
      roundRect.copy(
        radius = roundRect.radius * 2
      )
    }

    val updatedTimeline = timeline.updateNode(updated)
    """Updating round rect radius from ${(target.node as Node.RoundRect).radius} -> ${(updated.node as Node.RoundRect).radius}
      |Before Update
      |${timeline.toTreeRefString()}
      |After Update
      |${updatedTimeline.toTreeRefString()}
      |
    """.trimMargin().let(::println)

    return updatedTimeline
  }

  private fun removeNode(timeline: Timeline): Timeline {
    val target = timeline.getRenderNode(Identifier.from("iv_solid_rect_2"))
    // The !! throws if removeNodeOrNull returns null.
    val updatedTimeline = timeline.removeNodeOrNull(target.id)!!

    """Removing child child rect
      |Before Removal
      |${timeline.toTreeRefString()}
      |After Removal
      |${updatedTimeline.toTreeRefString()}
      |
    """.trimMargin().let(::println)

    return updatedTimeline
  }

  // Reports the scrubbed timeline position as the current time
  inner class MyTimeProvider : TimeProvider {
    /**
     * Treats currentTime as milliseconds since the epoch, so 3.5s becomes DateTime(3500.0).
     */
    override fun now(): DateTime =
      DateTime(currentTime.toDouble(DurationUnit.MILLISECONDS))
  }

  /**
   * Passed to toViewTree and bindTo so that rendered views read the scrubbed time.
   */
  private val timeProvider = MyTimeProvider()
}
