/*
 * Reads three values from a FirebaseRemoteConfig passed in by the caller, logging each key with
 * its value before returning it. The instance is not held, so every call reads whatever values
 * that instance has at the time.
 */
package app.books.db;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.share.Logger;

public final class RemoteConfigReader {
    public static final RemoteConfigReader INSTANCE = new RemoteConfigReader();

    //region remote config keys
    private static final String LIST_APP_KEY = "list_app_json";

    private static final String CURRENT_VERSION = "current_version";

    private static final String USE_NEUTRAL_AGE_SCREEN = "use_neutral_age_screen";

    private RemoteConfigReader() {

    }

    public final String getAppListJson(FirebaseRemoteConfig remoteConfig) {
        // The JSON is returned as the raw string, not parsed.
        String appListJson = remoteConfig.getString(LIST_APP_KEY);

        Logger.instance.log(LIST_APP_KEY, appListJson);
        return appListJson;
    }

    public final long getCurrentVersion(FirebaseRemoteConfig firebase) {
        // Firebase returns 0 when the key has no value.
        long version = firebase.getLong(CURRENT_VERSION);
        Logger.instance.log(CURRENT_VERSION, String.valueOf(version));
        return version;
    }

    public final boolean getUseNeutralAgeScreen(FirebaseRemoteConfig remoteConfig) {
        // Firebase returns false when the key is unset or its value is not a recognized boolean.
        boolean useNeutralAgeScreen = remoteConfig.getBoolean(USE_NEUTRAL_AGE_SCREEN);
        Logger.instance.log(USE_NEUTRAL_AGE_SCREEN, String.valueOf(useNeutralAgeScreen));
        return useNeutralAgeScreen;
    }
}
