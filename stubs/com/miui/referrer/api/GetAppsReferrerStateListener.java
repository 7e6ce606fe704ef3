// Stand-in for the Xiaomi GetApps install-referrer library (com.miui.referrer:homereferrer, not served), which the
// served AppsFlyer SDK loads when it starts. Only the listener type is here: with no GetAppsReferrerClient class
// the SDK finds no GetApps store and skips that referrer, as on a device without it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
