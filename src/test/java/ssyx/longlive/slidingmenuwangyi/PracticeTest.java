/*
 * Tests paper practice (left drawer row 2) and module practice (row 3) on the question pager
 * screen. loginWithBank signs in through the login screen, sets category 1/11 and downloads its
 * bank. practise then walks from the launcher to the first paper or chapter. answer ticks option
 * checkboxes on the visible page and submits, and rows reads the resulting records straight from
 * the database file. The tests cover the answer sheet icons, analysis refused to normal users and
 * shown with audio to VIPs, predicted topics, the 押题 toggle and the end-of-list toast.
 */
package ssyx.longlive.slidingmenuwangyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import ssyx.longlive.slidingmenuwangyi.adapter.DuoXuan_Adapter;
import ssyx.longlive.slidingmenuwangyi.entity.SelectTopicModel;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_topic;
import ssyx.longlive.slidingmenuwangyi.service.DownCategoryJob;
import ssyx.longlive.slidingmenuwangyi.service.YatiService;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.views.CuoWuDialog;
import ssyx.longlive.slidingmenuwangyi.views.ZhengQueDialog;
import stubserver.Store;

/** 真题练习 and 模块练习 with the question page. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest extends AppTestBase {

	/** Logs in through the login screen and gets the bank of category (1, 11). */
	private static void loginWithBank(String tel) throws Exception {
		// Unlike signIn in the home tests, this logs in through the real login screen. The
		// category is written only once login has started its next screen.
		Activity login = launch(new Intent(context(), LoginActivity.class));
		((EditText) login.findViewById(R.id.editText1)).setText(tel);
		((EditText) login.findViewById(R.id.editText2)).setText("123456");
		login.findViewById(R.id.title_left_btn).performClick();
		waitFor(() -> nextStarted(login) != null);
		userInfo().addStringData("cat_id", "1");
		userInfo().addStringData("cat_name", "会计从业资格");
		userInfo().addStringData("cat_id2", "11");
		userInfo().addStringData("cat_name2", "会计基础");
		new DownCategoryJob(context()).executeDownload();
	}

	/** Home from the launcher, the left drawer's item, then the first row of the page it shows; returns the pager screen. */
	private static Activity practise(int drawerItem) throws Exception {
		Activity home = launch(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
		ListView menu = (ListView) home.findViewById(R.id.menu_listView_l);
		// Clicks the drawer row directly, assuming the left drawer adapter is already filled when
		// home launches.
		menu.performItemClick(menu.getAdapter().getView(drawerItem, null, menu), drawerItem, drawerItem);
		idle();
		View list = home.findViewById(R.id.fragment_layout);
		// Row 2 shows a list of papers, where the first row is clicked. Otherwise group 0 of the
		// book list is expanded, making flat position 1 its first chapter.
		if (drawerItem == 2) {
			ListView papers = (ListView) list.findViewById(R.id.listView1);
			papers.performItemClick(null, 0, 0);
		} else {
			ExpandableListView books = (ExpandableListView) list.findViewById(R.id.eplv_mokuai);
			books.expandGroup(0);
			books.performItemClick(null, 1, 0);
		}
		Activity zuoti = launch(nextStarted(home));
		idle();
		return zuoti;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page on screen. */
	private static View page(Activity a) {
		idle();
		// Among the framework fragments, the one with the user-visible hint set is taken as the
		// page on screen. The method returns null when none has it.
		for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
			if (f.getUserVisibleHint()) return f.getView();
		}
		return null;
	}

	private static void answer(Activity a, int... options) {
		View page = page(a);
		ViewGroup area = (ViewGroup) page.findViewById(R.id.view_options_area);
		// Options are picked by child index in view_options_area, and each click toggles that
		// row's checkBox1. button1 then submits.
		for (int o : options) area.getChildAt(o).findViewById(R.id.checkBox1).performClick();
		page.findViewById(R.id.button1).performClick();
		idle();
	}

	/** tid, uid, the given column, my_answer, is_true, isupload of each row of the local table. */
	private static String rows(String table, String col) {
		StringBuilder sb = new StringBuilder("[");
		// Opens the app's database file directly, so the check sees what was written to disk and
		// not what a DAO might cache.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(PublicFinals.SD_PATH + "/mm/sixty.db3", null, SQLiteDatabase.OPEN_READWRITE);
		try (Cursor c = db.rawQuery("select tid, uid, " + col + ", my_answer, is_true, isupload from " + table + " order by tid", null)) {
			while (c.moveToNext()) {
				// A comma goes before every row but the first; length 1 means only "[" has been
				// written.
				sb.append(sb.length() == 1 ? "" : ", ");
				// Six columns per row, with the caller's column third, joined by commas.
				for (int i = 0; i < 6; i++) sb.append(i == 0 ? "" : ",").append(c.getString(i));
			}
		}
		db.close();
		return sb.append("]").toString();
	}

	@Test
	public void paperAnswersAreRecordedAndShownOnTheAnswerSheet() throws Exception {
		loginWithBank("13800000001");
		Activity zuoti = practise(2);
		assertTrue(texts(page(zuoti)).contains("会计的基本职能是"));
		answer(zuoti, 1, 0); // single choice: B then A leaves A, which is right
		// A right answer shows ZhengQueDialog; a wrong one, below, shows CuoWuDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ZhengQueDialog);
		zuoti.findViewById(R.id.goto_last).performClick();
		answer(zuoti, 0); // topic 2's answer is B
		assertTrue(ShadowDialog.getLatestDialog() instanceof CuoWuDialog);
		// Trace: "1,1,1,A,1,0" is tid 1, uid 1, juan_id 1, answer A, is_true 1, isupload 0. Topic
		// 2 answered A is stored with is_true 2, the wrong-answer mark.
		assertEquals("[1,1,1,A,1,0, 2,1,1,A,2,0]", rows("app_user_record", "juan_id"));

		page(zuoti).findViewById(R.id.button2).performClick();
		GridView sheet = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
		StringBuilder icons = new StringBuilder();
		// The first three answer sheet cells are expected to show ye for topic 1 (right), no_2 for
		// topic 2 (wrong) and no for topic 3 (not answered).
		for (int i = 0; i < 3; i++) {
			ImageView icon = (ImageView) sheet.getAdapter().getView(i, null, sheet).findViewById(R.id.imageView1);
			icons.append(shadowOf(icon.getDrawable()).getCreatedFromResId()).append(',');
		}
		assertEquals(R.drawable.ye + "," + R.drawable.no_2 + "," + R.drawable.no + ",", icons.toString());
		// Tapping cell 0 moves the pager back to the first topic.
		sheet.performItemClick(null, 0, 0);
		assertEquals(0, ((ViewPager) zuoti.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void chapterAnswersGoToTheModuleRecords() throws Exception {
		loginWithBank("13800000001");
		Activity zuoti = practise(3);
		// Two steps forward reach topic 3.
		zuoti.findViewById(R.id.goto_last).performClick();
		zuoti.findViewById(R.id.goto_last).performClick();
		answer(zuoti, 0, 1); // topic 3 (ABC): A and B are partly right
		// Module answers go only to app_user_record_module with their charpter_id. Answer AB
		// against ABC is stored with is_true 4, and the paper table stays empty.
		assertEquals("[3,1,1,AB,4,0]", rows("app_user_record_module", "charpter_id"));
		assertEquals("[]", rows("app_user_record", "juan_id"));
	}

	@Test
	public void analysisIsRefusedToANormalUserAndShownToAVip() throws Exception {
		loginWithBank("13800000001");
		Activity zuoti = practise(2);
		page(zuoti).findViewById(R.id.button3).performClick();
		assertEquals("在会员中心购买会员才可以查看解析哦", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, page(zuoti).findViewById(R.id.is_show_jie_xi_Linear).getVisibility());

		// User 2 becomes a VIP for one hour. The finally block resets this so other tests see a
		// non-VIP.
		Store.markVip(STORE, "2", System.currentTimeMillis() / 1000 + 3600);
		try {
			loginWithBank("13800000002");
			waitFor(() -> "role_vip".equals(userInfo().getData("user_role")));
		} finally {
			Store.markVip(STORE, "2", 0);
		}
		// The stub media reports a 3000 ms duration, which is why the seek bar's max is awaited at
		// 3000.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.app-host.example/files/media/topic2.wav"),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		zuoti = practise(2);
		zuoti.findViewById(R.id.goto_last).performClick();
		View page = page(zuoti);
		// The set of threads is captured before the press, so the new Timer thread that polls
		// playback can be told apart.
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		page.findViewById(R.id.button3).performClick();
		assertTrue(texts(page).contains("会计主体规定了会计核算的空间范围"));
		SeekBar progress = (SeekBar) page.findViewById(R.id.mediacontroller_seekbar);
		waitFor(() -> progress.getMax() == 3000);
		Thread polling = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-") && !threads.contains(t)).findFirst().get();
		close(zuoti); // the progress polling ends with the screen
		// The polling thread gets up to five seconds to stop after the screen closes.
		polling.join(5000);
		assertFalse(polling.isAlive());
	}

	@Test
	public void optionRowsShowTheirPictureAndTheirOwnCheck() throws Exception {
		Tab_app_topic topic = new Tab_app_topic();
		topic.setOption(sixOptions());
		// A topic with six options built by sixOptions is handed to the multiple-choice adapter
		// for the row checks.
		assertOptionRows(new DuoXuan_Adapter(context(), topic));
	}

	@Test
	public void predictedTopicsOpenedAtTheSecondStepFromThePageShown() throws Exception {
		loginWithBank("13800000001");
		Activity zuoti = practise(2);
		SelectTopicModel st = (SelectTopicModel) zuoti.getIntent().getBundleExtra("bundle").get("st_info");
		// The pager's own SelectTopicModel is reused with index 1 and size 3, then placed in a new
		// bundle for ZuoWoYaTi_Activity.
		st.select_ada_index = 1;
		st.select_ada_size = 3;
		Bundle bundle = new Bundle();
		bundle.putSerializable("st_info", st);
		Activity ya = launch(new Intent(context(), ZuoWoYaTi_Activity.class).putExtra("bundle", bundle));
		ya.findViewById(R.id.goto_last).performClick();
		// Starting from page 1, goto_last moves to page 2 and goto_first steps back to page 1.
		assertEquals(2, ((ViewPager) ya.findViewById(R.id.pager)).getCurrentItem());
		ya.findViewById(R.id.goto_first).performClick();
		assertEquals(1, ((ViewPager) ya.findViewById(R.id.pager)).getCurrentItem());
		assertUncaughtFailuresGoOn();
	}

	@Test
	public void yaTiOnThenOff() throws Exception {
		loginWithBank("13800000001");
		Activity zuoti = practise(2);
		TextView ya = (TextView) page(zuoti).findViewById(R.id.view_yati_box);
		YatiService service = new YatiService(userInfo(), context());
		// The 押题 box is clicked only once it is enabled. The label and the service status for
		// topic "1" must then flip together each way.
		waitFor(() -> ya.isEnabled());
		ya.performClick();
		waitFor(() -> "取消押题".equals(ya.getText().toString()));
		assertEquals(YatiService.STATUS_IS_YA, service.getYaTiStatus("1", false));
		ya.performClick();
		waitFor(() -> "押题".equals(ya.getText().toString()));
		assertEquals(YatiService.STATUS_NOT_YA, service.getYaTiStatus("1", false));
	}

	@Test
	public void nextOnTheLastTopicSaysSo() throws Exception {
		loginWithBank("13800000001");
		Activity zuoti = practise(2);
		// From the first of three topics, two clicks reach the last one and the third shows the
		// toast. goto_first then steps back one page to index 1.
		for (int i = 0; i < 3; i++) zuoti.findViewById(R.id.goto_last).performClick();
		assertEquals("已经是最后一道题", ShadowToast.getTextOfLatestToast());
		zuoti.findViewById(R.id.goto_first).performClick();
		assertEquals(1, ((ViewPager) zuoti.findViewById(R.id.pager)).getCurrentItem());
	}
}
