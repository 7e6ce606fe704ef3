/*
 * Connects the Braze Android SDK to the shared BrazeKmp contract. Events, user identity and user
 * attributes all go to one Braze client taken from the application context when the object is
 * built. initialize sets the API key and registers activity lifecycle callbacks on the
 * application. Attribute writes go through the asynchronous current-user callback. There, a null
 * value unsets the attribute and any other value sets it.
 */
package io.invideo.shared.libs.analytics.providers.braze

import android.app.Application
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.configuration.BrazeConfig
import com.braze.models.outgoing.BrazeProperties

class AndroidBrazeKmp(private val application: Application) : BrazeKmp {

    private val client: Braze

    init {
        client = Braze.getInstance(application.applicationContext)
    }

    override fun initialize(brazeApiKey: String) {
        val brazeConfiguration = BrazeConfig.Builder()
            .setApiKey(brazeApiKey)
            .build()

        Braze.configure(application.applicationContext, brazeConfiguration)
        // Each call adds another listener to the application.
        application.registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener())
    }

    override fun logEvent(eventType: String, eventProperties: Map<String, Any?>?) {
        // With no properties, Braze gets null rather than an empty BrazeProperties object.
        val brazeProperties = eventProperties?.let {
            BrazeProperties(eventProperties)
        }
        client.logCustomEvent(eventType, brazeProperties)
    }

    override fun setUserId(userId: String) {
        client.changeUser(userId)
    }

    override fun setUserProperties(user: BrazeUser) {
        // Braze hands the current user over asynchronously (its blocking getter answers null on the
        // main thread). Name and email are always overwritten; custom attributes are then set one at
        // a time.
        client.getCurrentUser { currentUser ->
            currentUser.setFirstName(user.name)
            currentUser.setEmail(user.emailId)
            user.customAttributes.forEach { (key, value) ->
                if (value == null) currentUser.unsetCustomUserAttribute(key) else currentUser.setCustomAttribute(key, value)
            }
        }
    }

    override fun setUserProperties(properties: Map<String, Any?>) {
        client.getCurrentUser { currentUser ->
            properties.forEach { (key, value) ->
                if (value == null) currentUser.unsetCustomUserAttribute(key) else currentUser.setCustomAttribute(key, value)
            }
        }
    }
}
