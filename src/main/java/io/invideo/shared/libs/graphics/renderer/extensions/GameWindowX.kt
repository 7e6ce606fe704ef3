/*
 * Gives GameWindow one named extension per renderer event type, and each one passes its event
 * unchanged to the window's dispatch. Each wrapper's declared parameter type fixes the event class
 * that dispatch is called with. Callers therefore reach the handlers registered for that exact
 * class rather than for a broader supertype. No wrapper adds ordering, threading or return values,
 * so any effect comes entirely from those handlers.
 */
package io.invideo.shared.libs.graphics.renderer.extensions

import com.soywiz.korev.dispatch
import com.soywiz.korgw.GameWindow

import io.invideo.shared.libs.graphics.renderer.AssignPlayerCacheConfigIdEvent
import io.invideo.shared.libs.graphics.renderer.GetPixelColorEvent
import io.invideo.shared.libs.graphics.renderer.ReleaseResourceEvent
import io.invideo.shared.libs.graphics.renderer.RenderTreeEvent
import io.invideo.shared.libs.graphics.renderer.ResizeEvent
import io.invideo.shared.libs.graphics.renderer.SceneTimeUpdateEvent
import io.invideo.shared.libs.graphics.renderer.SelectRenderNodeEvent
import io.invideo.shared.libs.graphics.renderer.SetNodesStartTimeEvent
import io.invideo.shared.libs.graphics.renderer.UpdateResourceEvent
import io.invideo.shared.libs.graphics.renderer.VideoEvent
import io.invideo.shared.libs.graphics.renderer.VideoSeekEvent

/**
 * This is the entry point for delivering a RenderTreeEvent; like every wrapper here, it returns
 * nothing and reports no handler result.
 */
fun GameWindow.dispatchRenderTreeEvent(renderTreeEvent: RenderTreeEvent) {
    dispatch(renderTreeEvent)
}

fun GameWindow.dispatchSceneTimeUpdateEvent(sceneTimeUpdateEvent: SceneTimeUpdateEvent) {
    dispatch(sceneTimeUpdateEvent)
}

fun GameWindow.dispatchUpdateResourcesEvent(updateResourceEvent: UpdateResourceEvent) {
    dispatch(updateResourceEvent)
}

fun GameWindow.dispatchReleaseResourcesEvent(releaseResourceEvent: ReleaseResourceEvent) {
    dispatch(releaseResourceEvent)
}

fun GameWindow.dispatchVideoEvent(videoEvent: VideoEvent) {
    dispatch(videoEvent)
}

fun GameWindow.dispatchVideoSeekEvent(videoSeekEvent: VideoSeekEvent) {
    dispatch(videoSeekEvent)
}

fun GameWindow.dispatchSetNodesStartTimeEvent(setNodesStartTimeEvent: SetNodesStartTimeEvent) {
    dispatch(setNodesStartTimeEvent)
}

/**
 * The function name mirrors its event class, as most wrappers here do.
 */
fun GameWindow.dispatchAssignPlayerCacheConfigIdEvent(assignPlayerCacheConfigIdEvent: AssignPlayerCacheConfigIdEvent) {
    dispatch(assignPlayerCacheConfigIdEvent)
}

/**
 * This name omits "Render", but the parameter is a SelectRenderNodeEvent and that class is what
 * gets dispatched.
 */
fun GameWindow.dispatchSelectNodeEvent(selectRenderNodeEvent: SelectRenderNodeEvent) {
    dispatch(selectRenderNodeEvent)
}

fun GameWindow.dispatchResizeEvent(resizeEvent: ResizeEvent) {
    dispatch(resizeEvent)
}

/**
 * The name says "request", and the event dispatched is a GetPixelColorEvent.
 */
fun GameWindow.dispatchPixelColorRequestEvent(getPixelColorEvent: GetPixelColorEvent) {
    dispatch(getPixelColorEvent)
}
