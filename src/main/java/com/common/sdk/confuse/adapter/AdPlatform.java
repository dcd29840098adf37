/*
 * Maps each ad platform name to an adapter class that is loaded by reflection, and forwards load
 * requests to it. The static initializer decodes the key and method names through C.o and builds
 * one JSON entry per platform, holding a label and an adapter class name. getInstance creates one
 * cached AdPlatform per name, and its constructor reads that entry. load checks with isAvailable
 * that the class exists, then calls two static methods on it; each failure reaches the caller's
 * AdCallback as code 2 instead of being thrown.
 */
package com.common.sdk.confuse.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.common.sdk.m.confuse.debug.DebugConfig;
import com.common.sdk.open.interfaces.AdCallback;
import com.common.sdk.open.utils.C;
import com.common.sdk.open.utils.OUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AdPlatform {

    public static final String loadMethodName;
    public static final String showMethodName;

    public static final String keyName;
    public static final String keyClass;
    private static final String keyConfig;
    public static final String keyAppId;
    public static final String keyPlatform;
    public static final String keyLabel;
    public static final String keyCode;
    public static final String keyUrl;
    public static final String keyTag;
    public static final String keyVersion;
    public static final String keyTitle;
    public static final String keyEnabled;
    private static final String keyHost;
    public static final String keyType;
    public static final String keyPackage;

    public static final Set<String> platformNames = new HashSet<>();

    /**
     * Keyed by platform name; each value holds the two entries that the constructor reads back
     * into platformName and className.
     */
    public static final JSONObject platformConfigs = new JSONObject();

    private static final Map<String, AdPlatform> instances;

    static {
        loadMethodName = C.o("");
        showMethodName = C.o("");

        keyName = C.o("");
        keyClass = C.o("");
        keyConfig = C.o("");
        keyAppId = C.o("");
        keyPlatform = C.o("");
        keyLabel = C.o("");
        keyCode = C.o("");
        keyUrl = C.o("");
        keyTag = C.o("");
        keyVersion = C.o("");
        keyTitle = C.o("");
        keyEnabled = C.o("");
        keyHost = C.o("");
        keyType = C.o("");
        keyPackage = C.o("");

        // A LinkedHashMap keeps the put order, so the loop below visits the platforms in this
        // order; a repeated key would replace the earlier value.
        Map<String, String> platforms = new LinkedHashMap<>();
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        platforms.put(C.o(""), C.o(""));
        // Builds the label and adapter class name for every known platform
        try {
            Set<String> keys = platforms.keySet();
            for (String platform: keys) {
                platformNames.add(platform);

                String label = platforms.get(platform);
                // Falls back when a value is null, so label.toLowerCase() below cannot throw.
                if (label == null) {
                    label = C.o("");
                }

                JSONObject platformConfig = new JSONObject();
                platformConfig.put(C.o(""), label + C.o(""));
                // The class name is the lowercased label between a fixed prefix and suffix, and it
                // must match a real adapter class for Class.forName to succeed.
                platformConfig.put(C.o(""), C.o("") + label.toLowerCase() + C.o(""));

                platformConfigs.put(platform, platformConfig);
            }
        }catch (Exception ex) {
            // Swallowing the exception lets the class still initialize; platforms handled before
            // the failure keep their entries, and the rest have no config.
            ex.printStackTrace();
        }

        // A concurrent map lets getInstance read it without holding the lock.
        instances = new ConcurrentHashMap<>();
    }

    private String platformName = C.o("");
    private String className = C.o("");

    private AdPlatform(String platformName) {
        JSONObject config = platformConfigs.optJSONObject(platformName);
        OUtils.log(C.o("") + platformName + C.o("") + config);

        // With no config, the fields keep their initial values.
        if (config != null) {
            this.platformName = config.optString(C.o("")) + C.o("");
            this.className = C.o("") + config.optString(C.o(""));
        }
    }

    /**
     * The unlocked lookup serves the cached case, and the second check inside the lock stops two
     * threads from both creating an instance for the same name; a null name makes the map lookup
     * throw NullPointerException.
     */
    public static AdPlatform getInstance(String platformName) {
        if (instances.get(platformName) == null) {
            synchronized (AdPlatform.class) {
                if (instances.get(platformName) == null) {
                    AdPlatform platform = new AdPlatform(platformName);
                    instances.put(platformName, platform);
                }
            }
        }
        return instances.get(platformName);
    }

    /**
     * True only when className is non-empty and Class.forName loads it; any Exception yields
     * false.
     */
    public boolean isAvailable() {
        try {
            if (TextUtils.isEmpty(className)) {
                return false;
            } else {
                Class.forName(className);
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public void load(Activity activity, JSONObject params, AdCallback callback) {
        try {
            if (!isAvailable()) {
                OUtils.log(platformName + C.o(""));
                OUtils.callback(callback, 2, C.o(""));
                return;
            }

            // The adapter is invoked through static methods found by reflection
            Class<?> clazz = Class.forName(className);
            // The receiver is null, so the named method must be static and take exactly Activity,
            // JSONObject and AdCallback; otherwise getMethod or invoke throws, and the catch
            // reports code 2.
            clazz.getMethod(C.o(""), Activity.class, JSONObject.class, AdCallback.class).invoke(null, activity, params, callback);

            // The ad type from params is used directly as a method name, so a value naming no
            // adapter method ends in NoSuchMethodException and code 2; a missing key gives an
            // empty name from optString, which matches no method.
            String adType = params.optString(C.o(""));
            clazz.getMethod(adType, Activity.class, JSONObject.class, AdCallback.class).invoke(null, activity, params, callback);
        }
        catch (Exception ex) {
            // Params are printed only when debug output is on; the caller gets code 2 either way.
            if (DebugConfig.enabled) {
                DebugConfig.log(C.o("") + params.toString());
                ex.printStackTrace();
            }
            OUtils.callback(callback, 2, C.o(""));
        }
    }
}
