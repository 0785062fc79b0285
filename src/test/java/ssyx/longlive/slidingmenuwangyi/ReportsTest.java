/*
 * Exercises the practice-report screen for papers and chapters. A fixed account is logged in
 * against the stub server, its bank is downloaded with DownCategoryJob, and two unsent answers are
 * written into a local answer table. The report screen is opened from the home screen's right
 * drawer. Choosing an item uploads those answers and shows the server's report, clearing empties
 * the report, and the continue button starts a filtered practice intent. Further tests cover a
 * failed upload leaving the answers unsent, switching between the paper and chapter fragments, and
 * the redirect when no category is stored.
 */
package ssyx.longlive.slidingmenuwangyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Arrays;

import net.sf.json.JSONObject;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ssyx.longlive.slidingmenuwangyi.dao.TableBase;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_user_record_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_user_record_module_dao;
import ssyx.longlive.slidingmenuwangyi.fragment.Mokaui_Report_Fragment;
import ssyx.longlive.slidingmenuwangyi.fragment.ZhenTi_Report_Fragment;
import ssyx.longlive.slidingmenuwangyi.service.DownCategoryJob;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import stubserver.Store;

/** Practice reports (练习记录) of papers and chapters, computed by the server from the user's answers. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTestBase {

	/** A logged-in user of category (1, 11) with its downloaded bank, who answered topics 1 (right) and 2 (wrong). */
	private static void answeredTwo(TableBase dao, String key) throws Exception {
		// Logs in through URL_Login and stores the token and uid where the screens read them. The
		// category is stored before the download that follows.
		JSONObject d = JSONObject.fromObject(new Http().doPost(PublicFinals.URL_Login, Arrays.asList(
				new BasicNameValuePair("tel", "13800000002"), new BasicNameValuePair("password", "123456")))).getJSONObject("data");
		userInfo().addStringData("user_token", d.getString("token"));
		userInfo().addStringData("user_uid", d.getString("uid"));
		userInfo().addStringData("cat_id", "1");
		userInfo().addStringData("cat_id2", "11");
		new DownCategoryJob(context()).executeDownload();
		answerTwo(dao, key);
	}

	/** The logged-in user's unsent answers to topics 1 (right) and 2 (wrong), of paper or chapter 1. */
	private static void answerTwo(TableBase dao, String key) {
		// key is the paper or chapter column, set to 1 on both rows. tid 1 gets is_true "1" and
		// tid 2 gets "2", giving one right and one wrong answer. Both rows have isupload 0, so
		// both are due for upload.
		for (int tid = 1; tid <= 2; tid++) {
			ContentValues cv = new ContentValues();
			cv.put("tid", tid);
			cv.put("uid", userInfo().getData("user_uid"));
			cv.put(key, 1);
			cv.put("is_true", tid == 1 ? "1" : "2");
			cv.put("isupload", 0);
			dao.insert(cv);
		}
		dao.Release();
	}

	/** The report screen as the home screen's right drawer opens it. */
	private static FragmentActivity fromDrawer() throws Exception {
		Activity home = launch(new Intent(context(), HomeActivity.class));
		ListView right = (ListView) home.findViewById(R.id.menu_listView_r);
		// Row 0 of the right drawer starts the report screen.
		right.performItemClick(right.getAdapter().getView(0, null, right), 0, 0);
		return launch(nextStarted(home));
	}

	/** Chooses the only practised item (twice: nothing new the second time), then clears; returns the reopening intent. */
	private static Intent generateListClear(FragmentActivity a, String name) throws Exception {
		ListView items = (ListView) a.findViewById(R.id.listView1);
		ListView reports = (ListView) a.findViewById(R.id.lv_treport_time);
		assertEquals(1, items.getAdapter().getCount());
		assertEquals(name, items.getAdapter().getItem(0));
		// A one-element array lets the lambda read the adapter last seen while the loop replaces
		// it.
		ListAdapter[] seen = { null };
		for (int i = 0; i < 2; i++) {
			// Each choice installs a new adapter, which the wait detects. Both passes must show
			// one row ending in 2, 1 and 50, so the second choice does not count the answers
			// twice.
			items.performItemClick(null, 0, 0);
			waitFor(() -> reports.getAdapter() != seen[0]);
			seen[0] = reports.getAdapter();
			assertEquals(1, seen[0].getCount());
			assertTrue(texts(seen[0].getView(0, null, reports)).endsWith("\n2\n1\n50\n"));
		}
		// Clearing must install an empty adapter. The continue button then starts the intent
		// returned to the caller.
		a.findViewById(R.id.cl_btn).performClick();
		waitFor(() -> reports.getAdapter() != seen[0]);
		assertEquals(0, reports.getAdapter().getCount());
		a.findViewById(R.id.bt_jixv).performClick();
		return nextStarted(a);
	}

	@Test
	public void paperReportFromOwnAnswers() throws Exception {
		answeredTwo(new Tab_app_user_record_dao(), "juan_id");
		// an earlier upload (at logout) stored the answer itself; a report's upload carries only tid and is_true
		Store.query(STORE, "INSERT OR REPLACE INTO answer(uid,tid,kind,my_answer,score,is_true) VALUES(2,1,'z','A','2','1') RETURNING rid");
		Intent open = generateListClear(fromDrawer(), "2014年上半年会计基础真题");
		// The earlier answer A and score 2 must survive the report's upload unchanged.
		assertEquals("A,2", Store.query(STORE, "SELECT my_answer||','||score v FROM answer WHERE uid=2 AND tid=1 AND kind='z'").get(0).get("v"));
		// The reopening intent filters by paper 1 and by its year and month.
		assertEquals("1", open.getStringExtra(HomeActivity.BUNDLE_KEY_FILTER_BY_JUANID));
		assertEquals("2014-06", open.getStringExtra(HomeActivity.BUNDLE_KEY_FILTER_BY_YEARMONTH));
	}

	@Test
	public void chapterReportFromOwnAnswers() throws Exception {
		answeredTwo(new Tab_app_user_record_module_dao(), "charpter_id");
		FragmentActivity a = fromDrawer();
		a.findViewById(R.id.tv_mo_report).performClick();
		// The tab switch is a fragment transaction; running it now puts the chapter fragment's
		// list in place before it is used.
		a.getSupportFragmentManager().executePendingTransactions();
		Intent open = generateListClear(a, "第一章 总论");
		assertEquals("1", open.getStringExtra(HomeActivity.BUNDLE_KEY_FILTER_BY_SUBJECTID));
	}

	@Test
	public void failedUploadKeepsAnswersForTheNextReport() throws Exception {
		answeredTwo(new Tab_app_user_record_dao(), "juan_id");
		// Both tables now hold two unsent answers, four in all.
		answerTwo(new Tab_app_user_record_module_dao(), "charpter_id");
		FragmentActivity a = fromDrawer();
		// Stopping the server after the screen opens makes each item choice fail its upload. Toast
		// counts of 1 and then 2 separate the paper failure from the chapter failure.
		stopServer();
		ShadowToast.reset();
		((ListView) a.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		a.findViewById(R.id.tv_mo_report).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		((ListView) a.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(PublicFinals.SD_PATH + "/mm/sixty.db3", null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT (SELECT count(*) FROM app_user_record WHERE isupload=0)"
				+ " + (SELECT count(*) FROM app_user_record_module WHERE isupload=0)", null)) {
			c.moveToFirst();
			assertEquals(4, c.getInt(0)); // still unsent, for the next report
		}
		db.close();
	}

	@Test
	public void tabSwitchReplacesFragment() throws Exception {
		userInfo().addStringData("cat_id", "1");
		userInfo().addStringData("cat_id2", "11");
		FragmentActivity a = launch(new Intent(context(), Ti_Report_Activity.class));
		a.findViewById(R.id.tv_mo_report).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		assertEquals(Mokaui_Report_Fragment.class, a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getClass());
		a.findViewById(R.id.tv_zhen_report).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		assertEquals(ZhenTi_Report_Fragment.class, a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getClass());
		// With no item chosen, clearing is refused with a toast.
		a.findViewById(R.id.cl_btn).performClick();
		assertEquals("请先选择一项练习", ShadowToast.getTextOfLatestToast());
		assertUncaughtFailuresGoOn();
	}

	@Test
	public void withoutCategoryGoesToCategoryChooser() throws Exception {
		// With no cat_id stored, the report screen starts the category chooser instead.
		Activity a = launch(new Intent(context(), Ti_Report_Activity.class));
		assertEquals(MenuListViewActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}
}
