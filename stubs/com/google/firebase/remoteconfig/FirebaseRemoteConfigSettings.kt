// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), written for this app
// from its callers; it is not that SDK's code.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val isDeveloperModeEnabled: Boolean) {

    class Builder {
        private var developerModeEnabled = false

        fun setDeveloperModeEnabled(enabled: Boolean): Builder {
            developerModeEnabled = enabled
            return this
        }

        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(developerModeEnabled)
    }
}
