/*
 * Shows one topic, loaded from the local bank by tid, and lets the user answer it. onCreateView
 * reads the topic and builds the option rows from DuoXuan_Adapter directly into a LinearLayout. It
 * also starts a thread that asks YatiService whether the topic is predicted; the handler stores
 * the answer in isYa and sets the button text. Submitting grades the checked options against the
 * stored answer, writes is_true into the JuanCache entry and replaces the local record. The
 * predict button toggles the state on the server through the same handler. The host activity must
 * implement SubTitleBuilder and View.OnClickListener, because the fragment casts it to both.
 */
package ssyx.longlive.slidingmenuwangyi.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.SubTitleBuilder;
import ssyx.longlive.slidingmenuwangyi.ZuoTi_Cache_Activity;
import ssyx.longlive.slidingmenuwangyi.adapter.DuoXuan_Adapter;
import ssyx.longlive.slidingmenuwangyi.adapter.XuanZe_GridViewAdapter;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_topic_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_user_record_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_user_record_module_dao;
import ssyx.longlive.slidingmenuwangyi.dao.TableBase;
import ssyx.longlive.slidingmenuwangyi.entity.JuanCache;
import ssyx.longlive.slidingmenuwangyi.entity.SelectTopicModel;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_topic;
import ssyx.longlive.slidingmenuwangyi.entity.TopicModel;
import ssyx.longlive.slidingmenuwangyi.service.UserRoleService;
import ssyx.longlive.slidingmenuwangyi.service.YatiService;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.MediaPlayerHelper;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;
import ssyx.longlive.slidingmenuwangyi.views.CuoWuDialog;
import ssyx.longlive.slidingmenuwangyi.views.ZhengQueDialog;

/**
 * One topic of the bank (app_topic) in a practice pager: subtitles from the activity's
 * SubTitleBuilder, question, options, submit and record, answer sheet, analysis (VIP) and 押题.
 * A chapter's answer (the activity's intent has BUNDLE_KEY_FROM_EXE_REPORT) goes to
 * app_user_record_module, any other to app_user_record.
 */
@SuppressLint("NewApi")
public class ZuoTi_Cache_Fragment extends Fragment implements View.OnClickListener {

	/**
	 * Taken from the arguments, or from the activity's "tid" extra when the argument is null.
	 */
	private String tid;
	/**
	 * Null when the tid is not in the local bank; then only a message is shown.
	 */
	private Tab_app_topic topic;
	private View root;
	private LinearLayout options;
	private DuoXuan_Adapter adapter;
	/**
	 * True for every qtype except "2", so "1" and "3" are graded as single choice.
	 */
	private boolean single;
	/**
	 * Stays STATUS_NOT_YA until the status thread reports back.
	 */
	private int isYa = YatiService.STATUS_NOT_YA;
	private SharePreferenceUtil spUtil;
	private Context appContext;
	/**
	 * Created for each toggle; the handler dismisses it only when it is non-null.
	 */
	private Dialog loading;

	/** The page of the topic named by the activity's "tid" extra; st and the flag are not needed. */
	public static Fragment newInstance(int position, SelectTopicModel st, boolean b) {
		// The position is used as the index and tid is null, so onCreateView falls back to the
		// intent's tid and every page made this way shows the same topic.
		return newInstanceFromCache(position, st, null, position);
	}

	/** The page of topic tid at pager position index, which picks the subtitles; st and page are not needed. */
	public static Fragment newInstanceFromCache(int index, SelectTopicModel st, String tid, int page) {
		ZuoTi_Cache_Fragment f = new ZuoTi_Cache_Fragment();
		Bundle args = new Bundle();
		// index picks the subtitles and is checked against JuanCache positions.
		args.putInt("index", index);
		args.putString("tid", tid);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.activity_zuo_ti, container, false);
		appContext = getActivity().getApplicationContext();
		spUtil = new SharePreferenceUtil(appContext, "user_info");
		int index = getArguments().getInt("index");
		tid = getArguments().getString("tid");
		if (tid == null) {
			tid = getActivity().getIntent().getStringExtra("tid");
		}
		Tab_app_topic_dao dao = new Tab_app_topic_dao();
		dao.openDefaultDatabase();
		topic = dao.getTopicByTid(tid);
		dao.Release();
		// The early return skips the listeners and the status thread, so none of the buttons
		// respond.
		if (topic == null) {
			setText(R.id.textView2, "没有找到这道题，请先下载题库");
			return root;
		}
		SubTitleBuilder builder = (SubTitleBuilder) getActivity();
		if (builder.enableChangeSubTitle()) {
			setText(R.id.textView1, builder.subTitle1ByIndex(index));
			setText(R.id.textView3, builder.subTitle3ByIndex(index));
		}
		// The question column holds JSON with text and url fields; fromObject throws if it is not
		// JSON.
		JSONObject question = JSONObject.fromObject(topic.getQuestion());
		setText(R.id.textView2, question.getString("text"));
		new BitmapUtils(appContext).display(root.findViewById(R.id.img_topic_pic), question.getString("url"));

		single = !"2".equals(topic.getQtype());
		adapter = new DuoXuan_Adapter(getActivity(), topic);
		options = (LinearLayout) root.findViewById(R.id.view_options_area);
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, options);
			View box = row.findViewById(R.id.checkBox1);
			// the rows share one id, so a page made again must not give them one saved state
			box.setSaveEnabled(false);
			box.setOnClickListener(this);
			options.addView(row);
		}
		// the answer sheet shows JuanCache, so only when this pager pages through it
		if (!(index < JuanCache.getCacheSize() && tid.equals(JuanCache.geTidFromPostion(index)))) {
			// With index 3 and a cache of size 2, or a cache whose position 3 holds another tid,
			// the answer-sheet button is hidden.
			root.findViewById(R.id.button2).setVisibility(View.GONE);
		}
		for (int id : new int[] { R.id.button1, R.id.button2, R.id.button3, R.id.view_yati_box, R.id.to_next }) {
			root.findViewById(id).setOnClickListener(this);
		}
		// The status lookup runs off the main thread, and its int result returns as a THREAD_MES
		// message.
		new Thread(new Runnable() {
			public void run() {
				int status = new YatiService(spUtil, appContext).getYaTiStatus(tid, false);
				sendMessage(PublicFinals.THREAD_MES, status);
			}
		}).start();
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkBox1:
			// a single choice keeps only the option just checked
			if (single && ((CheckBox) v).isChecked()) {
				for (int i = 0; i < options.getChildCount(); i++) {
					CheckBox other = (CheckBox) options.getChildAt(i).findViewById(R.id.checkBox1);
					if (other != v) {
						other.setChecked(false);
					}
				}
			}
			break;
		case R.id.button1:
			submit();
			break;
		case R.id.button2:
			showAnswerSheet();
			break;
		case R.id.button3:
			showAnalysis();
			break;
		case R.id.view_yati_box:
			switchYaTi();
			break;
		case R.id.to_next:
			((View.OnClickListener) getActivity()).onClick(v);
			break;
		}
	}

	private void submit() {
		// adapter.state is keyed by option index, so an empty map means nothing is checked.
		if (adapter.state.isEmpty()) {
			Toast.makeText(appContext, "请选择答案", Toast.LENGTH_SHORT).show();
			return;
		}
		StringBuilder my = new StringBuilder();
		// Letters follow option order, so options 0 and 2 give "AC". The stored answer is trimmed
		// and upper-cased, so " ac " becomes "AC".
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.state.containsKey(i)) {
				my.append((char) ('A' + i));
			}
		}
		String answer = topic.getAnswer().trim().toUpperCase();
		String is_true = "1";
		if (!answer.equals(my.toString())) {
			// a multiple choice with some of the right options and no wrong one is partly right
			is_true = single ? "2" : "" + Tab_app_topic.SCORE_LUIDONG;
			// With answer "ABC": picking "AB" gives SCORE_LUIDONG, and picking "AD" gives "2"
			// because D is not in the answer. A wrong single choice is always "2".
			for (int i = 0; i < my.length(); i++) {
				if (answer.indexOf(my.charAt(i)) < 0) {
					is_true = "2";
				}
			}
		}
		// There is no cache entry when the pager is not paging through JuanCache; then only the
		// local record is written.
		TopicModel tm = JuanCache.getTopicInCache(tid);
		if (tm != null) {
			tm.is_true = is_true;
		}
		saveAnswer(my.toString(), is_true);
		setText(R.id.textView4, "正确答案：" + answer + "    我的答案：" + my);
		root.findViewById(R.id.da_an_Linear).setVisibility(View.VISIBLE);
		root.findViewById(R.id.button1).setVisibility(View.GONE);
		// Only an exact match shows the correct dialog; a partly right answer gets the wrong
		// dialog.
		if ("1".equals(is_true)) {
			new ZhengQueDialog(getActivity()).show();
		} else {
			new CuoWuDialog(getActivity()).show();
		}
	}

	/** Replaces the user's record of this topic with a new one, isupload 0. */
	private void saveAnswer(String my, String is_true) {
		// The presence of the extra decides the table, not its value.
		boolean chapter = getActivity().getIntent().hasExtra(ZuoTi_Cache_Activity.BUNDLE_KEY_FROM_EXE_REPORT);
		TableBase dao = chapter ? new Tab_app_user_record_module_dao() : new Tab_app_user_record_dao();
		ContentValues cv = new ContentValues();
		cv.put("tid", tid);
		cv.put("uid", spUtil.getData("user_uid"));
		cv.put("my_answer", my);
		cv.put("is_true", is_true);
		// Only a fully right answer keeps the topic's score; a partly right one stores "0".
		cv.put("score", "1".equals(is_true) ? topic.getScore() : "0");
		// The time is stored in Unix seconds.
		cv.put("updatetime", System.currentTimeMillis() / 1000);
		// 0 marks the record as not yet uploaded.
		cv.put("isupload", 0);
		if (chapter) {
			cv.put("book_id", topic.getBook_id());
			cv.put("charpter_id", topic.getCharpter_id());
		} else {
			cv.put("juan_id", topic.getJuan_id());
		}
		dao.openDefaultDatabase();
		// Deleting by tid and uid before inserting leaves a single record per topic and user,
		// whatever the paper.
		dao.deleteAndGetDelTotal("tid=? and uid=?", tid, spUtil.getData("user_uid"));
		dao.insert(cv);
		dao.Release();
	}

	private void showAnswerSheet() {
		ArrayList<TopicModel> list = new ArrayList<TopicModel>();
		// The sheet lists the JuanCache topics in position order, so a grid position is also the
		// pager position. The button is visible only when the pager follows the cache.
		for (int i = 0; i < JuanCache.getCacheSize(); i++) {
			list.add(JuanCache.getTopicInCache(JuanCache.geTidFromPostion(i)));
		}
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.activity_zhen_ti_gridview, null);
		final Dialog sheet = new Dialog(getActivity(), R.style.MyDialog);
		sheet.setContentView(v);
		GridView grid = (GridView) v.findViewById(R.id.gridView1);
		grid.setAdapter(new XuanZe_GridViewAdapter(getActivity(), list));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sheet.dismiss();
				((ViewPager) getActivity().findViewById(R.id.pager)).setCurrentItem(position);
			}
		});
		sheet.show();
	}

	private void showAnalysis() {
		if (!UserRoleService.create(this).checkAuthorityForAction("", UserRoleService.FUNCTION_CHAKANJIEXI)) {
			return;
		}
		setText(R.id.textView5, "正确答案：" + topic.getAnswer() + "\n" + topic.getAnalysis());
		root.findViewById(R.id.is_show_jie_xi_Linear).setVisibility(View.VISIBLE);
		root.findViewById(R.id.button3).setVisibility(View.GONE);
		MediaPlayerHelper player = new MediaPlayerHelper(getActivity());
		if (!StringUtils.isEmpty(topic.getAnalysis_audio())) {
			// the helper finds the panel through the activity, which holds several pages with this layout
			// (and DuoXuan_Adapter numbers its images 0, 1, 2...): give it an id no other view has
			View panel = root.findViewById(R.id.view_yinjiexi_controller);
			int id;
			// New ids are drawn until one is found that no view in the activity already uses.
			do {
				id = View.generateViewId();
			} while (getActivity().findViewById(id) != null);
			panel.setId(id);
			panel.setVisibility(View.VISIBLE);
			player.playAudio(topic.getAnalysis_audio(), panel.getId(), getActivity());
		}
		if (!StringUtils.isEmpty(topic.getAnalysis_video())) {
			VideoView video = (VideoView) root.findViewById(R.id.topbar_video_player);
			video.setVisibility(View.VISIBLE);
			player.playVideo(topic.getAnalysis_video(), video);
		}
	}

	private void switchYaTi() {
		if (!UserRoleService.create(this).checkAuthorityForAction(UserRoleService.ACTION_YA, UserRoleService.FUNCTION_ZHENTI)) {
			return;
		}
		// The current isYa chooses between cancel and predict; isYa flips only after a successful
		// reply.
		final String url = (isYa == YatiService.STATUS_IS_YA ? PublicFinals.URL_CancelYaZhenTi : PublicFinals.URL_YaZhenTi)
				+ "?token=" + spUtil.getData("user_token") + "&tid=" + tid;
		loading = Utils.createLoadingDialog(getActivity(), "正在提交...");
		loading.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject resp = JSONObject.fromObject(new Http().doGet(url));
					// A non-"200" status is sent as HTTP_ERROR with the server message, so isYa
					// stays unchanged.
					sendMessage("200".equals(resp.getString("status")) ? PublicFinals.HTTP_200 : PublicFinals.HTTP_ERROR, resp.getString("message"));
				} catch (Exception e) {
					sendMessage(PublicFinals.HTTP_ERROR, "网络连接失败，请稍后再试");
				}
			}
		}).start();
	}

	private void sendMessage(int what, Object obj) {
		Message mes = new Message();
		mes.what = what;
		mes.obj = obj;
		handler.sendMessage(mes);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PublicFinals.THREAD_MES:
				isYa = (Integer) msg.obj;
				break;
			case PublicFinals.HTTP_200:
				// The local state is flipped instead of asking the server again.
				isYa = isYa == YatiService.STATUS_IS_YA ? YatiService.STATUS_NOT_YA : YatiService.STATUS_IS_YA;
				Toast.makeText(appContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case PublicFinals.HTTP_ERROR:
				Toast.makeText(appContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			// The first status message arrives while loading is still null, hence the check.
			if (loading != null) {
				loading.dismiss();
			}
			// Runs for every message, so the button text always matches isYa after each reply.
			Button ya = (Button) root.findViewById(R.id.view_yati_box);
			ya.setText(isYa == YatiService.STATUS_IS_YA ? "取消押题" : "押题");
			ya.setEnabled(true);
		}
	};

	private void setText(int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}
}
