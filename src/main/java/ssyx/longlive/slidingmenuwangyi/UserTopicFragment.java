/*
 * Shows one user-contributed question inside a paging activity: subtitles, the stem with an
 * optional picture, selectable options, and a button that checks the chosen letters against the
 * answer in the local app_usertopic table. For other users' questions, a second button toggles the
 * ya mark. When the view is created, a thread asks YatiService for the current status, and each
 * tap calls the ya or cancel endpoint. Both results reach handler as HTTP_200 with the status in
 * arg1, which updates isYa and the button text. The hosting activity must implement
 * View.OnClickListener and own the title and paging views.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

import ssyx.longlive.slidingmenuwangyi.adapter.DuoXuan_userTopic_Adapter;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_usertopic_dao;
import ssyx.longlive.slidingmenuwangyi.dao.TableBase;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.service.YatiService;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * 一道用户贡献的题: 副标题、题目、选项、核对答案; 别人的题可以押/取消押
 */
public class UserTopicFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set directly by newInstance, not through fragment arguments.
	 */
	private Tab_app_usertopic topic;
	private String subtitle1, subtitle2, mainTitle;
	/** 自己贡献的题不能押 */
	private boolean mine;
	private DuoXuan_userTopic_Adapter adapter;
	private TextView textView4;
	private Button button2;
	/**
	 * Counts as not marked until the status lookup replies; ya picks its endpoint from this value.
	 */
	private int isYa = YatiService.STATUS_NOT_YA;
	private SharePreferenceUtil spUtil;

	/** 自己贡献的题 */
	public static Fragment newInstance(Tab_app_usertopic topic, String subtitle1, String subtitle2, String mainTitle) {
		// Own questions are created with mine=true, so the mark button stays hidden.
		return newInstance(topic, subtitle1, subtitle2, mainTitle, true, 0);
	}

	/**
	 * @param mine 为false时可以押这道题
	 */
	public static Fragment newInstance(Tab_app_usertopic topic, String subtitle1, String subtitle2, String mainTitle,
			boolean mine, int pageno) {
		UserTopicFragment f = new UserTopicFragment();
		f.topic = topic;
		f.subtitle1 = subtitle1;
		f.subtitle2 = subtitle2;
		f.mainTitle = mainTitle;
		f.mine = mine;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_user_topic_main, container, false);
		spUtil = new SharePreferenceUtil(getActivity(), "user_info");
		// 标题栏和翻页按钮在页面所在的 Activity 上
		Activity activity = getActivity();
		((TextView) activity.findViewById(R.id.title_name_textview)).setText(mainTitle);
		// The cast fails unless the hosting activity implements View.OnClickListener. Title and
		// paging clicks go to the activity, not to this fragment.
		for (int id : new int[] { R.id.title_back_btn, R.id.goto_first, R.id.to_next, R.id.goto_last })
			activity.findViewById(id).setOnClickListener((View.OnClickListener) activity);

		((TextView) view.findViewById(R.id.textView1)).setText(subtitle1);
		((TextView) view.findViewById(R.id.textView2)).setText(subtitle2);
		// The stem is stored as JSON with text and an optional picture url.
		JSONObject question = JSONObject.fromObject(topic.getQuestion());
		((TextView) view.findViewById(R.id.textView3)).setText(question.getString("text"));
		new BitmapUtils(activity).display(view.findViewById(R.id.img_topic_pic), question.optString("url"));
		adapter = new DuoXuan_userTopic_Adapter(activity, topic);
		((ListView) view.findViewById(R.id.listView1)).setAdapter(adapter);
		view.findViewById(R.id.button1).setOnClickListener(this);
		textView4 = (TextView) view.findViewById(R.id.textView4);
		button2 = (Button) view.findViewById(R.id.button2);
		if (!mine) {
			button2.setVisibility(View.VISIBLE);
			button2.setOnClickListener(this);
			final YatiService ys = new YatiService(spUtil, activity.getApplicationContext());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The status goes in arg1 with no obj, so the handler updates the button
					// without a toast.
					handler.obtainMessage(PublicFinals.HTTP_200, ys.getYaTiStatus(topic.getTid(), true), 0).sendToTarget();
				}
			}).start();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			checkAnswer();
			break;
		case R.id.button2:
			ya();
			break;
		default:
			break;
		}
	}

	private void checkAnswer() {
		StringBuilder myAnswer = new StringBuilder();
		// Each selected option index becomes a letter; options 0 and 2 selected give "AC".
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.state.containsKey(i))
				myAnswer.append((char) ('A' + i));
		if (myAnswer.length() == 0) {
			Utils.Toast("请先选择答案", getActivity());
			return;
		}
		TableBase tb = new Tab_app_usertopic_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String answer = tb.queryString("answer", topic.getTid());
		String analysis = tb.queryString("analysis", topic.getTid());
		tb.Release();
		// A question missing from the local table gives a null answer, and no verdict is shown.
		if (answer == null) {
			Utils.Toast("本地题库中没有这道题的答案", getActivity());
			return;
		}
		// Case is ignored but the selection must match exactly: "AC" against the answer "ac" is
		// correct, while "A" against "AC" is wrong.
		textView4.setText((answer.equalsIgnoreCase(myAnswer.toString()) ? "回答正确" : "回答错误") + "，正确答案：" + answer
				+ (StringUtils.isEmpty(analysis) ? "" : "\n解析：" + analysis));
		textView4.setVisibility(View.VISIBLE);
	}

	/** 押题或取消押题 */
	private void ya() {
		// isYa sets the direction of the toggle: a marked question calls the cancel endpoint,
		// otherwise the mark endpoint is called.
		final String url = (isYa == YatiService.STATUS_IS_YA ? PublicFinals.URL_CancelYaGX : PublicFinals.URL_YaGX)
				+ "?token=" + spUtil.getData("user_token") + "&tid=" + topic.getTid();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject root = JSONObject.fromObject(new Http().doGet(url));
					// On success the new is_ya from data goes in arg1 and the server's message in
					// obj, so the button and the toast update together.
					if ("200".equals(root.getString("status")))
						handler.obtainMessage(PublicFinals.HTTP_200, root.getJSONObject("data").getInt("is_ya"), 0,
								root.getString("message")).sendToTarget();
					else
						handler.obtainMessage(PublicFinals.THREAD_MES, root.getString("message")).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(PublicFinals.HTTP_ERROR).sendToTarget();
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment is detached; with no activity there is nothing
			// to update.
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case PublicFinals.HTTP_200:
				isYa = msg.arg1;
				button2.setText(isYa == YatiService.STATUS_IS_YA ? "取消押题" : "押题");
				if (msg.obj != null)
					Utils.Toast(msg.obj.toString(), getActivity());
				break;
			case PublicFinals.HTTP_ERROR:
				Utils.Toast("网络连接失败，请检查网络设置", getActivity());
				break;
			case PublicFinals.THREAD_MES:
				Utils.Toast(msg.obj.toString(), getActivity());
				break;
			default:
				break;
			}
		}
	};
}
