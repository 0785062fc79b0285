/*
 * Tests the four board screens of HomeActivity against the server. Answers and supports are posted
 * straight through Http, as the app does. Then the home screen is launched, the test waits for the
 * board fragment in fragment_layout, and rows are found by their visible text. All tests share one
 * server store, so users get time-based phone numbers and nicknames, and rows are looked up by
 * text rather than fixed position.
 */
package ssyx.longlive.slidingmenuwangyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ssyx.longlive.slidingmenuwangyi.entity.JuanCache;
import ssyx.longlive.slidingmenuwangyi.entity.MyCuoTICache;
import ssyx.longlive.slidingmenuwangyi.entity.SelectTopicModel;
import ssyx.longlive.slidingmenuwangyi.fragment.CuoTiBang_Fargment;
import ssyx.longlive.slidingmenuwangyi.fragment.MyCuoTi_Fargment;
import ssyx.longlive.slidingmenuwangyi.fragment.XueBa_Fragment;
import ssyx.longlive.slidingmenuwangyi.fragment.YaTiBang_Fargment;
import ssyx.longlive.slidingmenuwangyi.service.DownCategoryJob;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import stubserver.Store;

/** The boards 学霸榜, 错题榜, 押题榜 and 我错的题, computed by the server from stored answers. */
@RunWith(RobolectricTestRunner.class)
public class BoardsTest extends AppTestBase {
	/**
	 * Question texts of topic ids 5 and 6, used to find their rows on the boards.
	 */
	private static final String Q5 = "会计科目是对（ ）的具体内容进行分类核算的项目。", Q6 = "下列属于所有者权益的有（ ）。";

	/** Posts to the server the way the app does (category 1/11), e.g. update/submitAnswer as ExerciseRecordService. */
	private static String post(String api, String token, String... kv) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		// kv is read as name and value pairs; an odd count, such as three strings, throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < kv.length; i += 2) p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		// The category ids and token go in the query string and the pairs in the form body; an
		// empty token is sent as token=.
		return new Http().doPost(PublicFinals.WEB_IP + api + "?cat_id=1&cat_id_2=11&token=" + token, p);
	}

	private static void answer(String token, String tid, boolean right) throws Exception {
		// is_true is sent as 1 for a right answer and 2 for a wrong one, with answer A and score 0
		// each time.
		post("update/submitAnswer", token, "tid", tid, "my_answer", "A", "is_true", right ? "1" : "2", "score", "0");
	}

	/** A new user on the server (the tests share its store), logged in on the device with category 1/11. */
	private static String newUser(String nickname) throws Exception {
		// Uses the last eight digits of nanoTime, zero-padded, so a remainder of 42 gives
		// 13900000042; a fresh number avoids clashing with users already in the shared store.
		String tel = String.format("139%08d", System.nanoTime() % 100000000);
		post("member/getCodereg", "", "tel", tel);
		// The registration code is read straight from the store rather than from an SMS.
		Object code = Store.query(STORE, "SELECT code FROM codes WHERE tel=?", tel).get(0).get("code");
		// The token from register's data object becomes the device's login, stored together with
		// the role and the category pairs that the boards send.
		String token = JSONObject.fromObject(post("member/register", "", "tel", tel, "code", code.toString(), "password", "123456",
				"nickname", nickname)).getJSONObject("data").getString("token");
		userInfo().addStringData("user_token", token);
		userInfo().addStringData("user_role", "role_normal");
		userInfo().addStringData("cat_id", "1");
		userInfo().addStringData("cat_name", "会计从业资格");
		userInfo().addStringData("cat_id2", "11");
		userInfo().addStringData("cat_name2", "会计基础");
		return token;
	}

	private static String userWithBank() throws Exception {
		String token = newUser("用户" + System.nanoTime() % 10000);
		// Downloads the question bank synchronously on the test thread, so board clicks can open
		// topics from it.
		new DownCategoryJob(context()).executeDownload();
		return token;
	}

	private static FragmentActivity home(int index) throws Exception {
		// The index extra selects the board HomeActivity opens first; here 0 leads to
		// XueBa_Fragment and 2 to YaTiBang_Fargment.
		return launch(new Intent(context(), HomeActivity.class).putExtra("index", index));
	}

	private static void click(ListView l, int position) {
		// Builds a fresh row view for the click and passes position as both the position and the
		// id.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	/** The board now in HomeActivity's fragment_layout, once it is of class c and has its list from the server. */
	private static ListView board(FragmentActivity home, Class<?> c) throws Exception {
		// Waits until the fragment has the wanted class and its list has an adapter, which marks
		// that the server's list has arrived.
		waitFor(() -> {
			Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
			return c.isInstance(f) && ((ListView) f.getView().findViewById(R.id.listView1)).getAdapter() != null;
		});
		return (ListView) home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView().findViewById(R.id.listView1);
	}

	/** The first row showing text, or -1. */
	private static int row(ListView l, String text) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Each row is inflated anew and its visible texts are searched, one line per TextView.
			if (texts(l.getAdapter().getView(i, null, l)).contains(text)) return i;
		}
		return -1;
	}

	private static String rowText(ListView l, int i) {
		return texts(l.getAdapter().getView(i, null, l));
	}

	@Test
	public void xueBaBangRanksStudentsByRightAnswers() throws Exception {
		// A time suffix on the nicknames keeps rows from earlier runs in the shared store from
		// matching.
		String a = "学霸甲" + System.nanoTime() % 10000, b = "学霸乙" + System.nanoTime() % 10000;
		String ta = newUser(a), tb = newUser(b);
		// User a answers topics 1 to 5 right and 6 wrong, while b answers all six right: 5 and 6
		// points, so b must rank above a.
		for (int tid = 1; tid <= 6; tid++) {
			answer(ta, "" + tid, tid < 6);
			answer(tb, "" + tid, true);
		}
		ListView l = board(home(0), XueBa_Fragment.class);
		int ia = row(l, a), ib = row(l, b);
		assertTrue(ib >= 0 && ib < ia);
		assertTrue(rowText(l, ia).contains("5分"));
		// Row text is rank, nickname and score on separate lines, where rank is the row index plus
		// one.
		assertTrue(rowText(l, ib).contains((ib + 1) + "\n" + b + "\n6分"));
	}

	@Test
	public void cuoTiBangOpensAMissedTopicForPractice() throws Exception {
		answer(userWithBank(), "6", false);
		FragmentActivity home = home(0);
		// Item 1 of the left menu switches the home screen to the 错题榜 board.
		click((ListView) home.findViewById(R.id.menu_listView_l), 1);
		ListView l = board(home, CuoTiBang_Fargment.class);
		int i = row(l, Q6);
		// (?s) lets the pattern span line breaks: a rank, the question, then the wrong-answer
		// count.
		assertTrue(rowText(l, i).matches("(?s)\\d+\n" + Q6 + "\n错\\d+次\n"));
		click(l, i);
		Intent in = nextStarted(home);
		assertEquals(ZuoTi_Cache_Activity.class.getName(), in.getComponent().getClassName());
		SelectTopicModel st = (SelectTopicModel) in.getBundleExtra("bundle").get("st_info");
		// The selected adapter index maps back to tid 6 through JuanCache.
		assertEquals("6", JuanCache.geTidFromPostion(st.select_ada_index));
		Activity zuoti = launch(in);
		// The practice pager must open at the same position the row had on the board.
		assertEquals(i, ((ViewPager) zuoti.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void yaTiBangOpensASupportedTopic() throws Exception {
		post("update/support", userWithBank(), "tid", "5");
		// The expected count is read from the store, since other tests may also have supported
		// topic 5.
		String times = "被押" + Store.query(STORE, "SELECT count(*) n FROM support WHERE kind='z' AND tid=5").get(0).get("n") + "次";
		FragmentActivity home = home(2);
		ListView l = board(home, YaTiBang_Fargment.class);
		int i = row(l, Q5);
		assertTrue(rowText(l, i).contains(times));
		click(l, i);
		Intent in = nextStarted(home);
		assertEquals(ZuoYatibangTi_Cache_Activity.class.getName(), in.getComponent().getClassName());
		ZuoYatibangTi_Cache_Activity page = launch(in);
		// The detail page's subtitle for the same index must show the same count.
		assertTrue(page.subTitle3ByIndex(i).contains(times));
		View share = page.findViewById(R.id.ll_share);
		// The share control is identified by its parent's texts ending in 分享.
		assertTrue(texts((View) share.getParent()).endsWith("分享\n"));
		share.performClick();
		// Sharing must open the system chooser rather than a particular app.
		assertEquals(Intent.ACTION_CHOOSER, nextStarted(page).getAction());
	}

	@Test
	public void myCuoTiListsTheUsersWrongTopicUntilRemoved() throws Exception {
		answer(userWithBank(), "6", false);
		FragmentActivity home = home(0);
		click((ListView) home.findViewById(R.id.menu_listView_r), 1);
		ListView l = board(home, MyCuoTi_Fargment.class);
		// A new user has exactly one wrong topic, the one just answered.
		assertEquals(1, l.getAdapter().getCount());
		assertTrue(rowText(l, 0).contains(Q6));
		click(l, 0);
		assertEquals(ZuoMyCuoti_Cache_Activity.class.getName(), nextStarted(home).getComponent().getClassName());
		// Opening the row must fill MyCuoTICache, whose first entry is tid 6.
		assertEquals("6", MyCuoTICache.getCacheDatas().get(0).getTid());
		l.getAdapter().getView(0, null, l).findViewById(R.id.bt_cancel_mycuo).performClick();
		// The board is looked up again on each poll, in case the fragment is replaced while it
		// reloads.
		waitFor(() -> board(home, MyCuoTi_Fargment.class).getAdapter().getCount() == 0);
	}

	@Test
	public void guestIsStoppedBeforeMyCuoTi() throws Exception {
		newUser("游客");
		userInfo().addStringData("user_role", "role_guest");
		FragmentActivity home = home(0);
		click((ListView) home.findViewById(R.id.menu_listView_r), 1);
		// A guest gets a login prompt, and the home screen keeps its first board.
		assertEquals("请登陆.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof XueBa_Fragment);
	}

	@Test
	public void boardShowsTheServersRefusal() throws Exception {
		newUser("过期");
		// A token the server refuses must make the board show the server's message as a toast.
		userInfo().addStringData("user_token", "expired");
		home(0);
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}
}
