/*
 * Reaches an optional module only through reflection, so the host runs whether or not that module
 * is packaged. isSdkAvailable probes for the target class, initSdk calls a static method on it
 * with the callback, and dispatchCall sends a JSON request either to initSdk or to a static method
 * named by the request. Failures are reported through the callback with a code instead of being
 * thrown.
 */
package com.common.sdk.confuse.adapter;

import android.content.Context;

import com.common.sdk.m.confuse.debug.DebugConfig;
import com.common.sdk.open.interfaces.CommonCallback;
import com.common.sdk.open.utils.C;
import com.common.sdk.open.utils.OUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 通过反射与外部模块交互的工具类。
 */
public class ModuleLauncher
{
    public static final String className = C.o("");
    private static final String methodName = C.o("");

    /**
     * 检查大模块是否存在
     */
    public static boolean isSdkAvailable() {
        try {
            // Class.forName throws when the class is absent, and the catch turns that into false.
            Class.forName(C.o(""));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 初始化大模块
     */
    public static void initSdk(Context context, CommonCallback commonCallback)
    {
        try
        {
            if(isSdkAvailable())
            {
                Class targetClass = Class.forName(C.o(""));
                Method method = targetClass.getMethod(C.o(""), CommonCallback.class);
                // The null receiver means the target method must be static.
                method.invoke(null,commonCallback);
                OUtils.log(C.o(""));
            }
            else
            {
                // Code 1 means the module is missing, while code 2 is used for reflection or
                // invocation failures.
                OUtils.callback(commonCallback,1,C.o(""),context);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            OUtils.callback(commonCallback,2,C.o(""),context);
        }
    }

    /**
     * 反射请求大模块
     */
    public static void dispatchCall(Context context, JSONObject callMap, CommonCallback commonCallback)
    {
        try
        {
            OUtils.log(C.o("") + callMap);
            // A request whose named field matches a fixed value is treated as initialization.
            if(C.o("").equals(callMap.optString(C.o(""))))
            {
                initSdk(context,commonCallback);
            }
            else if(isSdkAvailable())
            {
                Class targetClass = Class.forName(C.o(""));
                // The method name comes from the request, and it must match a public static method
                // taking Context, JSONObject and CommonCallback; an unknown name throws and ends
                // in code 2.
                Method method = targetClass.getMethod(callMap.optString(C.o("")), Context.class, JSONObject.class, CommonCallback.class);
                method.invoke(null,context,callMap,commonCallback);
            }
            else
            {
                OUtils.log(C.o(""));
                OUtils.callback(commonCallback,2,C.o(""));
            }
        }
        catch (Exception e)
        {
            if(DebugConfig.enabled)
            {
                OUtils.log(C.o("") + callMap.toString());
                e.printStackTrace();
            }
            OUtils.callback(commonCallback,2,C.o(""));
        }
    }
}
