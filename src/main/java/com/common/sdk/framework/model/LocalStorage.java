/*
 * Keeps string pairs in a properties file. It reads the whole file on every get and rewrites it on
 * every put; nothing stays in memory between calls.
 */
package com.common.sdk.framework.model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/** A second store beside SharedPreferences: a properties file in the app's files. */
public class LocalStorage {
    private final File file;

    public LocalStorage(Context context) {
        file = new File(context.getFilesDir(), "local_storage.properties");
    }

    private Properties load() {
        Properties props = new Properties();
        // A missing or unreadable file reads as empty, so get returns null rather than failing.
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return props;
    }

    public String get(String key) {
        return load().getProperty(key);
    }

    public void put(String key, String value) {
        Properties props = load();
        props.setProperty(key, value);
        // A failed write is only printed; the caller sees no error and the value is not stored.
        try (FileOutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
