package io.invideo.shared.libs.editor.timeline.store

/** Marker interface. */
interface UsesNonTransientTimelineIfTransient
