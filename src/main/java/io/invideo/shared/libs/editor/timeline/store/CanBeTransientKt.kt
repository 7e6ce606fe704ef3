/*
 * Tells whether an action both implements CanBeTransient and reports itself transient.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction

fun TimelineAction.isTransientAction(): Boolean = this is CanBeTransient && this.isTransient
