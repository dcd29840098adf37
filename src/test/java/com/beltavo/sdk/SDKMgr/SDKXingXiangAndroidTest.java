/*
 * Robolectric tests drive the plugin registered as "SDKXingXiangAndroid" through the `game` object
 * inherited from PluginTestBase. Each test checks two things: the JSON that await returns for a
 * callback name such as "_OnPayFail", and the form params that the local server recorded for each
 * path. Almost every test calls initGame first. server.requests(path) lists requests oldest first,
 * so index 0 is the first call made to that path.
 */
package com.beltavo.sdk.SDKMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.common.sdk.m.CommonSdk;
import com.common.sdk.m.confuse.debug.DebugConfig;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKXingXiangAndroidTest extends PluginTestBase {

	@Test
	public void initReachesLuaThroughTheInitReport() throws Exception {
		initGame();
		assertEquals("key-1", server.requests("/sdk/init").get(0).get("game_key"));
		assertEquals("1001", server.requests("/sdk/init").get(0).get("gid"));
	}

	@Test
	public void initFailsWhenTheServerCannotBeReached() throws Exception {
		// With the server stopped, the init request cannot connect, so InitSDK is expected to
		// report "_OnInitFail" carrying a msg rather than succeed.
		server.stop();
		game.InitSDK("SDKXingXiangAndroid", new JSONObject(), activity);
		assertTrue(await("_OnInitFail").has("msg"));
	}

	@Test
	public void payIsRefusedUntilTheBillingStandInIsSetPaid() throws Exception {
		initGame();
		JSONObject order = new JSONObject().put("order_id", "o-1").put("amount", 600);
		game.userPay(order);
		// The server answers pay with status 402 while unpaid, and that status is expected back as
		// the msg of _OnPayFail. Form params are strings, so the int amount 600 is recorded as
		// "600".
		assertEquals("402", await("_OnPayFail").getString("msg"));
		assertEquals("600", server.requests("/pay").get(0).get("amount"));
		server.setPaid(true);
		// The same order is sent again after setPaid(true), so the server answers code 0 this time
		// and "o-1" must arrive in _OnPaySuccess.
		game.userPay(order);
		assertEquals("o-1", await("_OnPaySuccess").getString("order_id"));
	}

	@Test
	public void exitAsksFirst() throws Exception {
		initGame();
		game.exitGame(new JSONObject());
		// android.R.id.button1 is the dialog's positive button and button2 its negative one.
		// Confirming must end in _OnExitGameSuccess and cancelling in _OnExitGameFail. The latest
		// dialog is looked up after each exitGame call.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		await("_OnExitGameSuccess");
		game.exitGame(new JSONObject());
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		await("_OnExitGameFail");
	}

	@Test
	public void roleReportsReachTheServerWithTheEventName() throws Exception {
		initGame();
		// Each row pairs the method invoked by reflection with the event value expected in its
		// report. In this table both values are the same.
		String[][] calls = {{"submitRoleData", "submitRoleData"}, {"roleCreate", "roleCreate"}, {"serverSelect", "serverSelect"},
				{"roleEnterGame", "roleEnterGame"}, {"roleLevelUp", "roleLevelUp"}, {"roleChangeName", "roleChangeName"}};
		for (int i = 0; i < calls.length; i++) {
			// Reflection lets one loop cover all six methods, each taking a single JSONObject.
			// Round i sends role_id "r"+i and level i.
			game.getClass().getMethod(calls[i][0], JSONObject.class).invoke(game, new JSONObject().put("role_id", "r" + i).put("level", i));
			// The count is copied into an effectively final local for the lambda. Reports can
			// arrive after the call returns, so round i waits for i+1 recorded /report requests
			// before reading index i. For example, i=2 waits for three reports and reads the
			// third.
			int sent = i + 1;
			waitFor(calls[i][0], () -> server.requests("/report").size() == sent);
			Map<String, String> report = server.requests("/report").get(i);
			assertEquals(calls[i][1], report.get("event"));
			assertEquals("r" + i, report.get("role_id"));
			// level was put as an int, but the recorded params are strings, hence String.valueOf.
			assertEquals(String.valueOf(i), report.get("level"));
		}
	}

	@Test
	public void configComesFromTheManifestSettings() throws Exception {
		initGame();
		// gid "1001" is the same value the first test sees in the /sdk/init request.
		JSONObject config = game.getConfig(new JSONObject());
		assertEquals("1001", config.getString("gid"));
		assertEquals("2002", config.getString("pid"));
		assertEquals("3003", config.getString("mid"));
		assertEquals(CommonSdk.SDK_VERSION, config.getString("sdkVer"));
	}

	@Test
	public void lifecycleGoesOnToTheModuleAndDestroyClosesTheLoginDialog() throws Exception {
		initGame();
		// DebugConfig.enabled is a static flag shared by all tests, so it is switched off again in
		// finally. While it is on, the lifecycle calls are expected to be logged under the
		// "CommonSdk" tag.
		DebugConfig.enabled = true;
		try {
			game.onStart();
			game.userSwitch(new JSONObject());
			// The dialog shown by userSwitch is captured before onDestroy so the test can check
			// afterwards that onDestroy closed it.
			Dialog login = ShadowDialog.getLatestDialog();
			game.onDestroy();
			assertFalse(login.isShowing());
			String logs = ShadowLog.getLogsForTag("CommonSdk").toString();
			assertTrue(logs, logs.contains("onStart") && logs.contains("onDestroy"));
		} finally {
			DebugConfig.enabled = false;
		}
	}
}
