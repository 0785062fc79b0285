/*
 * Robolectric tests that drive the login, register and find-password screens by typing into fields
 * and clicking. The app makes real network calls to the local server process. Each test then
 * checks toasts, the next started activity, the saved user_info preferences and the server's rows,
 * read through Store.query. SmsInbox is registered as the provider for the sms authority so the
 * app's SMS observer reads a chosen message. A replaced security manager lets the exit test see
 * System.exit without ending the JVM.
 */
package ssyx.longlive.slidingmenuwangyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ssyx.longlive.slidingmenuwangyi.service.UserRoleService;
import stubserver.Store;

/** Log in, guest and third-party login, register, find password, back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	/** The phone's SMS inbox: its newest message is the one text given here. */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Static so the test can set the message before notifying the inbox URI; a null body gives
		 * a row whose body is null.
		 */
		static String body;
		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the URI, projection, selection and sort order and always returns one row, so
		 * moveToFirst succeeds and this text is treated as the newest message.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "body" });
			c.addRow(new Object[] { body });
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static Activity loginScreen() throws Exception {
		return launch(new Intent(context(), LoginActivity.class));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types phone and password, taps 登录 and returns what the screen started next (waiting for it when wanted). */
	private static Intent logIn(Activity login, String tel, String password, boolean wait) throws Exception {
		type(login, R.id.editText1, tel);
		type(login, R.id.editText2, password);
		login.findViewById(R.id.title_left_btn).performClick();
		// A one-element array lets the lambda store the intent it found, since a lambda can
		// capture only effectively final locals.
		Intent[] next = new Intent[1];
		// With wait false nothing is read and null is returned; those callers check toasts and
		// nextStarted themselves.
		if (wait) waitFor(() -> (next[0] = nextStarted(login)) != null);
		return next[0];
	}

	private static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Takes the first row the server stored for this phone and kind ("reg" or "pwd"); get(0)
	 * throws if no code was sent.
	 */
	private static String code(String tel, String kind) throws Exception {
		return (String) Store.query(STORE, "SELECT code FROM codes WHERE tel=? AND kind=?", tel, kind).get(0).get("code");
	}

	private static void assertHome(Intent next) {
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void phoneLoginSavesUserAndOpensHome() throws Exception {
		// This phone and password must already exist on the server; the token is checked only for
		// its length of 32 characters.
		assertHome(logIn(loginScreen(), "13800000001", "123456", true));
		assertEquals("1,张三,role_normal", userInfo().getData("user_uid") + "," + userInfo().getData("user_nickname")
				+ "," + userInfo().getData("user_role"));
		assertEquals(32, userInfo().getData("user_token").length());
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		Activity login = loginScreen();
		logIn(login, "13800000001", "wrong", false);
		// The toast text comes from the server's reply, so the test waits for it rather than
		// reading it at once.
		waitForToast("手机号或密码错误");
		assertNull(nextStarted(login));
	}

	@Test
	public void tenDigitPhoneIsRefusedBeforeSending() throws Exception {
		Activity login = loginScreen();
		logIn(login, "1380000000", "123456", false);
		// Read without waiting, so the ten-digit number must be refused synchronously by the
		// click; the empty token shows that nothing was saved.
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(login));
		assertEquals("", userInfo().getData("user_token"));
	}

	@Test
	public void guestLoginSavesGuestRoleAndClearsCategory() throws Exception {
		// A category is stored first, and the expected string ending in an empty cat_id shows that
		// guest login clears it.
		userInfo().addStringData("cat_id", "1");
		Activity login = loginScreen();
		TelephonyManager tm = (TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE);
		// Sets a device id only when the emulated phone reports none, so guest login always finds
		// one.
		if (tm.getDeviceId() == null) shadowOf(tm).setDeviceId("866000000000001");
		login.findViewById(R.id.tv_free_login).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(login)) != null);
		assertHome(next[0]);
		assertEquals("role_guest,游客,", userInfo().getData("user_role") + "," + userInfo().getData("user_nickname")
				+ "," + userInfo().getData("cat_id"));
		// Besides the local preferences, the server-side account row for the new uid is checked.
		assertEquals("2", Store.query(STORE, "SELECT reg_type FROM users WHERE uid=?", userInfo().getData("user_uid"))
				.get(0).get("reg_type"));
	}

	@Test
	public void qqLoginGoesThroughServerToHome() throws Exception {
		Activity login = loginScreen();
		// This login button must end on the home screen, and the server row for the saved uid must
		// hold the account's source and nickname, joined by a comma in SQL.
		login.findViewById(R.id.button6).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(login)) != null);
		assertHome(next[0]);
		assertEquals("QQ,QZone 用户", Store.query(STORE, "SELECT third_from||','||nickname n FROM users WHERE uid=?",
				userInfo().getData("user_uid")).get(0).get("n"));
	}

	@Test
	public void registerWithCodeFromSmsThenLogIn() throws Exception {
		// Takes the clock's last eight digits, zero-padded, so repeated runs against the shared
		// store use a fresh number; millis ending in 42 give 13900000042.
		String tel = String.format("139%08d", System.currentTimeMillis() % 100000000);
		Activity login = loginScreen();
		login.findViewById(R.id.title_name_textview).performClick();
		Activity reg = launch(nextStarted(login));
		type(reg, R.id.editText1, tel);
		type(reg, R.id.editText4, "王五");
		type(reg, R.id.editText2, "abc123");
		type(reg, R.id.editText3, "abc123");
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		reg.findViewById(R.id.btn_get_code).performClick();
		waitForToast("验证码已发送");
		// The code is embedded in other text, so the app has to pick the digit run out of the
		// message.
		SmsInbox.body = "您的验证码为" + code(tel, "reg") + "，请勿泄露。";
		// Fires the app's content observer so it reads the inbox and fills in the code field.
		context().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		EditText codeField = (EditText) reg.findViewById(R.id.edt_input_phone_code);
		waitFor(() -> codeField.getText().toString().equals(code(tel, "reg")));
		reg.findViewById(R.id.title_left_btn).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(reg)) != null);
		assertHome(next[0]);
		String uid = userInfo().getData("user_uid");
		assertEquals("王五," + tel + ",default.png", userInfo().getData("user_nickname") + "," + userInfo().getData("user_tel")
				+ "," + userInfo().getData("user_avatar_name"));
		// A freshly registered normal user is expected to lack FUNCTION_CHAKANJIEXI.
		assertFalse(UserRoleService.create(reg).checkAuthorityForAction("", UserRoleService.FUNCTION_CHAKANJIEXI));

		// Clearing the preferences forces a real login, whose uid must match the one that
		// registration saved.
		userInfo().clean();
		assertHome(logIn(loginScreen(), tel, "abc123", true));
		assertEquals(uid, userInfo().getData("user_uid"));
	}

	@Test
	public void askingForTheCodeTwiceThenLeavingLeavesNoSmsObserver() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.title_name_textview).performClick();
		Activity reg = launch(nextStarted(login));
		type(reg, R.id.editText1, "13900000009");
		Uri sms = Uri.parse("content://sms/");
		for (int i = 0; i < 2; i++) {
			// Reset so that the second wait sees a new toast rather than the text left by the
			// first request.
			ShadowToast.reset();
			reg.findViewById(R.id.btn_get_code).performClick();
			waitForToast("验证码已发送");
		}
		assertEquals(1, shadowOf(context().getContentResolver()).getContentObservers(sms).size());
		reg.findViewById(R.id.title_back_btn).performClick();
		// close runs pause, stop and destroy, and during these the screen must unregister its
		// observer.
		close(reg);
		assertEquals(0, shadowOf(context().getContentResolver()).getContentObservers(sms).size());
	}

	@Test
	public void findPasswordResetsItThenLogInWithNewOne() throws Exception {
		String tel = "13700000007";
		// Seeds an account straight into the server's users table with a known old password, so
		// find-password has an account to reset.
		Store.query(STORE, "INSERT INTO users(tel,password,nickname,reg_type) VALUES(?,'old111','赵六','1') RETURNING uid", tel);
		Activity login = loginScreen();
		login.findViewById(R.id.tv_forget_user_password).performClick();
		Activity find = launch(nextStarted(login));
		type(find, R.id.editText1, tel);
		find.findViewById(R.id.btn_get_code).performClick();
		waitForToast("验证码已发送");
		type(find, R.id.edt_input_phone_code, code(tel, "pwd"));
		type(find, R.id.editText2, "new222");
		type(find, R.id.editText3, "new222");
		find.findViewById(R.id.button1).performClick();
		// The screen finishing marks a successful reset; only after that is the toast checked.
		waitFor(find::isFinishing);
		assertEquals("密码已重置，请用新密码登录", ShadowToast.getTextOfLatestToast());

		// Logs in again on the first login screen, which is still open.
		assertHome(logIn(login, tel, "new222", true));
		assertEquals("赵六", userInfo().getData("user_nickname"));
	}

	@Test
	public void backTwiceExits() throws Exception {
		Activity login = loginScreen();
		// The first back press only warns with a toast and keeps the screen open.
		pressBack(login);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// Allows every permission but turns System.exit into an exception that carries the status,
		// so the test can assert exit 0 and keep running.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission p) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			pressBack(login);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so later tests run without it, whether or not the exit happened.
			System.setSecurityManager(null);
		}
		assertTrue(login.isFinishing());
	}

	/**
	 * Sends a full down and up pair through the decor view, the way a real key press reaches the
	 * activity.
	 */
	private static void pressBack(Activity a) {
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
