package com.torrozo.videoeditor

import io.invideo.shared.libs.koin.koinInstance

/**
 * The old editor's telemetry, logging through the app's EventAnalytics from Koin.
 */
val filmrTelemetry: FilmrTelemetry
    get() = FilmrTelemetry(koinInstance.get())
