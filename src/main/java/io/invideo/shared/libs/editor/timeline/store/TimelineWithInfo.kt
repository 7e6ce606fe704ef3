/*
 * Pairs a timeline with additional info, which may be null.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.Timeline

data class TimelineWithInfo(val timeline: Timeline, val additionalInfo: AdditionalInfo?)
