/*
 * Builds an Amplitude TrackingOptions object through chained calls: each disable method switches
 * off one field on a single shared instance and returns this same wrapper. Calls can come in any
 * order and can be repeated. The collected settings are read through the internal options field by
 * code in this module. The Apple methods change nothing here, so shared code can call them on
 * every platform.
 */
package io.invideo.shared.libs.analytics.providers.amplitude

import com.amplitude.api.TrackingOptions

/**
 * Kotlin Multiplatform wrapper for Amplitude TrackingOptions
 * Provides a shared interface for tracking options while using the native Amplitude implementation
 */
class TrackingOptionsKmp {
    /**
     * Created once per wrapper and changed in place by every disable call, so a reused wrapper
     * keeps all earlier disables.
     */
    internal val options = TrackingOptions()
    
    fun disableCarrier(): TrackingOptionsKmp = apply {
        options.disableCarrier()
    }
    
    fun disableCity(): TrackingOptionsKmp = apply {
        options.disableCity()
    }
    
    fun disableCountry(): TrackingOptionsKmp = apply {
        options.disableCountry()
    }
    
    fun disableDeviceBrand(): TrackingOptionsKmp = apply {
        options.disableDeviceBrand()
    }
    
    fun disableDeviceManufacturer(): TrackingOptionsKmp = apply {
        options.disableDeviceManufacturer()
    }
    
    fun disableDeviceModel(): TrackingOptionsKmp = apply {
        options.disableDeviceModel()
    }
    
    fun disableDma(): TrackingOptionsKmp = apply {
        options.disableDma()
    }
    
    fun disableIpAddress(): TrackingOptionsKmp = apply {
        options.disableIpAddress()
    }
    
    fun disableLanguage(): TrackingOptionsKmp = apply {
        options.disableLanguage()
    }
    
    fun disableLatLng(): TrackingOptionsKmp = apply {
        options.disableLatLng()
    }
    
    fun disableOsName(): TrackingOptionsKmp = apply {
        options.disableOsName()
    }
    
    fun disableOsVersion(): TrackingOptionsKmp = apply {
        options.disableOsVersion()
    }
    
    fun disablePlatform(): TrackingOptionsKmp = apply {
        options.disablePlatform()
    }
    
    fun disableRegion(): TrackingOptionsKmp = apply {
        options.disableRegion()
    }
    
    fun disableVersionName(): TrackingOptionsKmp = apply {
        options.disableVersionName()
    }
    
    // Android-specific tracking options
    fun disableAndroidApiLevel(): TrackingOptionsKmp = apply {
        // Forwards to the native disableApiLevel, the same name without the Android prefix.
        options.disableApiLevel()
    }
    
    fun disableAndroidAdid(): TrackingOptionsKmp = apply {
        options.disableAdid()
    }
    
    // iOS-specific tracking options (no-ops on Android)
    fun disableAppleIDFA(): TrackingOptionsKmp = apply {
        // iOS-specific option - does nothing on this platform
    }
    
    /**
     * Still returns this wrapper, so a chain that includes Apple options keeps working on Android.
     */
    fun disableAppleIDFV(): TrackingOptionsKmp = apply {
        // iOS-specific option - does nothing on this platform
    }
}
