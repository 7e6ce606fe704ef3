/*
 * Sends only an allow-listed subset of events to Braze through the wrapper it is given. canTrack
 * admits an event if its class is in either companion set. transformEventParams then sends no
 * params for the plain set, a single Source or medium entry for three events, and the base class's
 * params for the rest. User profiles go out as a BrazeUser, and reset does nothing, so the Braze
 * user id stays set after a reset.
 */
package io.invideo.shared.app.analytics

import io.invideo.shared.libs.analytics.core.User
import io.invideo.shared.libs.analytics.main.EventAnalyticsService
import io.invideo.shared.libs.analytics.main.events.Event
import io.invideo.shared.libs.analytics.providers.braze.BrazeKmp
import io.invideo.shared.libs.analytics.providers.braze.BrazeUser
import kotlin.reflect.KClass

class BrazeEventAnalyticsService(
    private val brazeKmp: BrazeKmp,
    private val apiKey: String
) : EventAnalyticsService() {

    override fun logEvent(name: String, params: Map<String, Any>?) {
        brazeKmp.logEvent(name, params)
    }

    override fun initialise() {
        brazeKmp.initialize(apiKey)
    }

    override fun setUserId(userId: String) {
        brazeKmp.setUserId(userId)
    }

    override fun setUserProperties(user: User) {
        brazeKmp.setUserId(user.userId)
        val brazeUser = BrazeUser(
            name = user.name,
            emailId = user.emailId,
            accountId = user.accountId
        )
        brazeKmp.setUserProperties(brazeUser)
    }

    override fun setUserProperties(properties: Map<String, Any>) {
        brazeKmp.setUserProperties(properties)
    }

    override fun canTrack(event: Event): Boolean {
        // The match is on the exact runtime KClass, so an event class not listed in either set is
        // dropped.
        return overallAllowedEventSet.contains(event::class)
    }

    override fun transformEventParams(event: Event): Map<String, Any>? {
        return when {
            // This branch is checked first, so these four events always yield null even if the
            // base class would supply params.
            allowedEventSetWithoutParams.contains(event::class) -> {
                //No params needed for these events
                null
            }

            event is Event.OpenEditorFilmr -> {
                mapOf(SOURCE_KEY to event.source)
            }

            event is Event.ExportProject -> {
                // A null creationSource yields null rather than an empty map; ShareVideo below
                // does the same with a null medium.
                event.creationSource?.let { source ->
                    mapOf(SOURCE_KEY to source)
                }
            }

            event is Event.ShareVideo -> {
                event.medium?.let { medium ->
                    mapOf(MEDIUM_KEY to medium)
                }
            }

            else -> {
                // Among the allowed events, SignUpSuccess, TriggerPaywall, PreviewTemplate and
                // SelectTemplate take this path.
                super.transformEventParams(event)
            }
        }
    }

    override fun reset() {
        //no op for braze
    }

    private companion object {
        // Add / remove events which should be tracked by Braze
        private val allowedEventSetWithoutParams: Set<KClass<out Event>> = setOf(
            Event.TapProjectFilmr::class,
            Event.TapSubscriptionFilmr::class,
            Event.TapStartFreeTrialFilmr::class,
            Event.ClickTemplatesTab::class
        )

        //Map events with params here
        private val allowedEventSetWithParams: Set<KClass<out Event>> = setOf(
            Event.SignUpSuccess::class,
            Event.OpenEditorFilmr::class,
            Event.ExportProject::class,
            Event.ShareVideo::class,
            Event.TriggerPaywall::class,
            Event.PreviewTemplate::class,
            Event.SelectTemplate::class
        )

        /**
         * Declared after the two sets because companion properties initialise in declaration
         * order; moving it above them would read the sets before they are assigned.
         */
        private val overallAllowedEventSet: Set<KClass<out Event>> =
            allowedEventSetWithParams + allowedEventSetWithoutParams

        private const val SOURCE_KEY = "Source"
        private const val MEDIUM_KEY = "medium"

    }
}
