/*
 * Drives the home screen, category choice, category download, VIP centre and share through
 * Robolectric against the stub server data in Store. signIn logs in over Http and writes token,
 * uid, a role of the test's choosing and category 1/11 into the user preferences. It then runs
 * DownCategoryJob so the question bank is local before any screen opens. The tests follow launcher
 * to login to menu to home, check that a second download keeps user records and takes the role
 * from the server, and map every drawer row to its fragment or activity. They also cover refusals
 * for guests, help and report entry, and an unpaid VIP purchase.
 */
package ssyx.longlive.slidingmenuwangyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_category_updatelog_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_juan_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_user_record_dao;
import ssyx.longlive.slidingmenuwangyi.entity.LoginModel;
import ssyx.longlive.slidingmenuwangyi.fragment.GongXianBang_Fargment;
import ssyx.longlive.slidingmenuwangyi.fragment.MyCuoTi_Fargment;
import ssyx.longlive.slidingmenuwangyi.fragment.YaTiBang_Fargment;
import ssyx.longlive.slidingmenuwangyi.service.DownCategoryJob;
import ssyx.longlive.slidingmenuwangyi.service.DownCategoryService;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import stubserver.Store;

/** The home screen, the category choice and download, the VIP centre, share. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

	/** A user signed in with category 1/11 chosen and its bank downloaded. */
	private static void signIn(String tel) throws Exception {
		signIn(tel, "role_normal");
	}

	private static void signIn(String tel, String role) throws Exception {
		// The password is always 123456; the phone number alone selects the stub user.
		LoginModel m = LoginModel.json(new Http().doGet("http://www.studyapp.example/api/member/login?tel=" + tel + "&password=123456"));
		SharePreferenceUtil u = userInfo();
		u.addStringData("user_token", m.getToken());
		u.addStringData("user_uid", m.getUid());
		// The role comes from the caller, not the login reply, so tests can sign in the same stub
		// user as a guest or a normal member.
		u.addStringData("user_role", role);
		u.addStringData("cat_id", "1");
		u.addStringData("cat_name", "会计从业资格");
		u.addStringData("cat_id2", "11");
		u.addStringData("cat_name2", "会计基础");
		// executeDownload is called directly here, without the service that the menu screen
		// starts.
		new DownCategoryJob(context()).executeDownload();
	}

	private static void click(ListView l, int position) throws Exception {
		// Waits until the adapter exists and holds more than position items. Clicking earlier
		// would fail while the list is still empty.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > position);
		// The row view is built from the adapter, and position doubles as the row id.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	private static String items(ListView l) {
		StringBuilder sb = new StringBuilder();
		// Joins each adapter item's string form with single spaces, so a test can compare a whole
		// drawer against one string.
		for (int i = 0; i < l.getAdapter().getCount(); i++) sb.append(l.getAdapter().getItem(i)).append(' ');
		return sb.toString().trim();
	}

	/** The page that the home screen shows. */
	private static Object page(Activity home) {
		// The page is whatever support fragment currently sits in R.id.fragment_layout.
		return ((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
	}

	private static String started(Activity a) {
		return nextStarted(a).getComponent().getClassName();
	}

	@Test
	public void newUserLogsInChoosesCategoryAndGetsBank() throws Exception {
		// Nothing has logged in yet, so the first screen the launcher opens is expected to hand
		// off to LoginActivity.
		Activity home = launch(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
		Intent toLogin = nextStarted(home);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		Activity login = launch(toLogin);
		((EditText) login.findViewById(R.id.editText1)).setText("13800000001");
		((EditText) login.findViewById(R.id.editText2)).setText("123456");
		login.findViewById(R.id.title_left_btn).performClick();
		Intent[] next = new Intent[1];
		// Login finishes only after the server replies, so the test polls for the next started
		// intent. The lambda cannot assign a local, so a one-element array carries the intent out.
		waitFor(() -> (next[0] = nextStarted(login)) != null);
		Activity home2 = launch(next[0]);
		Intent toMenu = nextStarted(home2);
		assertEquals(MenuListViewActivity.class.getName(), toMenu.getComponent().getClassName());
		Activity menu = launch(toMenu);
		// Row 0 of the first list picks category 1 and row 0 of the second picks 11, as the
		// preference check below confirms.
		click((ListView) menu.findViewById(R.id.listView1), 0);
		click((ListView) menu.findViewById(R.id.listView2), 0);
		assertEquals("1,会计从业资格,11,会计基础", userInfo().getData("cat_id") + "," + userInfo().getData("cat_name") + ","
				+ userInfo().getData("cat_id2") + "," + userInfo().getData("cat_name2"));
		// Robolectric records a started service but does not run it, so the test builds
		// DownCategoryService with the captured intent and calls startCommand itself.
		Intent service = shadowOf(menu.getApplication()).getNextStartedService();
		Robolectric.buildService(DownCategoryService.class, service).create().startCommand(0, 1);
		// The download is finished once ACTION_CATETORY_CHANGE has been broadcast; only then are
		// the tables checked.
		waitFor(() -> shadowOf(menu.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> HomeActivity.ACTION_CATETORY_CHANGE.equals(i.getAction())));
		// Category 1/11 is expected to bring two papers into app_juan and to record a
		// later-than-zero update time.
		assertEquals(2, ((List<?>) new Tab_app_juan_dao().rawQuery("select * from app_juan", null)).size());
		assertTrue(Tab_app_category_updatelog_dao.newInstance().getCategoryUpdateLastTime("1", "11") > 0);

		Activity home3 = launch(nextStarted(menu));
		assertEquals("会计从业资格(会计基础)", ((TextView) home3.findViewById(R.id.title_cat_name_textview)).getText().toString());
		assertEquals("张三 学号:1", ((TextView) home3.findViewById(R.id.textView2)).getText() + " "
				+ ((TextView) home3.findViewById(R.id.textView13)).getText());
		assertNotNull(((ImageView) home3.findViewById(R.id.imageView_tou)).getDrawable());
	}

	@Test
	public void secondDownloadKeepsUserRecordsAndRoleFollowsServer() throws Exception {
		// The VIP expiry is in seconds, one day (86400) ahead. The finally block resets it to 0 so
		// user 2 is not a VIP for other tests.
		Store.markVip(STORE, "2", System.currentTimeMillis() / 1000 + 86400);
		try {
			signIn("13800000002");
			ContentValues cv = new ContentValues();
			cv.put("tid", 1);
			cv.put("uid", 2);
			cv.put("my_answer", "A");
			cv.put("is_true", 1);
			cv.put("juan_id", 1);
			// This answer row exists before the second download. The final assertion checks the
			// download left it in place.
			new Tab_app_user_record_dao().insert(cv);
			new DownCategoryJob(context()).executeDownload();
			// signIn wrote role_normal, so role_vip can only come from the second download's
			// server reply.
			waitFor(() -> "role_vip".equals(userInfo().getData("user_role")));
		} finally {
			Store.markVip(STORE, "2", 0);
		}
		assertEquals(1, ((List<?>) new Tab_app_user_record_dao().rawQuery("select * from app_user_record where tid=1", null)).size());
	}

	@Test
	public void drawersOpenTheirScreensAndShare() throws Exception {
		signIn("13800000001");
		Activity home = launch(new Intent(context(), HomeActivity.class));
		ListView left = (ListView) home.findViewById(R.id.menu_listView_l);
		ListView right = (ListView) home.findViewById(R.id.menu_listView_r);
		// Drawer labels in order. The click indices below refer to these positions: left 2 is
		// 真题练习, 4 is 押题榜 and 5 is 贡献榜.
		assertEquals("学霸榜 错题榜 真题练习 模块练习 押题榜 贡献榜", items(left));
		assertEquals("练习记录 我错的题 会员入口 分享 个人设置 我押的题 我贡献的题", items(right));
		click(left, 2);
		assertEquals("真题练习", ((TextView) home.findViewById(R.id.title_name_textview)).getText().toString());
		// The help button is hidden for 真题练习 but shown for 押题榜.
		assertEquals(View.GONE, home.findViewById(R.id.show_help_btn).getVisibility());
		click(left, 4);
		// Idling the main looper lets the fragment transaction commit before the page is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(home) instanceof YaTiBang_Fargment);
		assertEquals(View.VISIBLE, home.findViewById(R.id.show_help_btn).getVisibility());
		click(left, 5);
		shadowOf(Looper.getMainLooper()).idle();
		Object board = page(home);
		// A category change must replace the shown board with a new instance of the same fragment
		// type, not keep the old one.
		home.sendBroadcast(new Intent(HomeActivity.ACTION_CATETORY_CHANGE));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(board instanceof GongXianBang_Fargment && page(home) instanceof GongXianBang_Fargment && page(home) != board);
		assertEquals("贡献榜", ((TextView) home.findViewById(R.id.title_name_textview)).getText().toString());
		// Right drawer mapping: 5 opens TabYaTiActivity, 6 TabMySetActivity, 0 Ti_Report_Activity,
		// 2 VIP_Activity, 3 a share chooser, 1 the wrong-topics page and 4 user settings.
		click(right, 5);
		assertEquals(TabYaTiActivity.class.getName(), started(home));
		click(right, 6);
		assertEquals(TabMySetActivity.class.getName(), started(home));
		click(right, 0);
		assertEquals(Ti_Report_Activity.class.getName(), started(home));
		click(right, 2);
		assertEquals(VIP_Activity.class.getName(), started(home));
		click(right, 3);
		Intent share = nextStarted(home);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT, and that inner intent carries
		// share_message as its subject.
		assertEquals(home.getString(R.string.share_message),
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
		click(right, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Object wrongTopics = page(home);
		home.sendBroadcast(new Intent(HomeActivity.ACTION_CATETORY_CHANGE));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(home) instanceof MyCuoTi_Fargment && page(home) != wrongTopics);
		click(right, 4);
		assertEquals(UserSettingActivity.class.getName(), started(home));
		// Opening user settings also finishes the home screen.
		assertTrue(home.isFinishing());
		close(home);
		// Once home is closed, no receiver for ACTION_CATETORY_CHANGE may remain registered.
		assertTrue(shadowOf(home.getApplication()).getReceiversForIntent(new Intent(HomeActivity.ACTION_CATETORY_CHANGE)).isEmpty());
	}

	@Test
	public void guestAskingForMyWrongTopicsIsRemindedToLogIn() throws Exception {
		signIn("13800000001", "role_guest");
		Activity home = launch(new Intent(context(), HomeActivity.class));
		click((ListView) home.findViewById(R.id.menu_listView_r), 1);
		// A guest asking for 我错的题 gets the login reminder dialog instead of the page.
		assertEquals("请登陆.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The title is still the first board, 学霸榜, so the page did not change.
		assertEquals("学霸榜", ((TextView) home.findViewById(R.id.title_name_textview)).getText().toString());
	}

	@Test
	public void helpOnFirstBoardAndBackButtonWhenOpenedFromReport() throws Exception {
		signIn("13800000001");
		Activity home = launch(new Intent(context(), HomeActivity.class));
		home.findViewById(R.id.show_help_btn).performClick();
		// On the first board, the help dialog shows the xuebabang message.
		assertEquals(home.getString(R.string.help_messsage_xuebabang),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_mess)).getText().toString());
		// Opening from a report starts a separate 真题练习 screen. On that screen help and the left
		// drawer button are hidden, and the back button finishes it.
		HomeActivity.actionOpenZuotiByExeriseReport1(home, "1", "2014-06");
		Activity zhenti = launch(nextStarted(home));
		assertEquals("真题练习", ((TextView) zhenti.findViewById(R.id.title_name_textview)).getText().toString());
		assertEquals(View.GONE, zhenti.findViewById(R.id.show_help_btn).getVisibility());
		assertEquals(View.GONE, zhenti.findViewById(R.id.public_title_left_btn).getVisibility());
		zhenti.findViewById(R.id.title_back_btn).performClick();
		assertTrue(zhenti.isFinishing());
	}

	@Test
	public void vipPurchaseAnswersUnpaid() throws Exception {
		signIn("13800000001");
		Activity vip = launch(new Intent(context(), VIP_Activity.class));
		ListView plans = (ListView) vip.findViewById(R.id.listView1);
		click(plans, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The first plan row is the monthly one, 30 yuan for 30 days.
		assertEquals("月度会员  30元  30天内查看全部解析", plans.getAdapter().getItem(0));
		assertEquals("您还不是会员", ((TextView) vip.findViewById(R.id.textView1)).getText().toString());
		// The stub payment stays unpaid, so the screen shows the unpaid toast, the status says not
		// a member, and the stored role stays role_normal.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals("role_normal", userInfo().getData("user_role"));
	}
}
