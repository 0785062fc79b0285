/*
 * Shows two lists of the user's predicted topics: past-exam topics and topics other users
 * contributed. Each onResume starts a background thread that reads every page of both endpoints
 * through readAll. It turns the exam rows into display maps, parses the contributed rows with
 * Gson, and posts both lists in one HTTP_200 message. On the main thread the handler stores them
 * in zhenti and gongxian, sets both adapters and updates the activity's totals. A non-"200" server
 * status becomes a ServerRefusal whose message is toasted; any other failure shows a network
 * toast.
 */
package ssyx.longlive.slidingmenuwangyi.fragment;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.TabYaTiActivity;
import ssyx.longlive.slidingmenuwangyi.ZuoYaTaGongxian_Activity;
import ssyx.longlive.slidingmenuwangyi.ZuoYaZhenti_Cache_Activity;
import ssyx.longlive.slidingmenuwangyi.adapter.SetTongGuo_Adapter;
import ssyx.longlive.slidingmenuwangyi.entity.JuanCache;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * 我押的题: 押过的历年真题 (read/woYaZhen) 和押过的TA贡献的题 (read/woYaGong)
 */
public class TabYaTi_1_Fragment extends Fragment {
	/**
	 * listView1 shows the exam topics held in zhenti, and listView2 shows the contributed topics
	 * held in gongxian.
	 */
	private ListView listView1, listView2;
	private SharePreferenceUtil spUtil;
	/** 真题: tid, num(被押次数), marktime, question */
	private List<Map<String, String>> zhenti;
	/**
	 * Holds the contributed topics in the same order as listView2's rows, and is replaced on every
	 * successful load.
	 */
	private ArrayList<Tab_app_usertopic> gongxian;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yati1, container, false);
		// The same preferences supply user_token, cat_id and cat_id2 to every request in readAll.
		spUtil = new SharePreferenceUtil(getActivity(), "user_info");
		listView1 = (ListView) view.findViewById(R.id.listView1);
		listView2 = (ListView) view.findViewById(R.id.listView2);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openZhenti(position);
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes gongxian directly because SetTongGuo_Adapter is built from that
				// same list in the handler.
				BoardFragment.openUserTopics(TabYaTi_1_Fragment.this, ZuoYaTaGongxian_Activity.class, gongxian, position);
			}
		});
		return view;
	}

	/** 每次回到本页都重新读取 (在做题页里可能取消了押题) */
	@Override
	public void onResume() {
		super.onResume();
		// The requests run off the main thread, and the results go back through handler because
		// views may only be touched on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The rows are built in a local list and handed over whole, so zhenti is never
					// seen half-filled.
					List<Map<String, String>> zt = new ArrayList<Map<String, String>>();
					JSONArray rows = readAll(PublicFinals.URL_GET_MY_YA_ZT);
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						Map<String, String> m = new HashMap<String, String>();
						m.put("tid", row.getString("tid"));
						// "no" is the 1-based row number shown in the first text view, so the
						// third row gets "3".
						m.put("no", String.valueOf(i + 1));
						m.put("num", row.getString("num"));
						// With num "5" the info line is "被押5次  " followed by the row's marktime.
						m.put("info", "被押" + row.getString("num") + "次  " + row.getString("marktime"));
						m.put("question", BoardFragment.question(row.getString("tid")));
						zt.add(m);
					}
					// readAll has already merged all pages, so Gson parses a single array holding
					// every contributed row.
					ArrayList<Tab_app_usertopic> gx = new Gson().fromJson(readAll(PublicFinals.URL_GET_MY_YA_GX).toString(),
							new TypeToken<ArrayList<Tab_app_usertopic>>() {}.getType());
					// Both lists travel in one Object[] (index 0 exam rows, index 1 contributed
					// topics), matching the casts in the handler, so both views update together.
					handler.obtainMessage(PublicFinals.HTTP_200, new Object[] { zt, gx }).sendToTarget();
				} catch (ServerRefusal e) {
					handler.obtainMessage(PublicFinals.THREAD_MES, e.getMessage()).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(PublicFinals.HTTP_ERROR, e.toString()).sendToTarget();
				}
			}
		}).start();
	}

	/** 一个分页列表的全部行 */
	private JSONArray readAll(String url) throws Exception {
		// Rows of all pages are appended in page order.
		JSONArray all = new JSONArray();
		// Starting at 1 makes sure the first page is always requested; the real page count comes
		// from each response.
		int maxpage = 1;
		// The bound is re-read on every pass. If the first response says maxpage 3, pages 2 and 3
		// follow. If maxpage is missing, optInt gives 0 and the loop ends after page 1.
		for (int page = 1; page <= maxpage; page++) {
			JSONObject root = new JSONObject(new Http().doGet(url + "?token=" + spUtil.getData("user_token")
					+ "&cat_id=" + spUtil.getData("cat_id") + "&cat_id_2=" + spUtil.getData("cat_id2") + "&page=" + page));
			// A non-"200" status on any page aborts the whole read, so a partial list is never
			// returned.
			if (!"200".equals(root.optString("status")))
				throw new ServerRefusal(root.optString("message"));
			JSONArray list = root.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < list.length(); i++)
				all.put(list.get(i));
			maxpage = root.getJSONObject("data").optInt("maxpage");
		}
		return all;
	}

	/**
	 * Separates a refusal by the server, whose message is worth showing, from network or parse
	 * failures.
	 */
	private static class ServerRefusal extends Exception {
		ServerRefusal(String message) {
			super(message);
		}
	}

	private void openZhenti(int position) {
		// The tids are collected in zhenti order, so the listView1 position points at the same
		// topic.
		List<String> tids = new ArrayList<String>();
		for (Map<String, String> m : zhenti)
			tids.add(m.get("tid"));
		Intent intent = BoardFragment.practice(getActivity(), ZuoYaZhenti_Cache_Activity.class, tids, position, "我押的题");
		// 做题页的副标题显示 "被押N次"
		for (Map<String, String> m : zhenti)
			JuanCache.getTopicInCache(m.get("tid")).number = Integer.parseInt(m.get("num"));
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message can arrive after the fragment has detached; then getActivity is null and
			// the message is dropped. The host must be a TabYaTiActivity for the cast to succeed.
			TabYaTiActivity activity = (TabYaTiActivity) getActivity();
			if (activity == null)
				return;
			switch (msg.what) {
			case PublicFinals.HTTP_200:
				Object[] lists = (Object[]) msg.obj;
				zhenti = (List<Map<String, String>>) lists[0];
				gongxian = (ArrayList<Tab_app_usertopic>) lists[1];
				// The keys no, question and info fill textView1, textView2 and textView3 of each
				// row.
				listView1.setAdapter(new SimpleAdapter(activity, zhenti, R.layout.item_my_set_topic_listview,
						new String[] { "no", "question", "info" },
						new int[] { R.id.textView1, R.id.textView2, R.id.textView3 }));
				listView2.setAdapter(new SetTongGuo_Adapter(activity, null, 0, gongxian));
				// The totals count the rows of all merged pages.
				activity.updateMyZhentiTotal(zhenti.size());
				activity.updateTaGongxianTotal(gongxian.size());
				break;
			case PublicFinals.HTTP_ERROR:
				Utils.Toast("网络连接失败，请检查网络设置", activity);
				break;
			case PublicFinals.THREAD_MES:
				Utils.Toast(msg.obj.toString(), activity);
				break;
			default:
				break;
			}
		}
	};
}
