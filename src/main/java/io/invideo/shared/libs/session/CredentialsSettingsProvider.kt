/*
 * Source of the flow-based settings that hold credential values.
 */
package io.invideo.shared.libs.session

import com.russhwolf.settings.coroutines.FlowSettings

interface CredentialsSettingsProvider {
    val credentialSettings: FlowSettings
}
