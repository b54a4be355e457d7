/*
 * Reads three values from a FirebaseRemoteConfig that the caller passes in: a long under
 * current_version, a boolean under use_neutral_age_screen and a string under list_app_json. Each
 * getter logs the value with its key as the tag and returns it unchanged. The object holds no
 * state, so it is used through the single INSTANCE.
 */
package com.lanmeto.libs.smalllib.data;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteConfig {
    public static final String CURRENT_VERSION_KEY = "current_version";
    public static final String LIST_APP_KEY = "list_app_json";
    public static final RemoteConfig INSTANCE = new RemoteConfig();
    public static final String USE_NEUTRAL_AGE_SCREEN = "use_neutral_age_screen";

    private RemoteConfig() { }

    public final long getRemoteAppVersion(FirebaseRemoteConfig firebase) {
        Intrinsics.checkNotNullParameter(firebase, "firebase");
        // This does not fetch or activate anything, so it returns whatever value is active in the
        // given instance at the time of the call.
        long remoteVersion = firebase.getLong(CURRENT_VERSION_KEY);
        Log.d(CURRENT_VERSION_KEY, String.valueOf(remoteVersion));
        return remoteVersion;
    }

    public final boolean useNeutralAgeScreen(FirebaseRemoteConfig remoteConfig) {
        Intrinsics.checkNotNullParameter(remoteConfig, "remoteConfig");
        boolean useAgeScreen =  remoteConfig.getBoolean(USE_NEUTRAL_AGE_SCREEN);
        Log.d(USE_NEUTRAL_AGE_SCREEN, String.valueOf(useAgeScreen));
        return useAgeScreen;
    }

    public final String getListApp(FirebaseRemoteConfig remoteConfig) {
        Intrinsics.checkNotNullParameter(remoteConfig, "remoteConfig");
        String listAppJson = remoteConfig.getString(LIST_APP_KEY) ;
        Intrinsics.checkNotNullExpressionValue(listAppJson, "remoteConfig.getString(LIST_APP_KEY)");
        Log.d(LIST_APP_KEY, listAppJson);
        return listAppJson;
    }
}
