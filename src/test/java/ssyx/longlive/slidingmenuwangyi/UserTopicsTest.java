/*
 * Covers user-contributed topics end to end. It tests contributing, editing and deleting in the
 * not-passed list, a passed topic opening for practice, supporting another user's topic and
 * cancelling it, the predicted-paper list, paging, and the option-row adapters. login() signs a
 * fixed account in over HTTP, stores the session where the screens read it, and can download the
 * bank. contribute() and Store.passUserTopic create and approve topics directly on the server.
 * Lists are read from fragments once their views exist, and rows are built through the adapter.
 * rowWith scans the rows for a text, so tests find their topic without knowing its position.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ssyx.longlive.slidingmenuwangyi.adapter.DuoXuan_UserTopicAdapter;
import ssyx.longlive.slidingmenuwangyi.adapter.DuoXuan_userTopic_Adapter;
import ssyx.longlive.slidingmenuwangyi.entity.JuanCache;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.fragment.GongXianBang_Fargment;
import ssyx.longlive.slidingmenuwangyi.fragment.TabMySet_1_Fragment;
import ssyx.longlive.slidingmenuwangyi.fragment.TabMySet_2_Fragment;
import ssyx.longlive.slidingmenuwangyi.fragment.TabYaTi_1_Fragment;
import ssyx.longlive.slidingmenuwangyi.service.DownCategoryJob;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import stubserver.Store;

/** 我贡献的题, 我押的题, TA贡献的题. */
@RunWith(RobolectricTestRunner.class)
public class UserTopicsTest extends AppTestBase {

	/** Logs the user in on the server (category 1 / 11) and, when asked, downloads the bank. */
	private static String login(String tel, boolean bank) throws Exception {
		// Logs in with query parameters on a GET request. The returned token is what contribute
		// and the support calls pass back.
		JSONObject d = get("member/login?tel=" + tel + "&password=123456").getJSONObject("data");
		userInfo().addStringData("user_token", d.getString("token"));
		userInfo().addStringData("user_uid", d.getString("uid"));
		userInfo().addStringData("cat_id", "1");
		userInfo().addStringData("cat_id2", "11");
		// Tests that open topic lists pass true. Those that only call the server pass false, and
		// passedTopicShowsUnderPassedAndOpensForPractice downloads the bank itself later.
		if (bank) new DownCategoryJob(context()).executeDownload();
		return d.getString("token");
	}

	private static JSONObject get(String path) throws Exception {
		return JSONObject.fromObject(new Http().doGet(PublicFinals.WEB_IP + path));
	}

	/** Opens 贡献榜 on the home screen and taps its first row whose question holds question. */
	private static Activity openFromContributionBoard(String question) throws Exception {
		// index 6 opens the home screen on the contribution-board page, whose fragment holds the
		// list.
		HomeActivity home = launch(new Intent(context(), HomeActivity.class).putExtra("index", 6));
		ListView board = list(fragment(home, GongXianBang_Fargment.class), R.id.listView1);
		int position = rowWith(board, question);
		click(board, position);
		return launch(nextStarted(home));
	}

	/** A topic contributed on the server by the token's user; its tid. */
	private static String contribute(String token, String question) throws Exception {
		// Options and answer are fixed: answer A with analysis 因为. That is why a later check can
		// expect exactly that text after a wrong choice.
		return get("create/addQuestion?token=" + token + "&cat_id=1&cat_id_2=11&question=" + question
				+ "&a=甲&b=乙&c=丙&d=丁&answer=A&analysis=因为").getJSONObject("data").getString("tid");
	}

	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) throws Exception {
		// A one-slot array lets the lambda keep the fragment it found. The wait also requires the
		// fragment's view, so list() never gets a null view.
		Object[] f = new Object[1];
		waitFor(() -> (f[0] = a.getSupportFragmentManager().getFragments().stream().filter(c::isInstance)
				.findFirst().orElse(null)) != null && ((Fragment) f[0]).getView() != null);
		return c.cast(f[0]);
	}

	private static ListView list(Fragment f, int id) {
		return (ListView) f.getView().findViewById(id);
	}

	private static View row(ListView l, int position) throws Exception {
		// The list may fill after the screen opens, so this waits until it has more than position
		// rows before building one.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > position);
		return l.getAdapter().getView(position, null, l);
	}

	/** The first row of l whose texts hold text. */
	private static int rowWith(ListView l, String text) throws Exception {
		int position = 0;
		while (!texts(row(l, position)).contains(text)) position++;
		return position;
	}

	private static void click(ListView l, int position) throws Exception {
		l.performItemClick(row(l, position), position, position);
	}

	private static Activity submitForm(Intent intent, String... values) throws Exception {
		Activity form = launch(intent);
		int[] ids = { R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5, R.id.editText6 };
		// values fill editText1 onward in order. Fewer values leave the later fields untouched,
		// and more than six throw.
		for (int i = 0; i < values.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
		form.findViewById(R.id.button1).performClick();
		return form;
	}

	@Test
	public void contributeEditAndDeleteUnderNotPassed() throws Exception {
		login("13800000001", true);
		TabMySetActivity my = launch(new Intent(context(), TabMySetActivity.class));
		ListView notPassed = list(fragment(my, TabMySet_2_Fragment.class), R.id.listView1);
		waitFor(() -> notPassed.getAdapter() != null);
		// before is the count before contributing; the new topic is then expected at index before,
		// the end of the list.
		int before = notPassed.getAdapter().getCount();

		my.findViewById(R.id.btn_gong_xian).performClick();
		Intent add = nextStarted(my);
		// The answer is typed as lowercase b; the edit form later shows it as B.
		Activity form = submitForm(add, "贡献的新题", "一", "二", "三", "四", "b");
		waitFor(form::isFinishing);
		assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
		// The add screen's result is delivered by hand so that the list reloads and grows by one.
		shadowOf(my).receiveResult(add, Activity.RESULT_OK, null);
		waitFor(() -> notPassed.getAdapter().getCount() == before + 1);
		String line = texts(row(notPassed, before));
		assertTrue(line, line.contains("贡献的新题") && line.contains("未审核"));

		// The edit and delete buttons are taken from a newly built row view, so that view's own
		// click handlers must work.
		row(notPassed, before).findViewById(R.id.button_edit_usertopic).performClick();
		Intent edit = nextStarted(my);
		Activity editForm = launch(edit);
		assertEquals("贡献的新题 B", ((EditText) editForm.findViewById(R.id.editText1)).getText() + " "
				+ ((EditText) editForm.findViewById(R.id.editText6)).getText());
		// Only the question is changed on resubmit; the other fields keep what the edit form
		// loaded.
		form = submitForm(edit, "改过的题");
		waitFor(form::isFinishing);
		shadowOf(my).receiveResult(edit, Activity.RESULT_OK, null);
		waitFor(() -> texts(row(notPassed, before)).contains("改过的题"));

		row(notPassed, before).findViewById(R.id.button_del_usertopic).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> notPassed.getAdapter().getCount() == before);
	}

	@Test
	public void contributionMissingAnswerIsRefusedAndFormStays() throws Exception {
		login("13800000001", false);
		// Only three fields are filled, leaving the last two options and the answer empty, so the
		// submit must be refused.
		Activity form = submitForm(new Intent(context(), MyGongXianActivity.class), "没有答案的题", "一", "二");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("题目、至少两个选项和答案都不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());
	}

	@Test
	public void passedTopicShowsUnderPassedAndOpensForPractice() throws Exception {
		String tid = contribute(login("13800000001", false), "审核通过的题");
		Store.passUserTopic(STORE, tid);
		// The bank is downloaded after approval, so it already contains the passed topic.
		new DownCategoryJob(context()).executeDownload();
		TabMySetActivity my = launch(new Intent(context(), TabMySetActivity.class));
		assertUncaughtFailuresGoOn();
		ListView passed = list(fragment(my, TabMySet_1_Fragment.class), R.id.listView1);
		int position = rowWith(passed, "审核通过的题");
		click(passed, position);

		Activity page = launch(nextStarted(my));
		assertTrue(page instanceof ZuoMyGongXian_Activity);
		ListView options = (ListView) page.findViewById(R.id.listView1);
		String shown = texts(page.getWindow().getDecorView());
		assertTrue(shown, shown.contains("我贡献的题") && shown.contains("单选题") && shown.contains("审核通过的题"));
		assertEquals(View.GONE, page.findViewById(R.id.button2).getVisibility());
		((CheckBox) row(options, 1).findViewById(R.id.checkBox1)).setChecked(true);
		page.findViewById(R.id.button1).performClick();
		assertEquals("回答错误，正确答案：A\n解析：因为", texts(page.findViewById(R.id.textView4)).trim());
		assertUncaughtFailuresGoOn();
	}

	@Test
	public void optionRowsOfUserTopicsShowTheirPictureAndTheirOwnCheck() throws Exception {
		Tab_app_usertopic topic = new Tab_app_usertopic();
		topic.setOption(sixOptions());
		assertOptionRows(new DuoXuan_userTopic_Adapter(context(), topic));
		// Both adapters get the same six-option topic and must pass the same row checks.
		assertOptionRows(new DuoXuan_UserTopicAdapter(context(), topic));
	}

	@Test
	public void predictedPaperTopicIsListedWithTotal() throws Exception {
		String token = login("13800000001", true);
		get("update/support?token=" + token + "&tid=2");
		TabYaTiActivity ya = launch(new Intent(context(), TabYaTiActivity.class));
		assertUncaughtFailuresGoOn();
		ListView papers = list(fragment(ya, TabYaTi_1_Fragment.class), R.id.listView1);
		int position = rowWith(papers, "会计主体假设");
		int total = papers.getAdapter().getCount();
		// The list must have logged its own row count under tag info.
		assertTrue(ShadowLog.getLogsForTag("info").stream().anyMatch(l -> l.msg.equals("更新历年真题总数:" + total)));

		click(papers, position);
		Intent open = nextStarted(ya);
		ZuoYaZhenti_Cache_Activity page = launch(open);
		// JuanCache maps the clicked position back to tid 2.
		assertEquals("2", JuanCache.geTidFromPostion(position));
		assertTrue(page.subTitle3ByIndex(position), page.subTitle3ByIndex(position).endsWith("被押1次"));
	}

	@Test
	public void supportOthersTopicThenCancelItFromMyPredictions() throws Exception {
		String tid = contribute(login("13800000002", false), "别人贡献的题");
		Store.passUserTopic(STORE, tid);
		// User 1 now logs in and views the topic that user 2 contributed.
		String token = login("13800000001", true);
		Activity page = openFromContributionBoard("别人贡献的题");
		assertTrue(page instanceof ZuoTaGongXian_Activity && texts(page.getWindow().getDecorView()).contains("别人贡献的题"));
		String date = ((TextView) page.findViewById(R.id.textView2)).getText().toString();
		assertTrue(date, date.matches("\\d{4}-\\d{2}-\\d{2}"));
		View ya = page.findViewById(R.id.button2);
		// The button label depends on a server reply, so it is waited for both before and after
		// the tap. isYaGong then confirms the flag stored on the server.
		waitFor(() -> texts(ya).equals("押题\n"));
		ya.performClick();
		waitFor(() -> texts(ya).equals("取消押题\n"));
		assertEquals(1, get("read/isYaGong?token=" + token + "&tid=" + tid).getJSONObject("data").getInt("is_ya"));

		TabYaTiActivity mine = launch(new Intent(context(), TabYaTiActivity.class));
		// listView2 of the same fragment lists the topics this user supported, with the new one in
		// row 0.
		ListView topics = list(fragment(mine, TabYaTi_1_Fragment.class), R.id.listView2);
		assertTrue(texts(row(topics, 0)).contains("别人贡献的题"));
		click(topics, 0);
		Activity again = launch(nextStarted(mine));
		View cancel = again.findViewById(R.id.button2);
		waitFor(() -> texts(cancel).equals("取消押题\n"));
		cancel.performClick();
		waitFor(() -> texts(cancel).equals("押题\n"));
		assertEquals(0, get("read/isYaGong?token=" + token + "&tid=" + tid).getJSONObject("data").getInt("is_ya"));
	}

	@Test
	public void nextButtonTurnsTheUserTopicPage() throws Exception {
		String other = login("13800000002", false);
		// Two approved topics from the other user make sure the page has a next item to turn to.
		for (int i = 0; i < 2; i++) Store.passUserTopic(STORE, contribute(other, "翻页的题" + i));
		login("13800000001", true);
		Activity page = openFromContributionBoard("翻页的题");
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		int shown = pager.getCurrentItem();
		page.findViewById(R.id.to_next).performClick();
		// The next button must advance the pager by exactly one.
		assertEquals(shown + 1, pager.getCurrentItem());
	}
}
