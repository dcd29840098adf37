/*
 * Bridges the game's script side to CommonSdk for init, login, account switch, payment, exit,
 * logout and role reporting. InitSDK registers the application and runs initEvent, which calls
 * doInit with a single CommonSdkCallback. Later results from CommonSdk arrive on that callback and
 * are passed to CallLua under fixed underscore-prefixed names, carrying either a msg or a
 * converted Bundle. The request methods hand their JSON to CommonSdk, most of them flattened by
 * JsonToMapString. The activity lifecycle overrides call the base class first and then the same
 * CommonSdk method. HWPreload runs a separate exchange with the content provider at PROVIDER_URI
 * and only logs its outcome.
 */
package com.beltavo.sdk.SDKMgr;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.common.sdk.CommonSdkApplication;
import com.common.sdk.m.CommonSdk;
import com.common.sdk.m.CommonSdkCallback;
import com.common.sdk.m.model.constant.MsdkConstant;
import com.common.sdk.open.interfaces.AdCallback;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKXingXiangAndroid extends SDKBase {
	
	/**
	 * Huawei ContentProvider
	 */
	private static final String PROVIDER_URI = "content://com.huawei.appgallery.game.CONTENT_URI";
	/**
	 * Key in each Bundle the provider returns; the submit methods treat 0 as success.
	 */
	private static final String PROVIDER_RETURN_CODE = "returnCode";
	
	
	/**
	 * Shared empty payload for callbacks that carry no data; nothing in this class writes to it.
	 */
	private static final JSONObject emptyJson = new JSONObject();
	
	@Override
    public void InitSDK(String sdk_name, JSONObject jo, Activity activity) throws Exception{
        // Runs before initEvent reads the inherited sdk_config and activity fields. Init then
        // starts at once, so the script side gets _OnInitSuccess or _OnInitFail without calling
        // initEvent itself.
        super.InitSDK(sdk_name, jo, activity);
		
		CommonSdkApplication.initApplication(activity.getApplication());
		
		initEvent(emptyJson);
    }
	
	/**
	 * Copies each Bundle entry with getString, so only string values come through; a non-string
	 * value reads as null, and JSONObject.put with null drops the key. A failing put goes to
	 * CatchError, and the loop moves on to the next key.
	 */
	private JSONObject toJson(Bundle info) {
		JSONObject result = new JSONObject();
		for (String key : info.keySet()) {
			try {
				result.put(key, info.getString(key));
			} catch (JSONException e) {
				CatchError("toJson", e);
			}
		}
		return result;
	}
	
	public JSONObject initEvent(JSONObject jo) {
		/**
		 * 初始化
		 */
		String gameKey = "YOUR_GAME_KEY";
		try {
			// YOUR_GAME_KEY is kept only when sdk_config has no game_key; if reading it fails, the
			// error is reported and the fallback is used.
			if(sdk_config.has("game_key")) {
				gameKey = sdk_config.getString("game_key");
			}
		} catch (JSONException e) {
			CatchError("initEvent", e);
		}
		// The one callback object passed here receives every later result this class forwards, for
		// login, switch, pay, exit and logout as well as init.
		CommonSdk.getInstance().doInit(activity, gameKey, new CommonSdkCallback() {
			@Override
			public void onInitSuccess() {			
				CallLua("_OnInitSuccess", emptyJson);
			}
			@Override
			public void onInitFail(String code) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("msg", code);
					CallLua("_OnInitFail", jo);
				} catch (Exception ex) {
					CatchError("_OnInitFail", ex);
				}
			}
			@Override
			public void onLoginSuccess(Bundle data) {
				// Login data goes through toJson, so only string-valued entries reach the script
				// side; switch and pay data are handled the same way.
				CallLua("_OnUserLoginSuccess", toJson(data));
			}
			@Override
			public void onLoginFail(String code) {
				// Only the MsdkConstant cancel code becomes the Cancel event, and any other code
				// is a Fail, with the code passed as msg. The switch and pay handlers below follow
				// the same rule with their own cancel codes.
				String lua = MsdkConstant.CALLBACK_LOGIN_CANCEL.equals(code) ? "_OnUserLoginCancel" : "_OnUserLoginFail";
				try {
					JSONObject jo = new JSONObject();
					jo.put("msg", code);
					CallLua(lua, jo);
				} catch (Exception ex) {
					CatchError("onLoginFail", ex);
				}
			}
			@Override
			public void onUserSwitchSuccess(Bundle data) {
				CallLua("_OnUserSwitchSuccess", toJson(data));
			}
			@Override
			public void onUserSwitchFail(String code) {
				String lua = MsdkConstant.CALLBACK_SWITCH_CANCEL.equals(code) ? "_OnUserSwitchCancel":"_OnUserSwitchFail";
				try {
					JSONObject jo = new JSONObject();
					jo.put("msg", code);
					CallLua(lua, jo);
				} catch (Exception ex) {
					CatchError("onUserSwitchFail", ex);
				}
			}
			@Override
			public void onPaySuccess(Bundle data) {
				CallLua("_OnPaySuccess", toJson(data));
			}
			@Override
			public void onPayFail(String code) {
				String lua = MsdkConstant.CALLBACK_PAY_CANCEL.equals(code) ? "_OnPayCancel":"_OnPayFail";
				try {
					JSONObject jo = new JSONObject();
					jo.put("msg", code);
					CallLua(lua, jo);
				} catch (Exception ex) {
					CatchError("onPayFail", ex);
				}
			}
			@Override
			public void onExitGameSuccess() {
				CallLua("_OnExitGameSuccess", emptyJson);
			}
			@Override
			public void onExitGameFail() {
				CallLua("_OnExitGameFail", emptyJson);
			}
			@Override
			public void onLogoutSuccess() {
				CallLua("_OnUserLogoutSuccess", emptyJson);
			}
			@Override
			public void onLogoutFail(String code) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("msg", code);
					CallLua("_OnUserLogoutFail", jo);
				} catch (Exception ex) {
					CatchError("onLogoutFail", ex);
				}
			}
		});
		
		// Returns null; the init outcome arrives only through the callback above.
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		CommonSdk.getInstance().onCreate(activity, savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		CommonSdk.getInstance().onStart();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		CommonSdk.getInstance().onRestart();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		CommonSdk.getInstance().onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		CommonSdk.getInstance().onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		CommonSdk.getInstance().onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		CommonSdk.getInstance().onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CommonSdk.getInstance().onNewIntent(intent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CommonSdk.getInstance().onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the base class and CommonSdk see every activity result, with the base class first.
		CommonSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		CommonSdk.getInstance().onSaveInstanceState(outState);
	}
	
	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		CommonSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		CommonSdk.getInstance().onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CommonSdk.getInstance().onBackPressed();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		CommonSdk.getInstance().onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Returns null at once; the outcome arrives later at the matching handler in initEvent, so a
	 * userLogin ends in _OnUserLoginSuccess, _OnUserLoginCancel or _OnUserLoginFail.
	 */
	public JSONObject userLogin(JSONObject jo) {
		CommonSdk.getInstance().userLogin(activity);
		return null;
	}

	public JSONObject userSwitch(JSONObject jo) {
		CommonSdk.getInstance().userSwitch(activity);
		return null;
	}

	public JSONObject userLogout(JSONObject jo) {
		CommonSdk.getInstance().userLogout(activity);
		return null;
	}

	public JSONObject userPay(JSONObject jo) throws JSONException {
		// jo is passed flattened by JsonToMapString with no try block, so anything that call
		// throws reaches the caller; the role-reporting methods below work the same way.
		CommonSdk.getInstance().userPay(activity, JsonToMapString(jo));
		return null;
	}

	public JSONObject exitGame(JSONObject jo) {
		CommonSdk.getInstance().doExitGame(activity);
		return null;
	}

	public JSONObject submitRoleData(JSONObject jo) throws JSONException {
		CommonSdk.getInstance().submitRoleData(JsonToMapString(jo));
		return null;
	}

	public JSONObject roleCreate(JSONObject jo) throws JSONException {
		CommonSdk.getInstance().roleCreate(JsonToMapString(jo));
		return null;
	}

	public JSONObject serverSelect(JSONObject jo) throws JSONException {
		CommonSdk.getInstance().serverSelect(JsonToMapString(jo));
		return null;
	}

	public JSONObject roleEnterGame(JSONObject jo) throws JSONException {
		CommonSdk.getInstance().roleEnterGame(JsonToMapString(jo));
		return null;
	}

	public JSONObject roleLevelUp(JSONObject jo) throws JSONException {
		CommonSdk.getInstance().roleLevelUp(JsonToMapString(jo));
		return null;
	}

	public JSONObject roleChangeName(JSONObject jo) throws JSONException {
		CommonSdk.getInstance().roleChangeName(JsonToMapString(jo));
		return null;
	}
	
	/**
	 * Builds the request that handle receives: module name channel, event name from event_name,
	 * and the infos object flattened by JsonToMapString. A missing key or any other error goes to
	 * CatchError instead of being thrown.
	 */
	public JSONObject roleChannelEvent(JSONObject jo) throws JSONException {
		try {
			JSONObject adJson = new JSONObject();
			adJson.putOpt(AdCallback.MODULE_NAME, "channel");
			adJson.putOpt(AdCallback.EVENT_NAME, jo.getString("event_name"));
			adJson.put("infos", JsonToMapString(jo.getJSONObject("infos")));

			CommonSdk.getInstance().handle(activity, adJson, null);
 		} catch (Exception ex) {
 			CatchError("roleChannelEvent", ex);
 		}
		return null;
	}

	/**
	 * Returns gid, pid, mid and sdkVer from CommonSdk, plus sub_channel when the class looked up
	 * below is present. If any of the first four fails, the error goes to CatchError and null is
	 * returned.
	 */
	public JSONObject getConfig(JSONObject jo) {
		JSONObject config = null;
		try {
			config = new JSONObject();
			config.put("gid", CommonSdk.getInstance().getGid(activity));
			config.put("pid", CommonSdk.getInstance().getPid(activity));
			config.put("mid", CommonSdk.getInstance().getMid(activity));
			config.put("sdkVer", CommonSdk.getInstance().getSdkVer(activity));
			
			try {
				// Reflection keeps this step optional: without that class, Class.forName throws,
				// the exception is printed, and the config is returned without sub_channel.
				Class<?> MLSDKClass = Class.forName("com.mlgame.sdk.MLSDK");
				Object instance = MLSDKClass.getMethod("getInstance").invoke(null);
				int sub_channel = (Integer)MLSDKClass.getMethod("getCurrChannel").invoke(instance);
				config.put("sub_channel", sub_channel);
			}catch (Exception ex){
				ex.printStackTrace();
			}
			
			return config;
		} catch (Exception ex) {
			CatchError("getConfig", ex);
		}
		return null;
	}

	// 华为预加载
	public JSONObject HWPreload(JSONObject jo) throws JSONException {
		getFilesWithAGVersion();
		return null;
	}
	
	/**
	 * Reads the installed version of the package queried below. Before Android P the code stays 0,
	 * which is below the threshold, so the exchange is skipped; a missing package is only logged.
	 */
	public void getFilesWithAGVersion() {
		try{
			PackageManager packageManager = activity.getApplicationContext().getPackageManager();
			PackageInfo info = packageManager.getPackageInfo("com.huawei.appmarket", 0);
			long AGVersionCode = 0;
			if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.P){
	            AGVersionCode = info.getLongVersionCode();
	        }
			Log.i("ContentValues", "AGversionCode is:" + AGVersionCode);
			// Reports BEGIN, reads the files, reports END, then submits a result of 0. Each step
			// catches and logs its own failure, so one failing step does not stop the next.
			if(AGVersionCode >= 120101302){
				//活动开始
				submitResAction("BEGIN");
				//AG状态上报完成后，再去获取文件
				tryReadContentProvider();
				//活动结束
				submitResAction("END");
				submitUpdateResult(0);
			}
		}catch (PackageManager.NameNotFoundException e){
			//catch a NameNotFoundException
			Log.i("ContentValues", "catch a NameNotFoundException");
		}catch (Exception e){
			//catch a Exception
			Log.i("ContentValues", "catch a Exception");
		}
	}

	/**
	 * Calls queryDetail on the provider. If no Bundle comes back, rtnCode stays 1 and no file is
	 * read.
	 */
	public void tryReadContentProvider() {
		InputStream inputStream = null;
		ContentProviderClient client = null;
		try {
			Uri uri = Uri.parse(PROVIDER_URI);
			client = activity.getApplicationContext().getContentResolver().acquireUnstableContentProviderClient(uri);
			Bundle bundle = client.call("queryDetail", "", null);
			int rtnCode = 1;
			if (bundle != null) {
				rtnCode = bundle.getInt(PROVIDER_RETURN_CODE);
			}

			Log.d("ContentValues", "tryReadContentProvider rtnCode:" + rtnCode);
			if(rtnCode == 0){
				String[] fileUris = bundle.getStringArray("fileUris");
				long[] fileLength = bundle.getLongArray("fileLengths");
				String[] fileNames = bundle.getStringArray("fileNames");
				if (fileUris != null) {
					// Opens each listed URI through the content resolver and reads it to the end
					// in 65536-byte chunks, discarding the data. An error on one file ends the
					// loop and is logged once.
					for (int i = 0; i < fileUris.length; i++) {
                        Log.d("ContentValues", "tryReadContentProvider read:" + fileUris[i]);
						inputStream = activity.getApplicationContext().getContentResolver().openInputStream(Uri.parse(fileUris[i]));
						byte[] cache = new byte[65536];
						// read the whole file and discard its content
						while (inputStream.read(cache) != -1) {
						}
						inputStream.close();
					}
				}
			}
		} catch (Exception e) {
			Log.e("ContentValues", "tryReadFile fail: " + e.getMessage());
		} finally {
			// Closes a stream left open by an exception and releases the provider client on every
			// path.
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e("ContentValues", "close inputStream fail: " + e.getMessage());
				}
			}
			if (client != null) {
				client.close();
			}
		}
	}

	private void submitResAction(String action) {
		// Sends action under the key action to submitResAction, and try-with-resources releases
		// the client. A null reply or any nonzero returnCode is logged as a failure.
		try (ContentProviderClient client = activity.getApplicationContext().getContentResolver().acquireUnstableContentProviderClient(Uri.parse(PROVIDER_URI))) {
			Bundle bundle = new Bundle();
			bundle.putString("action", action);
			Bundle res = client.call("submitResAction", "", bundle);
			// returnCode为0表示成功，其他表示失败
			if (res != null && res.getInt(PROVIDER_RETURN_CODE) == 0) {
				Log.d("ContentValues", "submitResAction success!");
			} else {
				Log.e("ContentValues", "submitResAction failed");
			}
		} catch (IllegalArgumentException e) {
			Log.e("ContentValues", "submitResAction IllegalArgumentException!");
		} catch (Exception e) {
			Log.e("ContentValues", "submitResAction exception!");
		}
	}

	/**
	 * 更新完成回调
	 * @param result 更新结果，0表示成功
	 */
	private void submitUpdateResult(int result) {
		// Same exchange as submitResAction, sending result under the key result to
		// submitUpdateResult.
		try (ContentProviderClient client = activity.getApplicationContext().getContentResolver().acquireUnstableContentProviderClient(Uri.parse(PROVIDER_URI))) {
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			Bundle res = client.call("submitUpdateResult", "", bundle);
			// returnCode为0表示成功，其他表示失败
			if (res != null && res.getInt(PROVIDER_RETURN_CODE) == 0) {
				Log.d("ContentValues", "submitUpdateResult success!");
			} else {
				Log.e("ContentValues", "submitUpdateResult failed!");
			}
		} catch (IllegalArgumentException e) {
			Log.e("ContentValues", "submitUpdateResult IllegalArgumentException");
		} catch (Exception e) {
			Log.e("ContentValues", "submitUpdateResult Exception");
		}
	}
	
}
