/*
 * Narrows the generic Tracker to Event; EventAnalytics holds a list of these.
 */
package io.invideo.shared.libs.analytics.main

import io.invideo.shared.libs.analytics.core.Tracker
import io.invideo.shared.libs.analytics.main.events.Event

interface EventTracker : Tracker<Event>
