/*
 * Shadows Instrumentation so that binding to AppMeasurementService returns a binder forwarding to
 * a service instance that Robolectric creates. Every other bind keeps ShadowInstrumentation's
 * behaviour.
 */
package com.torrozo.videoeditor

import android.app.Instrumentation
import android.content.Intent
import android.os.Binder
import com.google.android.gms.measurement.AppMeasurementService
import org.robolectric.Robolectric
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation

/**
 * The device's part that Robolectric leaves out (named in robolectric.properties): binding to Firebase Analytics'
 * measurement service, which the app's manifest declares, starts it and hands over its binder, as Android does
 * (the service starts on the main thread, when the connection is handed over).
 */
@Implements(Instrumentation::class)
class DeviceInstrumentation : ShadowInstrumentation() {
    /**
     * Matched by the component's class name. An intent without a component goes to the default
     * path.
     */
    override fun getServiceConnectionDataWrapper(intent: Intent): ServiceConnectionDataWrapper =
        if (intent.component?.className != AppMeasurementService::class.java.name) super.getServiceConnectionDataWrapper(intent)
        else ServiceConnectionDataWrapper(intent.component, object : Binder() {
            // Created lazily, so the service is set up on first use of the binder rather than at
            // bind time. The !! fails if onBind returns null.
            val service by lazy { Robolectric.setupService(AppMeasurementService::class.java).onBind(intent)!! }
            // Only the descriptor and local-interface lookups are forwarded, which is what an
            // in-process caller uses to reach the service's own binder object.
            override fun getInterfaceDescriptor() = service.interfaceDescriptor
            override fun queryLocalInterface(descriptor: String) = service.queryLocalInterface(descriptor)
        })
}
