/*
 * Supplies the suspend-based settings store that holds Epidemic API credentials.
 */
package io.invideo.shared.features.epidemicAPI.data

import com.russhwolf.settings.coroutines.SuspendSettings

interface EpidemicCredentialSettingsProvider {
    val epidemicCredentialSettings: SuspendSettings
}
