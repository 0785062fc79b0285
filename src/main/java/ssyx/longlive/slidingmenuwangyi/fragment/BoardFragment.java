/*
 * Subclasses build their view with createBoard and then call doGet. The worker thread turns the
 * reply into a message, and the handler dismisses the loading dialog and passes a status-200 reply
 * to onData. A board's onData usually calls show, which rebuilds rows and the adapter. Taps then
 * call open, which takes the tids from the same rows, so the tapped position matches the practice
 * order. practice and openUserTopics pass topic lists through static caches, since the intent
 * carries only a position.
 */
package ssyx.longlive.slidingmenuwangyi.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.BaseUserTopicGroup_Cache_Activity;
import ssyx.longlive.slidingmenuwangyi.BaseZuoTi_Cache_Activity;
import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_topic_dao;
import ssyx.longlive.slidingmenuwangyi.entity.JuanCache;
import ssyx.longlive.slidingmenuwangyi.entity.SelectTopicModel;
import ssyx.longlive.slidingmenuwangyi.entity.TaGongXianCache;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.JSonObjectWrapper;
import ssyx.longlive.slidingmenuwangyi.util.NetworkState;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * What the boards share: a list the server computes (the call carries token and category), shown
 * in listView1 as rows of item_ya_ti_listview_adapter (rank, name or question, a count), where a
 * topic's question comes from the local bank (app_topic) by tid; and opening listed topics
 * for practice (also for the other lists of topics).
 */
public abstract class BoardFragment extends Fragment implements AdapterView.OnItemClickListener {

	protected SharePreferenceUtil spUtil;
	protected ListView listView;
	/** The shown rows: the server's fields, plus textView1..3 for the row's views. */
	protected List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	/**
	 * One loading dialog is shared by every request, and the handler dismisses it on any reply,
	 * whatever its kind.
	 */
	private Dialog dialog;

	/** The server answered url with status 200. */
	protected abstract void onData(String url, JSONObject json);

	/**
	 * This must run before doGet, which needs spUtil and dialog; the layout must have a ListView
	 * with id listView1.
	 */
	protected View createBoard(LayoutInflater inflater, ViewGroup container, int layout) {
		View v = inflater.inflate(layout, container, false);
		spUtil = new SharePreferenceUtil(getActivity().getApplicationContext(), "user_info");
		dialog = Utils.createLoadingDialog(getActivity(), "正在加载...");
		listView = (ListView) v.findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		return v;
	}

	/** Calls url (with more parameters in params) on a worker thread; the answer comes back to the handler. */
	protected void doGet(final String url, String params) {
		// Without a network only a toast is shown: the dialog stays hidden and onData is never
		// called.
		if (!NetworkState.isNetworkConnected(getActivity())) {
			Utils.Toast("没有网络，无法加载", getActivity());
			return;
		}
		dialog.show();
		// The request always asks for page 1. params is appended as is, so it must start with "&";
		// for example, "&tid=35" ends the URL with ...&cat_id_2=<cat_id2>&tid=35.
		final String full = url + "?page=1&token=" + spUtil.getData("user_token") + "&cat_id=" + spUtil.getData("cat_id")
				+ "&cat_id_2=" + spUtil.getData("cat_id2") + params;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String returnStr = new Http().doGet(full);
					// A reply starting with "error" is treated as a failed request and shown as
					// the network error toast.
					if (returnStr.startsWith("error")) {
						sendMessage(PublicFinals.HTTP_ERROR, returnStr);
						return;
					}
					JSONObject json = JSONObject.fromObject(returnStr);
					// status is compared as text, so a numeric 200 counts too; a missing status or
					// text that is not JSON throws and is reported as HTTP_ERROR.
					if ("200".equals(json.getString("status"))) {
						// The url travels with the reply so that one onData can tell which request
						// answered.
						sendMessage(PublicFinals.HTTP_200, new Object[] { url, json });
					} else {
						sendMessage(PublicFinals.THREAD_MES, json.getString("message"));
					}
				} catch (Exception e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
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

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * onData and the toasts run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			// The user may have left this board before the answer came.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case PublicFinals.HTTP_200:
				Object[] answer = (Object[]) msg.obj;
				onData((String) answer[0], (JSONObject) answer[1]);
				break;
			case PublicFinals.THREAD_MES:
				Utils.Toast(msg.obj.toString(), getActivity());
				break;
			case PublicFinals.HTTP_ERROR:
				Utils.Toast("网络连接失败，请检查网络设置", getActivity());
				break;
			}
		}
	};

	/**
	 * Throws when data or its list is missing; since this is called from onData, that happens
	 * outside doGet's try block.
	 */
	protected static JSONArray list(JSONObject json) {
		return json.getJSONObject("data").getJSONArray("list");
	}

	/**
	 * Shows the server's rows: the rank (or the row's number), the nickname or else the topic's
	 * question, and the row's value of key put into format.
	 */
	protected void show(JSONArray list, String format, String key) {
		// rows is rebuilt in place, so open later reads the tids of exactly the list on screen.
		rows.clear();
		for (int i = 0; i < list.size(); i++) {
			JSONObject o = list.getJSONObject(i);
			Map<String, Object> row = new HashMap<String, Object>(o);
			// A row without a ranking shows its 1-based position, for example "3" for the third
			// row.
			row.put("textView1", o.optString("ranking", String.valueOf(i + 1)));
			// Rows with a nickname are users. Other rows are topics, and each one costs a local
			// database query for its question.
			row.put("textView2", o.has("nickname") ? o.getString("nickname") : question(o.getString("tid")));
			// For example, format "错%s次" with num 5 shows "错5次"; a row that lacks key throws.
			row.put("textView3", String.format(format, o.getString(key)));
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.item_ya_ti_listview_adapter,
				new String[] { "textView1", "textView2", "textView3" },
				new int[] { R.id.textView1, R.id.textView2, R.id.textView3 }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// bindRow runs on every getView, including recycled views, so it must set each
				// view state it touches.
				View v = super.getView(position, convertView, parent);
				bindRow(v, rows.get(position));
				return v;
			}
		});
	}

	/** Lets a board add to a row's view. */
	protected void bindRow(View v, Map<String, Object> row) {
	}

	/** The text of the topic's question in the local bank, or "" when the bank lacks the topic. */
	static String question(String tid) {
		Tab_app_topic_dao dao = new Tab_app_topic_dao();
		dao.openDefaultDatabase();
		String question = dao.queryString("question", tid);
		dao.Release();
		try {
			// A missing row, a question that is not JSON, or one without text all fall into the
			// catch and give "".
			return JSonObjectWrapper.fromObject(question).getString("text");
		} catch (Exception e) {
			return "";
		}
	}

	/** Opens the rows' topics in the practice pager c at position. */
	protected void open(Class<?> c, int position, String title) {
		List<String> tids = new ArrayList<String>();
		for (Map<String, Object> row : rows) {
			// tids follow row order, so position picks the tapped topic; a row without a tid adds
			// the text "null".
			tids.add(String.valueOf(row.get("tid")));
		}
		startActivity(practice(getActivity(), c, tids, position, title));
	}

	/** Puts tids into JuanCache; the intent opens them in the practice pager c at position, titled title. */
	public static Intent practice(Context context, Class<?> c, List<String> tids, int position, String title) {
		// The tid list goes through JuanCache, while the intent carries only the start index in
		// st_info and the title.
		JuanCache.setTids(tids);
		SelectTopicModel st_info = new SelectTopicModel();
		st_info.select_ada_index = position;
		Bundle bundle = new Bundle();
		bundle.putSerializable("st_info", st_info);
		Intent intent = new Intent(context, c);
		intent.putExtra("bundle", bundle);
		intent.putExtra(BaseZuoTi_Cache_Activity.BUNDLE_KEY_ZUOTI_TITLE, title);
		return intent;
	}

	/** Puts topics into TaGongXianCache and pages through them in c from position. */
	static void openUserTopics(Fragment f, Class<?> c, List<Tab_app_usertopic> topics, int position) {
		// Same pattern as practice: the topics go through TaGongXianCache and the intent carries
		// only the page number.
		TaGongXianCache.setTopics(topics);
		f.startActivity(new Intent(f.getActivity(), c)
				.putExtra(BaseUserTopicGroup_Cache_Activity.BUNDLE_KEY_PAGENO, position));
	}

	/**
	 * Does nothing by default; boards that open topics override it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
