/*
 * Drives the profile, settings, city, feedback, logout and update-service screens under
 * Robolectric, and checks their effects both in the stub server's Store and in the app's stored
 * user data. Before each test a new phone user is registered through the server's
 * code-then-register calls, and its fields are written into userInfo() the way a login would write
 * them. Every test therefore starts logged in with password 123456. Tests reach each screen by
 * tapping a view and launching the intent the previous screen started. They confirm results
 * through post() calls or direct Store SQL keyed by this test's uid. Helpers supply the side
 * channels some screens read: a gallery provider, a local answer bank, and a logout confirmation.
 */
package ssyx.longlive.slidingmenuwangyi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ssyx.longlive.slidingmenuwangyi.service.SelectUpdateService;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import stubserver.Store;

/** Settings, profile, city, feedback and the update check, through their screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {
	/**
	 * Both fields are set again by registerUser before each test, so Store queries and login calls
	 * touch only this test's user.
	 */
	private String tel, uid;

	/** Each test has its own freshly registered phone user (password 123456), logged in as LoginActivity stores it. */
	@Before
	public void registerUser() throws Exception {
		// Takes the low eight digits of nanoTime and zero-pads them. For example, a remainder of
		// 1234 gives "00001234" and the number 13900001234. Each run thus registers a new number
		// rather than reusing an earlier user's.
		tel = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		// Requesting a code makes the server record it in its codes table. The test reads the code
		// back from the Store and passes it to register, in place of an SMS.
		post("member/getCodereg", "tel", tel);
		Object code = Store.query(STORE, "SELECT code FROM codes WHERE tel=?", tel).get(0).get("code");
		// The register reply's data object carries the uid, token, nickname, tel, avatar and
		// avatar_name that are copied into userInfo below.
		JSONObject d = post("member/register", "tel", tel, "code", code, "password", "123456", "nickname", "新同学").getJSONObject("data");
		uid = d.getString("uid");
		// Each field is stored under user_ plus its name, so the server's uid lands in user_uid.
		for (String k : new String[] {"uid", "token", "nickname", "tel", "avatar"}) userInfo().addStringData("user_" + k, d.getString(k));
		userInfo().addStringData("user_avatar_name", d.getString("avatar_name"));
		// role_normal gives the logged-in behaviour; guestIsRemindedToLogIn overwrites it with
		// role_guest.
		userInfo().addStringData("user_role", "role_normal");
	}

	/**
	 * kv alternates names and values, so post("a", "tel", t) sends tel=t. String.valueOf lets
	 * non-string values such as the Store's code be passed. An odd-length kv throws
	 * ArrayIndexOutOfBoundsException at its last name.
	 */
	private static JSONObject post(String api, Object... kv) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) params.add(new BasicNameValuePair((String) kv[i], String.valueOf(kv[i + 1])));
		return JSONObject.fromObject(new Http().doPost(PublicFinals.WEB_IP + api, params));
	}

	/**
	 * Re-reads this user's row on every call, so assertions see what the server stored last;
	 * get(0) throws if no row has this uid.
	 */
	private Map<String, Object> user() throws Exception {
		return Store.query(STORE, "SELECT * FROM users WHERE uid=?", uid).get(0);
	}

	/** 个人设置 -> 个人信息, as the user taps it. */
	private static UserInformationActivity openInformation() throws Exception {
		// The settings screen's linear1 row starts the information screen, which is then launched
		// from the intent that row queued.
		Activity settings = launch(new Intent(context(), UserSettingActivity.class));
		settings.findViewById(R.id.linear1).performClick();
		return launch(nextStarted(settings));
	}

	/**
	 * T lets callers assign the screen without writing a cast; a wrong T fails at the call site
	 * with ClassCastException.
	 */
	private static <T extends Activity> T open(Activity from, int view) throws Exception {
		from.findViewById(view).performClick();
		return launch(nextStarted(from));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The row view is built through the adapter, so the item click gets a real view and its id
	 * argument equals position.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void nicknameChangeReachesServerAndUserInfo() throws Exception {
		final Activity nick = open(openInformation(), R.id.linear2);
		type(nick, R.id.editText1, "王小明");
		nick.findViewById(R.id.button1).performClick();
		// Finishing shows that the server accepted the change; only then are the server row and
		// userInfo compared.
		waitFor(nick::isFinishing);
		assertEquals("王小明", user().get("nickname"));
		assertEquals("王小明", userInfo().getData("user_nickname"));
	}

	@Test
	public void passwordChangeNeedsTheOldPassword() throws Exception {
		final Activity pass = open(openInformation(), R.id.linear3);
		// The first submit gives a wrong old password and must produce the toast while the screen
		// stays open. The second uses the real 123456 and must finish.
		type(pass, R.id.editText1, "000000");
		type(pass, R.id.editText2, "654321");
		type(pass, R.id.editText3, "654321");
		pass.findViewById(R.id.button1).performClick();
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(pass, R.id.editText1, "123456");
		pass.findViewById(R.id.button1).performClick();
		waitFor(pass::isFinishing);
		// Both logins prove the server switched passwords: the new one returns HTTP_200 and the
		// old one returns status 400.
		assertEquals(PublicFinals.HTTP_200, post("member/login", "tel", tel, "password", "654321").getInt("status"));
		assertEquals(400, post("member/login", "tel", tel, "password", "123456").getInt("status"));
	}

	@Test
	public void noteIsSavedAndShownOnReturn() throws Exception {
		// Built through a controller rather than launch so that this same instance can later be
		// cycled through its lifecycle.
		ActivityController<UserInformationActivity> info = Robolectric.buildActivity(UserInformationActivity.class).setup();
		final Activity note = open(info.get(), R.id.linear_note);
		type(note, R.id.editText1, "喜欢做真题");
		note.findViewById(R.id.button1).performClick();
		waitFor(note::isFinishing);
		assertEquals("喜欢做真题", user().get("note"));
		// The return from the note screen is replayed as pause, stop, restart, start and resume;
		// after that the summary view must show the saved note.
		info.pause().stop().restart().start().resume();
		assertEquals("喜欢做真题", ((TextView) info.get().findViewById(R.id.tv_jianjie)).getText().toString());
	}

	/** The gallery's answer to the picked image's uri: the file path in MediaStore's DATA column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; the test sets path
		 * before the screen queries it.
		 */
		static String path;
		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the uri, selection and order and returns one row holding path. addRow throws if
		 * cols asks for any number of columns other than one.
		 */
		@Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] {path});
			return c;
		}
		@Override public String getType(Uri u) { return "image/jpeg"; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void galleryAvatarIsUploadedDownloadedAndShown() throws Exception {
		// A real 200x100 JPEG is written under external storage so the app can decode it from the
		// path the provider returns. Its width of 200 is what later checks recognise it by.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
		photo.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.path = photo.getPath();
		Robolectric.setupContentProvider(Gallery.class, "gallery");

		UserInformationActivity info = openInformation();
		final ImageView avatar = (ImageView) info.findViewById(R.id.imageView1);
		info.findViewById(R.id.linear1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从手机相册选择
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick request is answered directly with the gallery uri, as if a photo had been
		// chosen.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
		// A width of 200 tells the picked photo apart from whatever the view showed before, and it
		// can only appear after the upload and download.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 200);

		String path = (String) user().get("avatar");
		// The server's avatar path must end in the name the app saved as user_avatar_name. The
		// app's copy under SD_PATH/mm must also be byte-identical to the server's stored file.
		assertEquals(path.substring(path.lastIndexOf('/') + 1), userInfo().getData("user_avatar_name"));
		byte[] stored = (byte[]) Store.query(STORE, "SELECT data FROM files WHERE path=?", path).get(0).get("data");
		assertArrayEquals(stored, Files.readAllBytes(new File(PublicFinals.SD_PATH + "/mm/" + userInfo().getData("user_avatar_name")).toPath()));

		// Tapping the avatar on a newly opened information screen opens the large view, which must
		// show the same 200-wide image.
		Activity big = open(openInformation(), R.id.imageView1);
		assertEquals(200, ((BitmapDrawable) ((ImageView) big.findViewById(R.id.iv_bigtou)).getDrawable()).getBitmap().getWidth());
	}

	/** 头像 -> 拍照, with the camera's answer. */
	private static void takePhoto(Activity info, Intent answer) {
		info.findViewById(R.id.linear1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		// The camera request that the 拍照 item started is answered with answer as its result data.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
	}

	@Test
	public void avatarThatCannotBeReadClosesTheLoadingDialog() throws Exception {
		UserInformationActivity info = openInformation();
		takePhoto(info, new Intent()); // the camera answers without a picture
		assertEquals("读取头像图片失败", ShadowToast.getTextOfLatestToast());
		// The loading dialog must be dismissed on this failure path too, not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the picture cannot be saved for the upload: a file stands where its folder goes
		new File(Environment.getExternalStorageDirectory(), "m").createNewFile();
		// Clearing toasts means the wait below can only be satisfied by a new failure toast, not
		// by the one left from the first attempt.
		ShadowToast.reset();
		// This answer does carry a 20x20 bitmap in its data extra, so reading succeeds and the
		// failure can only come from saving it.
		takePhoto(info, new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "读取头像图片失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * allowLocation picks which button of the location question is pressed. The controller is
	 * returned so callers can drive the screen's lifecycle later.
	 */
	private static ActivityController<ChooseCityActivity> openCity(boolean allowLocation) throws Exception {
		Activity info = openInformation();
		info.findViewById(R.id.linear_city).performClick();
		ActivityController<ChooseCityActivity> ctl = Robolectric.buildActivity(ChooseCityActivity.class, nextStarted(info)).setup();
		final ChooseCityActivity city = ctl.get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(allowLocation ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE).performClick(); // 允许 / 不允许
		// Callers need the province list filled, so the method returns only once that list has an
		// adapter.
		waitFor(() -> ((ListView) city.findViewById(R.id.listView1)).getAdapter() != null);
		return ctl;
	}

	@Test
	public void provinceThenCitySavesBothAndTellsServer() throws Exception {
		final ChooseCityActivity city = openCity(false).get();
		click((ListView) city.findViewById(R.id.listView1), 4); // 广东省
		final ListView cities = (ListView) city.findViewById(R.id.listView2);
		waitFor(() -> cities.getAdapter() != null);
		// Picking a city finishes the screen at once and stores the province-plus-city name
		// locally. The server's cid is checked only after a wait, and pid is checked once cid
		// matches.
		click(cities, 1);
		assertTrue(city.isFinishing());
		assertEquals("广东省深圳市", userInfo().getData("user_city"));
		waitFor(() -> "52".equals(String.valueOf(user().get("cid"))));
		assertEquals("5", String.valueOf(user().get("pid")));
	}

	@Test
	public void municipalitySavesWithoutCity() throws Exception {
		ChooseCityActivity city = openCity(false).get();
		click((ListView) city.findViewById(R.id.listView1), 0); // 北京市
		// A municipality finishes the screen on the province tap itself with no city list; the
		// server row gets cid 0.
		assertTrue(city.isFinishing());
		assertEquals("北京市", userInfo().getData("user_city"));
		waitFor(() -> "1".equals(String.valueOf(user().get("pid"))) && "0".equals(String.valueOf(user().get("cid"))));
	}

	@Test
	public void currentPositionComesFromLocationManager() throws Exception {
		// Enables the network provider and gives it a last known location, so the my-position tap
		// can resolve a city from that location.
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(30.25);
		here.setLongitude(120.17);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		// true presses the allow button of the location question.
		ActivityController<ChooseCityActivity> ctl = openCity(true);
		final ChooseCityActivity city = ctl.get();
		city.findViewById(R.id.tv_myposition).performClick();
		waitFor(city::isFinishing);
		assertEquals("浙江省杭州市", userInfo().getData("user_city"));
		assertEquals("71", String.valueOf(user().get("cid")));
		// Tearing the screen down must remove every location listener it registered; a leftover
		// listener would outlive the screen.
		ctl.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void writtenFeedbackReachesServer() throws Exception {
		Activity settings = launch(new Intent(context(), UserSettingActivity.class));
		Activity feedback = open(settings, R.id.xi_linear3);
		// An empty suggestion is refused with a toast, and the screen stays usable for the next
		// try.
		feedback.findViewById(R.id.button1).performClick();
		assertEquals("反馈意见不能为空", ShadowToast.getTextOfLatestToast());
		feedback.findViewById(R.id.tv_jianyi).performClick();
		type(feedback, R.id.editText1, "希望增加夜间模式");
		feedback.findViewById(R.id.button1).performClick();
		waitFor(() -> context().getString(R.string.send_feedback_success).equals(ShadowToast.getTextOfLatestToast()));
		// The stored suggestion row must hold the typed text with type 2.
		Map<String, Object> s = Store.query(STORE, "SELECT * FROM suggest WHERE uid=?", uid).get(0);
		assertEquals("希望增加夜间模式", s.get("content"));
		assertEquals("2", s.get("type"));
	}

	@Test
	public void voiceFeedbackUploadsTheRecording() throws Exception {
		Activity feedback = open(launch(new Intent(context(), SystemSetUserActivity.class)), R.id.iv_tovoice);
		ImageView mic = (ImageView) feedback.findViewById(R.id.iv_myvoice);
		File recording = new File(PublicFinals.SD_PATH + "/mm/myvoice.amr");
		// released while offline: nothing is sent, and the next press records afresh
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so connectivity can be restored after the offline
		// press-and-release.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("没有网络，无法提交建议", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		// A stale file is left at the recording path; the next press must delete it, as the
		// assertion below checks.
		Files.write(recording.toPath(), "stale".getBytes("UTF-8"));
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(recording.exists());
		// Robolectric's MediaRecorder writes nothing: these bytes stand for what the microphone recorded
		byte[] amr = "#!AMR\n recorded".getBytes("UTF-8");
		Files.write(recording.toPath(), amr);
		// Releasing while online uploads the file. The suggest row then names a stored file whose
		// bytes must equal amr.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> "提交成功，我们会尽快处理您反馈的问题".equals(ShadowToast.getTextOfLatestToast()));
		Object voice = Store.query(STORE, "SELECT voice FROM suggest WHERE uid=?", uid).get(0).get("voice");
		assertArrayEquals(amr, (byte[]) Store.query(STORE, "SELECT data FROM files WHERE path=?", voice).get(0).get("data"));
	}

	/** A bank holding one unsent paper answer (topic 2) and one unsent chapter answer (topic 4) of this user. */
	private File unsentAnswers() {
		// Creates the bank at the path the app reads, with only the two answer tables. uid is
		// bound as a parameter so both rows belong to this test's user.
		File bank = new File(PublicFinals.SD_PATH + "/mm/sixty.db3");
		bank.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(bank.getPath(), null);
		db.execSQL("CREATE TABLE app_user_record(rid INTEGER, tid INTEGER, uid INTEGER, juan_id INTEGER, my_answer TEXT, is_true INTEGER, score TEXT, updatetime INTEGER, isupload INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE app_user_record_module(rid INTEGER, tid INTEGER, uid INTEGER, book_id INTEGER, charpter_id INTEGER, my_answer TEXT, is_true INTEGER, score TEXT, updatetime INTEGER, isupload INTEGER DEFAULT 0)");
		// Paper row: tid 2, juan_id 1, answer B, is_true 1. Chapter row: tid 4, book 1, chapter 2,
		// answer A, is_true 0. Both rows start with isupload 0.
		db.execSQL("INSERT INTO app_user_record VALUES (1, 2, ?, 1, 'B', 1, '1', 1400000000, 0)", new Object[] {uid});
		db.execSQL("INSERT INTO app_user_record_module VALUES (1, 4, ?, 1, 2, 'A', 0, '0', 1400000000, 0)", new Object[] {uid});
		db.close();
		return bank;
	}

	/** The isupload flags of the bank's paper and chapter answers. */
	private static String uploadFlags(File bank) {
		StringBuilder flags = new StringBuilder();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bank.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Flags are appended in the order rows come back, with the paper table first in the query.
		// Two uploaded rows therefore read "11" and two unsent rows "00".
		try (Cursor c = db.rawQuery("SELECT isupload FROM app_user_record UNION ALL SELECT isupload FROM app_user_record_module", null)) {
			while (c.moveToNext()) flags.append(c.getInt(0));
		}
		db.close();
		return flags.toString();
	}

	/** 退出账号, confirmed with 确定. */
	private static void confirmLogout(Activity settings) {
		settings.findViewById(R.id.lineaExit).performClick();
		// The exit row opens only the confirmation dialog and starts no screen by itself.
		assertNull(nextStarted(settings));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // 确定
		// Idling the main looper runs the work that the confirm click posted, including the start
		// of the login screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the upload task that logging out starts has ended. */
	private static void uploadEnded() throws InterruptedException {
		CountDownLatch ended = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown); // runs after the upload task
		// AsyncTask's serial executor runs one task at a time in submission order, so the latch
		// opens only after the earlier upload task ends. The wait is bounded at 20 seconds.
		assertTrue(ended.await(20, TimeUnit.SECONDS));
	}

	@Test
	public void logoutUploadsUnsentAnswersThenOpensLogin() throws Exception {
		File bank = unsentAnswers();
		Activity settings = launch(new Intent(context(), UserSettingActivity.class));
		// A logged-in user sees the exit label; guestIsRemindedToLogIn checks the guest's label.
		assertEquals("退出账号", ((TextView) settings.findViewById(R.id.tv_tuichu)).getText().toString());
		confirmLogout(settings);
		assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		assertTrue(settings.isFinishing());
		uploadEnded();
		// The server must hold both answers: the paper answer as kind z and the chapter answer as
		// kind m. Both local rows must then be flagged as uploaded.
		assertEquals(2, Store.query(STORE, "SELECT * FROM answer WHERE uid=?", uid).size());
		assertEquals("B", Store.query(STORE, "SELECT my_answer FROM answer WHERE uid=? AND kind='z' AND tid=2", uid).get(0).get("my_answer"));
		assertEquals("0", Store.query(STORE, "SELECT is_true FROM answer WHERE uid=? AND kind='m' AND tid=4", uid).get(0).get("is_true"));
		assertEquals("11", uploadFlags(bank));
	}

	@Test
	public void logoutWithoutServerKeepsAnswersUnsent() throws Exception {
		File bank = unsentAnswers();
		Activity settings = launch(new Intent(context(), UserSettingActivity.class));
		// The server is stopped after the screen opens, so the upload at logout fails and both
		// flags stay 0.
		stopServer();
		confirmLogout(settings);
		uploadEnded();
		assertEquals("00", uploadFlags(bank));
	}

	@Test
	public void guestIsRemindedToLogIn() throws Exception {
		// Set before launching, so the screen starts in guest mode: its linear1 row then shows a
		// login reminder instead of opening a screen.
		userInfo().addStringData("user_role", "role_guest");
		Activity settings = launch(new Intent(context(), UserSettingActivity.class));
		assertEquals("马上登陆", ((TextView) settings.findViewById(R.id.tv_tuichu)).getText().toString());
		settings.findViewById(R.id.linear1).performClick();
		assertNull(nextStarted(settings));
		assertEquals("请登陆.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void settingsLinksOpenTheirScreensAndRateNeedsAMarket() throws Exception {
		Activity settings = launch(new Intent(context(), UserSettingActivity.class));
		// links and screens are parallel arrays: the i-th row must start the i-th activity.
		int[] links = {R.id.xi_linear2, R.id.ll_zhinan, R.id.xi_linear4, R.id.xi_linear3, R.id.lineachangezhi};
		Class<?>[] screens = {SystemAboutActivity.class, SystemXinshouActivity.class, CleDataActivity.class, SystemSetUserActivity.class,
				MenuListViewActivity.class};
		for (int i = 0; i < links.length; i++) {
			settings.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(settings).getComponent().getClassName());
		}
		settings.findViewById(R.id.xi_linear5).performClick();
		// With activity checks off, the rate row's market intent is simply recorded as started.
		assertEquals("market://details?id=" + context().getPackageName(), nextStarted(settings).getDataString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no market app installed
		settings.findViewById(R.id.xi_linear5).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("你的手机没有安装相关的应用市场"));
	}

	@Test
	public void systemScreens() throws Exception {
		Activity system = launch(new Intent(context(), SystemSettingActivity.class));
		Activity about = open(system, R.id.linear2);
		assertEquals("当前版本:v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		// Seeds a usage time and an empty bank file so the clear has something to remove. After
		// confirming, the usage time reads empty and the whole mm folder is gone.
		userInfo().addStringData("app_usetime", "120");
		File cached = new File(PublicFinals.SD_PATH + "/mm/sixty.db3");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		Activity clear = open(system, R.id.linear4);
		clear.findViewById(R.id.cl_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已清空本地缓存数据。", ShadowToast.getTextOfLatestToast());
		assertEquals("", userInfo().getData("app_usetime"));
		assertFalse(cached.getParentFile().exists());

		Activity phone = launch(new Intent(context(), SetPhoneNumActivity.class));
		// The first submit has mismatched new and repeat numbers and is refused. Once they match,
		// the screen reports that there is no endpoint for the change.
		type(phone, R.id.editText1, tel);
		type(phone, R.id.editText2, "13900000000");
		type(phone, R.id.editText3, "13900000001");
		phone.findViewById(R.id.button1).performClick();
		assertEquals("“新手机号”要与“重复手机号”一致", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.editText3, "13900000000");
		phone.findViewById(R.id.button1).performClick();
		assertEquals("没有“修改手机号的接口”", ShadowToast.getTextOfLatestToast());

		// ExitAppActivity finishes itself while it is being launched.
		assertTrue(launch(new Intent(context(), ExitAppActivity.class)).isFinishing());
	}

	@Test
	public void updateServiceAsksEveryUpdateTime() throws Exception {
		// A category must be stored before the service starts. The test expects one start to log
		// six server replies under the tag 返回的json, each with status HTTP_200.
		userInfo().addStringData("cat_id", "1");
		userInfo().addStringData("cat_id2", "11");
		Robolectric.buildService(SelectUpdateService.class).create().startCommand(0, 1);
		waitFor(() -> ShadowLog.getLogsForTag("返回的json").size() == 6);
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("返回的json")) {
			JSONObject r = JSONObject.fromObject(l.msg);
			assertEquals(PublicFinals.HTTP_200, r.getInt("status"));
		}
	}
}
