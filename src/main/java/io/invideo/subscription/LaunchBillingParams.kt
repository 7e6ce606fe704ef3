/*
 * Wraps the Activity for launching a purchase; outside code can build one only through
 * createInstance, which always sets activity before returning.
 */
package io.invideo.subscription

import android.app.Activity

/**
 * Used to launch purchase subscription
 */
class LaunchBillingParams private constructor() {

    internal lateinit var activity: Activity
        private set

    private constructor(activity: Activity) : this() {
        this.activity = activity
    }

    companion object {
        fun createInstance(activity: Activity) = LaunchBillingParams(activity)
    }
}
