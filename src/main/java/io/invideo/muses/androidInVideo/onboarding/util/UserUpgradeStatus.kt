/*
 * Enumerates three user upgrade states, including an unset NOT_SET value.
 */
package io.invideo.muses.androidInvideo.onboarding.util

enum class UserUpgradeStatus {
    NOT_SET,

    FROM_OLD_VARIANT,

    NEW_INSTALL,

}
