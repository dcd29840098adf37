/*
 * Holds what every plug-in shares: the name, config and activity given to InitSDK. InitSDK must
 * run first, because CallLua and CatchError read sdk_name and CallLua also reads activity. Results
 * reach Lua only when that activity implements LuaHost. The lifecycle hooks do nothing, so a
 * subclass overrides just the ones it needs.
 */
package com.beltavo.sdk.SDKMgr;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class of the plug-ins that the game's Lua engine drives. The engine calls a plug-in's
 * methods with a JSONObject and forwards its activity's lifecycle to the hooks below.
 */
public class SDKBase {
	private static final String TAG = "SDKBase";

	/** Implemented by the game engine's activity: hands a call on to the Lua side. */
	public interface LuaHost {
		void callLua(String sdkName, String func, String json);
	}

	public Activity activity;
	public JSONObject sdk_config;
	public String sdk_name;

	public void InitSDK(String sdk_name, JSONObject jo, Activity activity) throws Exception {
		this.sdk_name = sdk_name;
		this.sdk_config = jo;
		this.activity = activity;
	}

	public void CallLua(String func, JSONObject jo) {
		// instanceof is also false for a null activity, so a plug-in used before InitSDK logs a
		// warning instead of throwing.
		if (activity instanceof LuaHost) {
			((LuaHost) activity).callLua(sdk_name, func, jo.toString());
		} else {
			Log.w(TAG, "no Lua host for " + sdk_name + "." + func);
		}
	}

	public void CatchError(String func, Exception ex) {
		Log.e(TAG, sdk_name + "." + func, ex);
	}

	public Map<String, String> JsonToMapString(JSONObject jo) throws JSONException {
		// A HashMap keeps none of the object's key order. Each value goes through getString, and a
		// JSONException from any key ends the whole conversion.
		Map<String, String> map = new HashMap<>();
		Iterator<String> it = jo.keys();
		while (it.hasNext()) {
			String key = it.next();
			map.put(key, jo.getString(key));
		}
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {}
	public void onStart() {}
	public void onRestart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onNewIntent(Intent intent) {}
	public void onConfigurationChanged(Configuration newConfig) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onSaveInstanceState(Bundle outState) {}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
	public void onRestoreInstanceState(Bundle savedInstanceState) {}
	public void onBackPressed() {}
	public void onWindowFocusChanged(boolean hasFocus) {}
}
