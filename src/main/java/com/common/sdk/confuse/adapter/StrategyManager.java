/*
 * Keeps ad strategies keyed by ad type, persists them encoded in shared preferences, and uses
 * daily counters to spread requests across sub-platforms in proportion to configured weights.
 * updateStrategies rebuilds the cache from a server payload. It zeroes the weights of unavailable
 * platforms, renormalizes the rest, saves the encoded result, refreshes report URLs and preloads
 * each platform it finds. loadStrategies restores the cache from storage. One of the two must run
 * before dispatchAd, which otherwise answers with code 2. sendHttpRequest posts a report to the
 * URL mapped from a numeric type code.
 */
package com.common.sdk.confuse.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.common.sdk.framework.http.HttpRequest;
import com.common.sdk.framework.http.HttpSender;
import com.common.sdk.framework.utils.JsonUtils;
import com.common.sdk.framework.utils.SpUtils;
import com.common.sdk.m.confuse.debug.DebugConfig;
import com.common.sdk.m.confuse.info.GameInfo;
import com.common.sdk.m.http.ReportUrls;
import com.common.sdk.m.utils.CodecUtils;
import com.common.sdk.open.interfaces.AdCallback;
import com.common.sdk.open.interfaces.CommonCallback;
import com.common.sdk.open.utils.C;
import com.common.sdk.open.utils.OUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 策略管理器：负责本地缓存、按天统计、调用SDK能力。
 */
public class StrategyManager {

    public static final String sdkTag = C.o("");
    /**
     * Ad keys for which a platform choice in dispatchAd writes its counters back; for other keys
     * the choice is made without counting.
     */
    private static final Set<String> reportTypes = new HashSet<>();
    static final Set<Integer> adTypeIds = new HashSet<>();
    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, String> urlsByType = new HashMap<>();
    /**
     * Ad type key to that type's strategy object; filled by loadStrategies or updateStrategies and
     * emptied by clearStrategies.
     */
    public static final Map<String, JSONObject> strategyCache = new HashMap<>();
    @SuppressLint("StaticFieldLeak")
    private static HttpSender requestSender = new HttpSender(null);

    // 填充常量集合
    static
    {
        reportTypes.add(C.o(""));
        reportTypes.add(C.o(""));
        reportTypes.add(C.o(""));
        reportTypes.add(C.o(""));
        reportTypes.add(C.o(""));
        reportTypes.add(C.o(""));
        adTypeIds.add(5);
        adTypeIds.add(8);
        adTypeIds.add(9);
        adTypeIds.add(10);
        urlsByType.put(1, ReportUrls.type1Url);
        urlsByType.put(4, ReportUrls.type4Url);
        urlsByType.put(5, ReportUrls.type5Url);
        urlsByType.put(6, ReportUrls.type6Url);
        urlsByType.put(7, ReportUrls.type7Url);
        urlsByType.put(8, ReportUrls.type8Url);
        urlsByType.put(9, ReportUrls.type9Url);
        urlsByType.put(10, ReportUrls.type10Url);
    }

    /**
     * Month is zero-based in Calendar, hence the +1; month index 2 and day 5 format as 0305 after
     * the year.
     */
    public static String getDateString() {
        Calendar calendar = Calendar.getInstance();
        return C.o("") + calendar.get(Calendar.YEAR) + String.format(Locale.US, "%02d%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
    }

    /**
     * Request-counter key for an ad type: the dated key with a fixed suffix, so the counts restart
     * each day.
     */
    public static String buildKey(String adKey) {
        return buildDatedKey(adKey, C.o(""));
    }

    /**
     * Because the date is part of the key, counters from earlier days stay in storage but are no
     * longer read.
     */
    public static String buildDatedKey(String typeKey, String suffix) {
        return C.o("") + getDateString() + C.o("") + typeKey + C.o("") + suffix + C.o("");
    }

    /**
     * 按本地统计从策略中选出一个子平台并加载广告；
     * adKey 为两种特定值时，改为对策略中的每个平台执行加载。
     */
    public static void dispatchAd(Activity activity, JSONObject additionalData, final AdCallback adCallback, String adKey) {
        try {
            // A null argument is replaced so adKey can always be stored; a non-null caller object
            // is modified in place.
            if (additionalData == null) {
                additionalData = new JSONObject();
            }
            additionalData.putOpt(C.o(""), adKey);
            // The strategy lookup key is read from the extra data, not taken from adKey.
            String subKeyName = additionalData.optString(C.o(""));
            if (strategyCache.containsKey(subKeyName)) {
                // Two particular adKey values skip selection and instead preload every platform in
                // the strategy, with no callback.
                if (!C.o("").equals(adKey) && !C.o("").equals(adKey)) {
                    // 按本地计数与策略占比选择子平台，未命中时使用默认键
                    JSONObject adTypeParams = strategyCache.get(subKeyName);
                    JSONObject strategyMap = adTypeParams.optJSONObject(C.o(""));
                    String targetKey = C.o("");
                    Iterator<String> it = strategyMap.keys();
                    // Example: weights {a:0.6, b:0.4}, 9 requests today and 5 shown from a.
                    // requestCount becomes 10, rate 0.5 is below 0.6, so a is chosen. With 6 shown
                    // from a and 4 from b, neither rate is strictly below its weight and targetKey
                    // keeps its default. Keys are tried in iteration order, so earlier keys win.
                    float targetProbability = 0;
                    float requestCount = 1;
                    float displayCount = 0;
                    while (it.hasNext()) {
                        String tempKey = it.next();
                        targetProbability = (float) strategyMap.optDouble(tempKey, 0);
                        // The same request count is read for every candidate; the +1 counts the
                        // current request and keeps the divisor at least 1.
                        requestCount = SpUtils.getInt(activity, C.o(""), buildKey(subKeyName), 0) + 1;
                        displayCount = SpUtils.getInt(activity, C.o(""), buildDatedKey(subKeyName, tempKey), 0);
                        OUtils.log(buildKey(subKeyName));
                        OUtils.log(buildDatedKey(subKeyName, tempKey));
                        float rate = displayCount / requestCount;
                        // The comparison is strict and rate is never negative, so a platform with
                        // weight 0, as updateStrategies sets for unavailable ones, is never
                        // chosen.
                        if (rate < targetProbability) {
                            targetKey = tempKey;
                            OUtils.log(C.o("") + targetKey + C.o("") + displayCount + C.o("") + requestCount + C.o("") + targetProbability + C.o("") + rate);
                            // 命中统计类型时写回本地计数
                            if (reportTypes.contains(adKey)) {
                                SpUtils.putInt(activity, C.o(""), buildKey(subKeyName), (int) requestCount);
                                SpUtils.putInt(activity, C.o(""), buildDatedKey(subKeyName, targetKey), (int) displayCount + 1);
                            }
                            break;
                        }
                    }
                    // The chosen platform's parameters come from a second map in the strategy; if
                    // targetKey has no entry there, optJSONObject gives null.
                    JSONObject targetParams = adTypeParams.optJSONObject(C.o("")).optJSONObject(targetKey);
                    JSONObject params = new JSONObject();
                    JsonUtils.merge(params, additionalData);
                    JsonUtils.merge(params, targetParams);
                    RewardCallback newCallback = new RewardCallback(activity, params, adCallback);
                    // The platform to load is named by a field of the merged parameters, not by
                    // targetKey itself.
                    AdPlatform.getInstance(params.optString(C.o(""))).load(activity, params, newCallback);
                } else {
                    try
                    {
                        JSONObject adTypeParams = strategyCache.get(subKeyName);
                        if (adTypeParams != null) {
                            JSONObject platformMap = adTypeParams.optJSONObject(C.o(""));
                            if (platformMap != null) {
                                Iterator<String> it = platformMap.keys();
                                while (it.hasNext()) {
                                    try
                                    {
                                        // Each platform gets the caller's extra data rather than
                                        // its own parameters, plus a null callback, and a failure
                                        // on one does not stop the loop.
                                        AdPlatform.getInstance(it.next()).load(activity, additionalData, null);
                                    }
                                    catch (Exception ignored)
                                    { // 单个平台加载异常不影响其他平台
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // This branch returns without notifying adCallback.
                    return;
                }
            } else {
                // 缓存中没有该配置
                OUtils.callback(adCallback, 2, C.o("") + subKeyName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a null pointer from a strategy lacking its maps, ends in
            // code 2 to the caller.
            OUtils.callback(adCallback, 2, C.o(""));
        }
    }

    /**
     * 加载持久化的策略
     */
    public static void loadStrategies(Application application) {
        try {
            // Reads the encoded text saved by updateStrategies; if the stored or decoded text is
            // empty, the cache is left as it is.
            String encStr = SpUtils.getString(application, C.o(""), C.o(""), C.o(""));
            DebugConfig.log(C.o("") + encStr);
            if (!TextUtils.isEmpty(encStr)) {
                encStr = CodecUtils.decode(application, encStr);
                DebugConfig.log(C.o("") + encStr);
                if (!TextUtils.isEmpty(encStr)) {
                    // Parsing happens before any key is added, so malformed text throws here and
                    // leaves the cache unchanged.
                    JSONObject root = new JSONObject(encStr);
                    Iterator<String> it = root.keys();
                    // Entries are added over what the cache already holds, and keys absent from
                    // storage are not removed; a value that is not an object is stored as null.
                    while (it.hasNext()) {
                        String key = it.next();
                        strategyCache.put(key, root.optJSONObject(key));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 联网上报
     */
    public static void sendRequest(final Context context, JSONObject adInfo, JSONObject reportContext) {
        // Passes no callback.
        sendHttpRequest(context, adInfo, reportContext, null);
    }

    /**
     * 联网上报
     */
    public static void sendHttpRequest(final Context context, JSONObject adInfo, JSONObject reportContext, final CommonCallback commonCallback) {
        try {
            // optInt yields 0 when the code field is missing, and 0 has no URL, so such a report
            // only logs; neither early return notifies the callback.
            int code = reportContext.optInt(C.o(""));
            if (!urlsByType.containsKey(code)) {
                OUtils.log(C.o(""));
                return;
            }
            // A mapped URL can still be empty when ReportUrls or a payload override supplies an
            // empty value.
            String url = urlsByType.get(code);
            if (TextUtils.isEmpty(url)) {
                OUtils.log(C.o(""));
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put(C.o(""), GameInfo.getGamePid(context));
            params.put(C.o(""), GameInfo.getGameId(context));
            params.put(C.o(""), GameInfo.getUserToken(context));
            // This parameter takes the first adInfo field when present and falls back to a second
            // field otherwise.
            if (adInfo.has(C.o(""))) {
                params.put(C.o(""), adInfo.optString(C.o("")));
            } else {
                params.put(C.o(""), adInfo.optString(C.o("")));
            }
            // Numbers are sent as text by string concatenation, and optInt gives 0 for missing
            // fields.
            params.put(C.o(""), adInfo.optInt(C.o("")) + C.o(""));
            params.put(C.o(""), C.o(""));
            params.put(C.o(""), adInfo.optInt(C.o("")) + C.o(""));
            // Type 7 adds extra fields, including the current time in whole seconds since the
            // epoch.
            if (code == 7) {
                params.put(C.o(""), C.o("") + System.currentTimeMillis() / 1000);
                params.put(C.o(""), adInfo.optString(C.o(""), C.o("")));
                params.put(C.o(""), adInfo.optString(C.o(""), C.o("")));
                params.put(C.o(""), adInfo.optString(C.o("")));
            }
            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            request.setParams(params);
            request.setCacheEnabled(false);
            request.setTag(C.o(""));
            // ResponseCallback receives the caller's callback, which may be null when called
            // through sendRequest.
            requestSender.send(request, new ResponseCallback(commonCallback));
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions raised while building the request or handing it to the sender end in code
            // 2.
            OUtils.callback(commonCallback, 2, C.o(""));
        }
    }

    /**
     * 清理本地持久化的策略
     */
    public static void clearStrategies(Context context) {
        try {
            // Clears the in-memory cache and overwrites the saved strategy text.
            strategyCache.clear();
            SpUtils.putString(context, C.o(""), C.o(""), C.o(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用下发的策略重建本地缓存：按可用平台重算权重、持久化、更新上报地址，并对各平台执行一次加载。
     */
    public static void updateStrategies(JSONObject strategyRoot, Context context) {
        JSONObject strategies;
        Iterator<String> it;
        JSONObject adTypeParams;
        Iterator<String> tempIt;
        String tempKey;
        Set<String> availablePlatforms;
        try {
            // The old cache is cleared first, so a payload without the strategies field, or one
            // that fails before saving, leaves the cache empty.
            clearStrategies(context);
            if (strategyRoot.has(C.o(""))) {
                strategies = strategyRoot.optJSONObject(C.o(""));
            } else {
                return;
            }
            if (strategies == null) {
                return;
            }
            availablePlatforms = new HashSet<>();
            // Availability is checked once per known platform name, before any weights are
            // touched.
            for (String key : AdPlatform.platformNames) {
                if (AdPlatform.getInstance(key).isAvailable()) {
                    availablePlatforms.add(key);
                    OUtils.log(C.o("") + key);
                }
            }
            // A failure up to here aborts the whole update; later steps have their own catches, so
            // one bad entry does not stop the rest.
            it = strategies.keys();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            String strategyMapKey = C.o("");
            float sum;
            // 不可用平台的权重置零，可用平台按总和重新归一化
            while (it.hasNext()) {
                try {
                    tempKey = it.next();
                    adTypeParams = strategies.optJSONObject(tempKey);
                    // tempKey is reused for platform keys. An ad type whose weight map is missing
                    // throws here and is logged and skipped, so its original weights are kept.
                    tempIt = adTypeParams.optJSONObject(strategyMapKey).keys();
                    sum = 0;
                    while (tempIt.hasNext()) {
                        tempKey = tempIt.next();
                        if (availablePlatforms.contains(tempKey)) {
                            sum += (float) adTypeParams.optJSONObject(strategyMapKey).optDouble(tempKey, 0);
                        } else {
                            // An unavailable platform gets weight 0, so dispatchAd never picks it.
                            adTypeParams.optJSONObject(strategyMapKey).put(tempKey, 0);
                        }
                    }
                    // Example: weights {a:3, b:1, c:2} with c unavailable; c becomes 0, sum is 4,
                    // then a is 0.75 and b is 0.25. If no listed platform is available, sum stays
                    // 0, no division happens and all weights stay 0.
                    if (sum > 0) {
                        tempIt = adTypeParams.optJSONObject(strategyMapKey).keys();
                        while (tempIt.hasNext()) {
                            tempKey = tempIt.next();
                            adTypeParams.optJSONObject(strategyMapKey).put(tempKey, (float) adTypeParams.optJSONObject(strategyMapKey).optDouble(tempKey, 0) / sum);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The normalized payload is saved encoded and then copied into the cache, so storage
            // and memory hold the same strategies.
            SpUtils.putString(context, C.o(""), C.o(""), CodecUtils.encode(context, strategies.toString()));
            tempIt = strategies.keys();
            while (tempIt.hasNext()) {
                tempKey = tempIt.next();
                strategyCache.put(tempKey, strategies.optJSONObject(tempKey));
            }

            try {
                // An optional entry in strategies overrides report URLs. A missing field keeps the
                // current ReportUrls value, and each assignment updates ReportUrls and the map
                // together.
                if (strategies.has(C.o(""))) {
                    JSONObject reportUrlConfig = strategies.getJSONObject(C.o(""));
                    try {
                        urlsByType.put(1, ReportUrls.type1Url = reportUrlConfig.optString(C.o(""), ReportUrls.type1Url));
                        urlsByType.put(4, ReportUrls.type4Url = reportUrlConfig.optString(C.o(""), ReportUrls.type4Url));
                        urlsByType.put(5, ReportUrls.type5Url = reportUrlConfig.optString(C.o(""), ReportUrls.type5Url));
                        urlsByType.put(6, ReportUrls.type6Url = reportUrlConfig.optString(C.o(""), ReportUrls.type6Url));
                        urlsByType.put(7, ReportUrls.type7Url = reportUrlConfig.optString(C.o(""), ReportUrls.type7Url));
                        urlsByType.put(8, ReportUrls.type8Url = reportUrlConfig.optString(C.o(""), ReportUrls.type8Url));
                        urlsByType.put(9, ReportUrls.type9Url = reportUrlConfig.optString(C.o(""), ReportUrls.type9Url));
                        urlsByType.put(10, ReportUrls.type10Url = reportUrlConfig.optString(C.o(""), ReportUrls.type10Url));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String platformMapKey = C.o("");
            // 对缓存策略中出现的每个平台执行一次加载
            try {
                // Platform keys already loaded, so a platform named by several ad types is loaded
                // only once.
                Set<String> loadedPlatforms = new HashSet<>();
                for (JSONObject element : strategyCache.values()) {
                    // Entries without a platform map are skipped.
                    JSONObject platformMap = element.optJSONObject(platformMapKey);
                    if (platformMap == null) {
                        continue;
                    }
                    it = platformMap.keys();
                    while (it.hasNext()) {
                        tempKey = it.next();
                        if (!loadedPlatforms.contains(tempKey)) {
                            OUtils.log(C.o("") + tempKey);
                            loadedPlatforms.add(tempKey);
                            try
                            {
                                // The parameters are copied through toString, so the added field
                                // does not change the cached strategy.
                                JSONObject params = new JSONObject(platformMap.optJSONObject(tempKey).toString());
                                params.putOpt(C.o(""), C.o(""));
                                // 此处 context 需为 Activity
                                AdPlatform.getInstance(tempKey).load((Activity) context, params, null);
                            }
                            catch (Exception e)
                            {
                                // 单个平台加载异常不影响其他平台
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
