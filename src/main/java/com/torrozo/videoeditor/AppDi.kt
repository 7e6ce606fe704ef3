package com.torrozo.videoeditor

import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.koin.koinInstance

/**
 * The old editor's telemetry, logging through the app's EventAnalytics from Koin; while Koin holds no
 * EventAnalytics the events reach no tracker.
 */
val filmrTelemetry: FilmrTelemetry
    get() = FilmrTelemetry(koinInstance.getOrNull() ?: EventAnalytics(emptyList()))
