/*
 * Gives Android callers a plain function that returns a Koin-built SyncUserAttributesViewModel.
 */
package io.invideo.shared.features.syncDetails.di

import io.invideo.shared.features.syncDetails.presentation.SyncUserAttributesViewModel

fun createSyncUserAttributesViewModel(): SyncUserAttributesViewModel {
    return createSyncUserAttributesVM()
}
