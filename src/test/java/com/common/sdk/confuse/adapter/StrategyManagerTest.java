/*
 * Tests StrategyManager's ad strategy handling after the plugin setup inherited from
 * PluginTestBase. Every result passed to the shared AdCallback is appended to results, so the
 * tests assert on how many callbacks arrived and in what order. Several tests change static state:
 * strategyCache, DebugConfig.enabled and the public fields of ReportUrls. The debug flag and
 * ReportUrls are put back in finally blocks.
 */
package com.common.sdk.confuse.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.beltavo.sdk.SDKMgr.PluginTestBase;
import com.common.sdk.CommonSdkApplication;
import com.common.sdk.framework.utils.SpUtils;
import com.common.sdk.m.CommonSdk;
import com.common.sdk.m.confuse.debug.DebugConfig;
import com.common.sdk.m.http.ReportUrls;
import com.common.sdk.m.utils.CodecUtils;
import com.common.sdk.open.interfaces.AdCallback;
import com.common.sdk.open.utils.OUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StrategyManagerTest extends PluginTestBase {
	private final List<JSONObject> results = new ArrayList<>();
	private final AdCallback callback = new AdCallback() {
		@Override
		public void callback(JSONObject result) {
			results.add(result);
		}
	};

	@Test
	public void initStrategiesAreReweightedStoredAndReadBackByANewProcess() throws Exception {
		initGame();
		// The strategies are read back from SpUtils storage and decoded with CodecUtils. This
		// checks the persisted form, not only the in-memory cache.
		JSONObject stored = new JSONObject(CodecUtils.decode(activity, SpUtils.getString(activity, "", "", "")));
		assertEquals(0, stored.getJSONObject("reward_video").getJSONObject("").getDouble("p1"), 0);
		assertEquals(0, StrategyManager.strategyCache.get("reward_video").getJSONObject("").getDouble("p2"), 0);

		// Clearing the cache and rerunning initApplication simulates a fresh start. strategyCache
		// must then be refilled from storage with an entry whose string form equals the stored
		// one.
		StrategyManager.strategyCache.clear();
		CommonSdkApplication.initApplication((Application) RuntimeEnvironment.getApplication());
		assertEquals(stored.get("reward_video").toString(), StrategyManager.strategyCache.get("reward_video").toString());
	}

	@Test
	public void channelEventsEndInTheirOwnBranches() throws Exception {
		initGame();
		game.roleChannelEvent(new JSONObject().put("event_name", "reward_video").put("infos", new JSONObject()));
		// Each handle call must invoke the callback exactly once, which the size check of 2
		// depends on.
		CommonSdk.getInstance().handle(activity, new JSONObject().put(AdCallback.EVENT_NAME, "reward_video"), callback);
		CommonSdk.getInstance().handle(activity, new JSONObject().put(AdCallback.EVENT_NAME, "banner"), callback);
		assertEquals(2, results.size());
		// the platform is not available: through RewardCallback, with a blank message
		assertEquals(2, results.get(0).getInt(OUtils.KEY_CODE));
		assertEquals("", results.get(0).getString("msg"));
		// no strategy for the event
		assertEquals("banner", results.get(1).getString("msg"));
	}

	@Test
	public void datedCountsChooseTheFirstPlatformBelowItsShare() throws Exception {
		initGame();
		StrategyManager.strategyCache.put("reward_video", new JSONObject("{\"\":{\"p1\":0.5,\"p2\":0.5}}"));
		// The overall show count for the event is set to 3, and p1's dated count to 2, directly in
		// SpUtils, so dispatchAd chooses from known numbers without any real shows.
		SpUtils.putInt(activity, "", StrategyManager.buildKey("reward_video"), 3);
		SpUtils.putInt(activity, "", StrategyManager.buildDatedKey("reward_video", "p1"), 2);
		DebugConfig.enabled = true;
		try {
			StrategyManager.dispatchAd(activity, null, callback, "reward_video");
		} finally {
			DebugConfig.enabled = false;
		}
		// p1 has 2 of 4 shows (not below 0.5), p2 has 0 of 4
		assertTrue(ShadowLog.getLogsForTag("CommonSdk").toString().contains("p20.04.00.50.0"));
	}

	@Test
	public void reportsGoToTheUrlOfTheirCode() throws Exception {
		initGame();
		JSONObject ad = new JSONObject().put("", "reward_video");
		// A report with code 4 goes to /ad/4 and its answer yields callback code 1. The code 3
		// report produces neither a callback nor a request: results stays at 1 here and reaches
		// exactly 2 later, and /ad/3 is still empty at the end.
		StrategyManager.sendHttpRequest(activity, ad, new JSONObject().put("", 4), callback);
		StrategyManager.sendHttpRequest(activity, ad, new JSONObject().put("", 3), callback);
		waitFor("report answer", () -> results.size() == 1);
		assertEquals(1, results.get(0).getInt(OUtils.KEY_CODE));
		assertEquals(1, server.requests("/ad/4").size());

		// new addresses from the server take over
		Map<Field, Object> saved = new HashMap<>();
		for (Field field : ReportUrls.class.getFields()) {
			saved.put(field, field.get(null));
		}
		try {
			StrategyManager.updateStrategies(new JSONObject("{\"\":{\"\":{\"\":\"/ad/new\"}}}"), activity);
			StrategyManager.sendHttpRequest(activity, ad, new JSONObject().put("", 4), callback);
			waitFor("report to the new address", () -> results.size() == 2);
			assertEquals(1, server.requests("/ad/new").size());
		} finally {
			for (Map.Entry<Field, Object> entry : saved.entrySet()) {
				entry.getKey().set(null, entry.getValue());
			}
			// After the fields are restored, updateStrategies is called again with an empty inner
			// object.
			StrategyManager.updateStrategies(new JSONObject("{\"\":{\"\":{}}}"), activity);
		}

		server.stop();
		// With the server stopped, the report cannot connect, and the third callback must carry
		// code 2.
		StrategyManager.sendHttpRequest(activity, ad, new JSONObject().put("", 4), callback);
		waitFor("report failure", () -> results.size() == 3);
		assertEquals(2, results.get(2).getInt(OUtils.KEY_CODE));
		assertTrue(server.requests("/ad/3").isEmpty());
	}
}
