package io.invideo.shared.libs.timelineinteraction

/**
 * const values are inlined, so a value change needs recompiling every user.
 */
object TimelineSeekerConstant {

    //Request key to send seeker data from  "TimelineSeekerViewModel" to "TimelineViewModel".
    const val KEY_REQUEST = "timelineSeekerRequest"

    //Request key to send seeker bundle data from  "TimelineSeekerViewModel" to "TimelineViewModel".
    const val KEY_BUNDLE = "timelineSeekerData"

}
