package io.invideo.shared.libs.koin

import org.koin.core.component.KoinComponent

/// the KoinComponent is used to get the Koin instance
internal object AppKoinComponent : KoinComponent
