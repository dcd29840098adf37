/*
 * Robolectric tests of two flows. SDKNativeInterface's gallery and camera picks must copy the
 * chosen image to the requested output name in the app's files directory and report to Lua as
 * GalleryResult, with a distinct err text for each failure. The game plugin's HWPreload must read
 * every file an AppGalleryProvider lists only when the store package is installed at a high enough
 * version, and must leave the provider untouched otherwise.
 */
package com.beltavo.sdk.SDKMgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import appgallery.AppGalleryProvider;

@RunWith(RobolectricTestRunner.class)
public class SDKNativeInterfaceTest extends PluginTestBase {
	/**
	 * Known bytes, so that each test can compare the copied file's content with them.
	 */
	private static final byte[] IMAGE = "image bytes".getBytes(StandardCharsets.UTF_8);

	private SDKNativeInterface media() throws Exception {
		SDKNativeInterface media = new SDKNativeInterface();
		media.InitSDK("SDKNativeInterface", new JSONObject(), activity);
		return media;
	}

	/**
	 * Writes IMAGE to a file in the app's files directory and returns its content URI under the
	 * package-name.provider authority, as a picker would hand one back.
	 */
	private Uri shared(String name) throws Exception {
		File file = new File(activity.getFilesDir(), name);
		Files.write(file.toPath(), IMAGE);
		return SDKFileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
	}

	@Test
	public void galleryPickIsCopiedUnderTheOutputName() throws Exception {
		SDKNativeInterface media = media();
		media.OpenGallery(new JSONObject().put("output_name", "avatar.png"));
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The pick is answered with the request code that the plugin used, as a picker's result
		// would be.
		media.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(shared("picked.png")));
		JSONObject result = await("GalleryResult");
		// On success err holds no error text, and path points at the output name in the files
		// directory, which holds the picked bytes.
		assertEquals("", result.getString("err"));
		assertEquals(activity.getFileStreamPath("avatar.png").getPath(), result.getString("path"));
		assertArrayEquals(IMAGE, Files.readAllBytes(activity.getFileStreamPath("avatar.png").toPath()));
	}

	@Test
	public void cameraWritesThroughTheProviderIntoTheOutputFile() throws Exception {
		SDKNativeInterface media = media();
		media.OpenCamera(new JSONObject().put("output_name", "photo.jpg"));
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		// The camera gets a provider URI to write to, not a file path.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(activity.getPackageName() + ".provider", output.getAuthority());
		// The test writes the bytes that a camera app would write.
		try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
			out.write(IMAGE);
		}
		// The camera result carries no data intent, so the plugin must read the file it handed
		// out.
		media.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
		String path = await("GalleryResult").getString("path");
		assertArrayEquals(IMAGE, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void galleryErrorsReachLua() throws Exception {
		SDKNativeInterface media = media();
		media.OpenGallery(new JSONObject().put("output_name", "avatar.png"));
		// Request code 1 is passed as the gallery's code. Each outcome maps to its own err text: a
		// cancel, a result with no data, and then a URI whose file was deleted.
		media.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals("user cancel", await("GalleryResult").getString("err"));
		media.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals("failed open gallery", await("GalleryResult").getString("err"));
		Uri missing = shared("gone.png");
		new File(activity.getFilesDir(), "gone.png").delete();
		media.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(missing));
		assertEquals("Failed to find the image", await("GalleryResult").getString("err"));
		// Errors arrive only as GalleryResult, and nothing else reaches Lua.
		assertTrue(activity.calls.isEmpty());
	}

	/**
	 * A non-null version installs the package at that version, and null leaves it absent; the
	 * provider is registered either way with two files.
	 */
	private AppGalleryProvider appGallery(Long version) {
		if (version != null) {
			PackageInfo info = new PackageInfo();
			info.packageName = "com.huawei.appmarket";
			info.setLongVersionCode(version);
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
		AppGalleryProvider provider = Robolectric.setupContentProvider(AppGalleryProvider.class, AppGalleryProvider.AUTHORITY);
		provider.addFile("res1.obb", IMAGE);
		provider.addFile("res2.obb", IMAGE);
		return provider;
	}

	@Test
	public void preloadReadsEveryListedFileBetweenBeginAndEnd() throws Exception {
		AppGalleryProvider provider = appGallery(120101302L);
		game.InitSDK("SDKXingXiangAndroid", new JSONObject(), activity);
		game.HWPreload(new JSONObject());
		// With version 120101302 the provider sees BEGIN, END and result 0, and both files are
		// read in their listed order.
		assertEquals("[BEGIN, END, result 0]", provider.reports.toString());
		assertEquals("[res1.obb, res2.obb]", provider.reads.toString());
	}

	@Test
	public void preloadContactsNoOlderOrMissingAppGallery() throws Exception {
		// Init is not awaited here; only HWPreload's contact with the provider is checked.
		game.InitSDK("SDKXingXiangAndroid", new JSONObject(), activity);
		AppGalleryProvider missing = appGallery(null);
		game.HWPreload(new JSONObject());
		AppGalleryProvider older = appGallery(120101301L);
		game.HWPreload(new JSONObject());
		// A missing package and version 120101301, one below the accepted one, each leave both
		// lists empty, so the joined text is four empty lists.
		assertEquals("[][][][]", "" + missing.reports + missing.reads + older.reports + older.reads);
	}
}
