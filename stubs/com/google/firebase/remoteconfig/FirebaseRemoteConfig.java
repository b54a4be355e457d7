// Stand-in for Firebase Remote Config (firebase-config, not on Maven Central): values come from a local file.
package com.google.firebase.remoteconfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads its values from a Properties file (UTF-8, key=value). The file is the one named by the
 * system property {@code remoteconfig.file}; when that is unset, the classpath resource
 * {@code remote_config.properties}, if present. A key without a value gives "", 0 or false.
 */
public class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "remoteconfig.file";
    public static final String DEFAULT_RESOURCE = "remote_config.properties";

    private final Properties values = new Properties();

    private FirebaseRemoteConfig() {
    }

    private static FirebaseRemoteConfig cached;
    private static String cachedKey;

    /** Reads the config file again when the setting or the file's modification time has changed. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        String path = System.getProperty(FILE_PROPERTY);
        boolean fromFile = path != null && !path.isEmpty();
        String key = fromFile ? path + "@" + new File(path).lastModified() : "";
        if (cached != null && key.equals(cachedKey)) return cached;
        FirebaseRemoteConfig config = new FirebaseRemoteConfig();
        try (InputStream in = fromFile ? new FileInputStream(path)
                : FirebaseRemoteConfig.class.getClassLoader().getResourceAsStream(DEFAULT_RESOURCE)) {
            if (in != null) config.values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            config.values.clear();
        }
        cached = config;
        cachedKey = key;
        return config;
    }

    public String getString(String key) {
        return values.getProperty(key, "").trim();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        String v = getString(key).toLowerCase();
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on");
    }
}
