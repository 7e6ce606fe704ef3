/*
 * Persisted by ordinal, so the order of these three values must not change.
 */
package com.torrozo.videoeditor.util

enum class UserUpgradeFromOldVariantStatus {
    NOT_SET,
    FROM_OLD_VARIANT,
    NEW_INSTALL
}
