// Stand-in for Firebase Remote Config `com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings`
// (not served by the registry): the settings object and its builder.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
