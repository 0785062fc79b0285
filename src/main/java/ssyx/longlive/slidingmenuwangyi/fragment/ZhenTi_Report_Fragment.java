/*
 * Lists the exam papers the user has practised, taken from the local database. Tapping one makes
 * it current, and load then submits its new records in the background before fetching its report
 * list. The clear button instead asks the server to clear the paper's reports, then fetches the
 * list. The response text is kept in returnStr and parsed by the handler on the main thread, which
 * fills lv_treport_time. listUrl, clearUrl, key and the methods practised, submit and reopen are
 * protected, so a subclass can replace them to work per chapter.
 */
package ssyx.longlive.slidingmenuwangyi.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.HomeActivity;
import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.adapter.Zhenti_Report_Cache_Adapter;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_juan_dao;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_juan;
import ssyx.longlive.slidingmenuwangyi.service.ExerciseRecordService;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * 真题练习报告：列出做过的试卷；选中一份时上传它的新做题记录生成报告，再列出它的报告；可清空报告、继续做题。
 * Mokaui_Report_Fragment 换成章节做同样的事。
 */
public class ZhenTi_Report_Fragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The query string built in load is appended to this URL.
	 */
	protected String listUrl = PublicFinals.URL_ZHRNTI_REPORT_LIST;
	protected String clearUrl = PublicFinals.URL_ZHRNTI_REPORT_CLEAR;
	/**
	 * Names the request parameter that carries item[0].
	 */
	protected String key = "juan_id";
	protected SharePreferenceUtil spUtil;
	/** 做过的试卷 {juan_id, 名称, year, year_month} 或章节 {charpter_id, 名称, subject_id} */
	private List<String[]> items = new ArrayList<String[]>();
	/**
	 * The item last tapped; it is null until then, which onClick checks.
	 */
	private String[] current;
	private Dialog dialog;
	private TextView tv_zreport_juanname;
	private ListView lv_treport_time;
	/**
	 * Written by the worker thread and read by the handler once HTTP_200 arrives.
	 */
	private String returnStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_report_zhent_cache, container, false);
		spUtil = new SharePreferenceUtil(getActivity(), "user_info");
		dialog = Utils.createLoadingDialog(getActivity(), "正在生成报告...");
		tv_zreport_juanname = (TextView) view.findViewById(R.id.tv_zreport_juanname);
		lv_treport_time = (ListView) view.findViewById(R.id.lv_treport_time);
		view.findViewById(R.id.cl_btn).setOnClickListener(this);
		view.findViewById(R.id.bt_jixv).setOnClickListener(this);
		List<String> names = new ArrayList<String>();
		List<String[]> done = practised();
		if (done != null) {
			items = done;
		}
		for (String[] item : items) {
			// item[1] is the display name, so list positions match items.
			names.add(item[1]);
		}
		ListView listView1 = (ListView) view.findViewById(R.id.listView1);
		listView1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		listView1.setOnItemClickListener(this);
		return view;
	}

	/** 本地题库中用户做过的试卷 */
	protected List<String[]> practised() {
		Tab_app_juan_dao dao = new Tab_app_juan_dao();
		@SuppressWarnings("unchecked")
		List<Tab_app_juan> juans = (List<Tab_app_juan>) dao.rawQuery("select * from app_juan where juan_id in"
				+ " (select juan_id from app_user_record where uid=?) order by display_order",
				new String[] { spUtil.getData("user_uid") });
		dao.Release();
		if (juans == null) {
			return null;
		}
		List<String[]> list = new ArrayList<String[]>();
		for (Tab_app_juan j : juans) {
			// The order juan_id, name, year, year_month is relied on by submit (item[2], item[0])
			// and reopen (item[0], item[3]).
			list.add(new String[] { j.getJuan_id(), j.getJuan_name(), j.getYear(), j.getYear_month() });
		}
		return list;
	}

	/** 上传未上传的做题记录，生成一份报告 */
	protected String submit(String[] item) {
		// The returned string is not used by load, which only needs the upload to finish before it
		// fetches the list.
		return new ExerciseRecordService(getActivity().getApplicationContext()).submitLog_1(item[2], item[0]);
	}

	/** 继续做这份试卷 */
	protected void reopen(String[] item) {
		HomeActivity.actionOpenZuotiByExeriseReport1(getActivity(), item[0], item[3]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		current = items.get(position);
		tv_zreport_juanname.setText(current[1]);
		// Every tap submits again and then reloads, so the report list reflects the latest
		// records.
		load(false);
	}

	@Override
	public void onClick(View v) {
		// Both buttons need a selected paper; pressing clear before choosing one only shows this
		// toast.
		if (current == null) {
			Utils.Toast("请先选择一项练习", getActivity());
			return;
		}
		switch (v.getId()) {
		case R.id.cl_btn:
			load(true);
			break;
		case R.id.bt_jixv:
			reopen(current);
			break;
		}
	}

	/** 生成报告（或清空报告）后取报告列表 */
	private void load(final boolean clear) {
		dialog.show();
		// The current item is captured here, so a tap during the request cannot change which paper
		// this load uses.
		final String[] item = current;
		final String query = "?token=" + spUtil.getData("user_token") + "&" + key + "=" + item[0];
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Http http = new Http();
					// The clear response is not checked; the list is fetched either way. On the
					// other path submit runs first, so the new report exists before the list is
					// read.
					if (clear) {
						http.doGet(clearUrl + query);
					} else {
						submit(item);
					}
					// Only the list response is kept; an exception in any step sends HTTP_ERROR
					// instead.
					returnStr = http.doGet(listUrl + query);
					sendMessage(PublicFinals.HTTP_200, "");
				} catch (Exception e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				}
			}
		}).start();
	}

	private void sendMessage(int what, String obj) {
		Message mes = new Message();
		mes.what = what;
		mes.obj = obj;
		Handler.sendMessage(mes);
	}

	Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message that arrives after the fragment has detached is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case PublicFinals.HTTP_200:
				dialog.dismiss();
				JSONObject json = JSONObject.fromObject(returnStr);
				// A non-"200" status toasts the server message and leaves the previous report list
				// on screen.
				if (!"200".equals(json.getString("status"))) {
					Utils.Toast(json.getString("message"), getActivity());
					break;
				}
				JSONArray list = json.getJSONObject("data").getJSONArray("list");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < list.size(); i++) {
					// net.sf.json.JSONObject implements Map, so each row is added as it is.
					rows.add(list.getJSONObject(i));
				}
				lv_treport_time.setAdapter(new Zhenti_Report_Cache_Adapter(getActivity(), rows, true));
				break;
			case PublicFinals.HTTP_ERROR:
				dialog.dismiss();
				Utils.Toast("网络连接失败，请检查网络设置", getActivity());
				break;
			}
			super.handleMessage(msg);
		}
	};
}
