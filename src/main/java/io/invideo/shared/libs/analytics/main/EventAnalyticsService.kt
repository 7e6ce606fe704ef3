/*
 * Joins AnalyticsService over Event with EventTracker into one abstract base.
 */
package io.invideo.shared.libs.analytics.main

import io.invideo.shared.libs.analytics.core.AnalyticsService
import io.invideo.shared.libs.analytics.main.events.Event

abstract class EventAnalyticsService : AnalyticsService<Event>(), EventTracker
