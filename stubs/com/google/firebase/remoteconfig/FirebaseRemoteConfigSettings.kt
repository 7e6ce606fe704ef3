// Stand-in for Firebase Remote Config's settings (com.google.firebase:firebase-config, not served): the code
// builds them with an empty block, so they carry nothing.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings()
    }
}
