package com.beltavo.sdk.SDKMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		server.stop();
		game.InitSDK("SDKXingXiangAndroid", new JSONObject(), activity);
		assertTrue(await("_OnInitFail").has("msg"));
	}
}
