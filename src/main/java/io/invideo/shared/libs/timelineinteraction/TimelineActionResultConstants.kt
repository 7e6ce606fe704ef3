package io.invideo.shared.libs.timelineinteraction

/**
 * KEY_REVERT_TRANSIENT_STATE shares the revertTransientState value with
 * TuneBalanceConstant.KEY_REVERT_TRANSIENT_STATE, so either constant names the same key.
 */
object TimelineActionResultConstants {
    //Request key to send text data from "TextInputBarViewModel" to "TimelineViewModel"
    const val KEY_REQUEST = "timelineActionRequestKey"

    //Request key to send font property from "TextInputBarViewModel" to "TimelineViewModel"
    const val KEY_PROPERTY = "timelineActionPropertyKey"

    //Request key to send Clip Id to the "TimelineViewModel" from bottom panel view models (Text View Model / Media View Model)
    const val KEY_BUNDLE_CLIP_ID = "clipIdBundle"

    //Request key to send revert temp data to the "TimelineViewModel" from bottom panel view models (Text View Model / Media View Model)
    const val KEY_REVERT_TRANSIENT_STATE = "revertTransientState"

    //Request key to let clip-timeline fragment know, that it has to render the clip-edit timeline
    const val KEY_REQUEST_EDIT_STATE = "timelineEditRequestKey"
}
