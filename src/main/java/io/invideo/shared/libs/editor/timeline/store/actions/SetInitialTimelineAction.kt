/*
 * Stateless singleton timeline action, so every use refers to the same instance.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

object SetInitialTimelineAction: TimelineAction()
