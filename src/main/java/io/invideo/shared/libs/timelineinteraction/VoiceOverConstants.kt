package io.invideo.shared.libs.timelineinteraction

/**
 * These top-level constants share the package namespace, so another top-level declaration with the
 * same name will not compile.
 */
const val KEY_REQUEST_VO = "requestForVO"
const val KEY_BUNDLE_VO = "bundleOfVO"
const val KEY_REQUEST_VO_PANEL = "requestVoPanel"
const val KEY_PROGRESS_VO = "progressVO"
const val KEY_RESOURCE_PATH = "resourcePath"
const val KEY_DURATION_IN_MS = "durationInMilliSeconds"
const val KEY_VO_START_TIMEPOINT = "keyVoStartTimePoint"
const val KEY_DISMISS_PANEL = "dismissPanel"
const val KEY_END_DURATION = "endDuration"
const val KEY_ERROR_MESSAGE_VALUE = "errorMessage"
