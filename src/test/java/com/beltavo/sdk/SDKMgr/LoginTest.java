/*
 * Robolectric tests that drive login, switch and logout through the game plugin and check the Lua
 * calls the activity records, with PluginTestBase pointing the SDK at the test server. Each test
 * first runs initGame, then opens the login dialog, clicks its buttons by their text and waits for
 * the matching Lua function. The agreement dialog is accepted or declined through its button1 and
 * button2 ids, and the later tests check that failures keep the dialog open and that the account
 * popup and field helpers follow the field's text.
 */
package com.beltavo.sdk.SDKMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.sdk.m.confuse.info.GameInfo;
import com.common.sdk.m.confuse.login2.LoginDialog;
import com.common.sdk.m.confuse.login2.LoginUtils;
import com.common.sdk.m.confuse.store.LoginStateStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PluginTestBase {

	/**
	 * switching true goes through userSwitch, which shows the same LoginDialog; waiting until it
	 * is showing covers work that was posted to the main thread.
	 */
	private Dialog openLogin(boolean switching) throws Exception {
		if (switching) {
			game.userSwitch(new JSONObject());
		} else {
			game.userLogin(new JSONObject());
		}
		waitFor("login dialog", () -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Searches the view tree depth first and clicks every Button whose text matches exactly. A
	 * text that matches nothing clicks nothing and fails nothing, so a renamed button shows up
	 * only as a later timeout.
	 */
	private static void click(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				click(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Guest login in the dialog, agreeing to the agreement. */
	private JSONObject guestLogin(Dialog login, String lua) throws Exception {
		click(login.getWindow().getDecorView(), "Guest login");
		// After the guest click, the agreement dialog is the newest dialog; button1 accepts it and
		// starts the guest sign-in.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		JSONObject user = await(lua);
		// A successful login dismisses the login dialog, so it must already be closed when the
		// callback arrives.
		assertFalse(login.isShowing());
		return user;
	}

	@Test
	public void guestLoginGivesTheSameUserOnTheSameDevice() throws Exception {
		initGame();
		JSONObject user = guestLogin(openLogin(false), "_OnUserLoginSuccess");
		assertEquals("guest1", user.getString("uid"));
		// The token that Lua received must be the one stored for later requests.
		assertEquals(user.getString("token"), GameInfo.getUserToken(activity));
		// A second guest login from the same device must return the same uid.
		assertEquals("guest1", guestLogin(openLogin(false), "_OnUserLoginSuccess").getString("uid"));
	}

	@Test
	public void closingTheLoginDialogCancels() throws Exception {
		initGame();
		// Close cancels the dialog, and its cancel code reaches Lua as _OnUserLoginCancel, or as
		// _OnUserSwitchCancel when the dialog was opened for a switch.
		click(openLogin(false).getWindow().getDecorView(), "Close");
		await("_OnUserLoginCancel");
		click(openLogin(true).getWindow().getDecorView(), "Close");
		await("_OnUserSwitchCancel");
	}

	@Test
	public void switchLogsInAgain() throws Exception {
		initGame();
		assertEquals("guest1", guestLogin(openLogin(true), "_OnUserSwitchSuccess").getString("uid"));
	}

	@Test
	public void logoutEndsTheLoginOnlyWhenLoggedIn() throws Exception {
		initGame();
		// Logging out before any login must fail.
		game.userLogout(new JSONObject());
		await("_OnUserLogoutFail");
		guestLogin(openLogin(false), "_OnUserLoginSuccess");
		game.userLogout(new JSONObject());
		await("_OnUserLogoutSuccess");
		// A successful logout clears both the logged-in flag and the stored token.
		assertFalse(LoginStateStore.isLoggedIn(activity));
		assertEquals("", GameInfo.getUserToken(activity));
	}

	@Test
	public void declineThirdPartyAndServerErrorsKeepTheLoginDialog() throws Exception {
		initGame();
		Dialog login = openLogin(false);
		click(login.getWindow().getDecorView(), "Guest login");
		Dialog agreement = ShadowDialog.getLatestDialog();
		// button2 declines: only the agreement dialog closes, and the login dialog stays open.
		agreement.findViewById(android.R.id.button2).performClick();
		assertFalse(agreement.isShowing());
		assertTrue(login.isShowing());

		click(login.getWindow().getDecorView(), "Third-party login");
		// Third-party login ends in a toast here, the first toast of the test, rather than in a
		// login.
		waitFor("module toast", () -> ShadowToast.shownToastCount() == 1);

		// With the server stopped, the guest sign-in fails; the error shows a second toast while
		// the login dialog stays open.
		server.stop();
		click(login.getWindow().getDecorView(), "Guest login");
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		waitFor("error toast", () -> ShadowToast.shownToastCount() == 2);
		assertTrue(login.isShowing());
		// await already removed _OnInitSuccess, so an empty list proves that none of these
		// failures made a Lua call.
		assertTrue(activity.calls.isEmpty());
	}

	@Test
	public void accountPopupListsSavedGuestsAndFieldsFollowTheirText() throws Exception {
		initGame();
		guestLogin(openLogin(false), "_OnUserLoginSuccess");
		LinearLayout root = new LinearLayout(activity);
		EditText account = new EditText(activity);
		root.addView(account);
		activity.setContentView(root);
		// After one guest login, the popup's list holds exactly one saved account.
		PopupWindow popup = LoginUtils.showNoNamePopup(activity, null, account, account);
		ListView list = (ListView) popup.getContentView();
		assertEquals(1, list.getAdapter().getCount());
		// Picking row 0 writes its account into the field and closes the popup.
		list.performItemClick(null, 0, 0);
		assertEquals("guest1", account.getText().toString());
		assertFalse(popup.isShowing());

		View clear = new View(activity);
		// The field still reads guest1, so binding shows the clear button at once; emptying the
		// field hides it with GONE.
		LoginUtils.bindClearButton(account, clear);
		assertEquals(View.VISIBLE, clear.getVisibility());
		account.setText("");
		assertEquals(View.GONE, clear.getVisibility());

		ImageView eye = new ImageView(activity);
		// true shows the password as plain text, and false masks it again.
		LoginUtils.togglePasswordVisibility(activity, true, eye, account);
		assertTrue(account.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		LoginUtils.togglePasswordVisibility(activity, false, eye, account);
		assertTrue(account.getTransformationMethod() instanceof PasswordTransformationMethod);
	}
}
