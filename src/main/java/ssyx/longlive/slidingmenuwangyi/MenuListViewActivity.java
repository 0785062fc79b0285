/*
 * Lets the user choose an exam category in two levels. The first list is filled from the category
 * endpoint with fid=0, tapping an entry loads its children into the second list, and tapping a
 * child saves both choices and moves to HomeActivity. Each load runs doPost_Category on a plain
 * thread, which stores the raw reply in returnStr and posts a message whose what code tells
 * Handler which list to fill. Handler runs on the main thread, dismisses the shared dialog and
 * parses the reply through operationJSON. The first-level id and name wait in cat_id and cat_name
 * between the two taps.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.adapter.MenuTitle2_Adapter;
import ssyx.longlive.slidingmenuwangyi.adapter.MenuTitleAdapter;
import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.service.DownCategoryService;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.NetworkState;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * 功能 考试类别选择：一级类别，再选二级类别
 */
public class MenuListViewActivity extends BaseActivity implements View.OnClickListener {

	private SharePreferenceUtil spUtil;
	private TextView textView1;// 没有网络的提示
	private ListView listView1;
	private ListView listView2;
	private MenuTitleAdapter mtitle;
	private MenuTitle2_Adapter mtitle2; // 二级菜单 adapter
	/**
	 * Each list matches the rows of its ListView. operationJSON clears and refills it, so row
	 * position p maps to list_cat.get(p) or list_cat2.get(p).
	 */
	private List<Map<String, Object>> list_cat = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list_cat2 = new ArrayList<Map<String, Object>>();
	/**
	 * Set by a first-level tap and empty until then; saveCat stores these next to the second-level
	 * choice.
	 */
	private String cat_id = "", cat_name = "";
	private Dialog dialog;
	private String returnStr;
	/**
	 * Message code for a failed request. It differs from PublicFinals.HTTP_200 and 20011, which
	 * choose the list to fill.
	 */
	private final static int ERROR = 444;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_list_view);
		spUtil = new SharePreferenceUtil(getApplicationContext(), "user_info");
		textView1 = (TextView) findViewById(R.id.textView1);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_name_textview)).setText("选择考试类别");
		findViewById(R.id.tv_myposition).setVisibility(View.GONE);
		dialog = Utils.createLoadingDialog(this, "正在加载...");
		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id is kept before the children load because saveCat and doUpdateMenu later
				// send it as the first-level category.
				cat_id = list_cat.get(position).get("id").toString();
				cat_name = list_cat.get(position).get("name").toString();
				mtitle.setSelectItem(position);
				mtitle.notifyDataSetInvalidated();
				dialog.show();
				// The code 20011 sends the reply to the second list instead of the first.
				doPost_Category(cat_id, 20011);
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mtitle2.setSelectItem(position);
				mtitle2.notifyDataSetInvalidated();
				saveCat(list_cat2.get(position).get("id").toString(), list_cat2.get(position).get("name").toString());
			}
		});
		// Without a network no request is made and both lists stay empty, so only the offline
		// notice is shown.
		if (NetworkState.isNetworkConnected(getApplicationContext())) {
			textView1.setVisibility(View.GONE);
			dialog.show();
			doPost_Category("0", PublicFinals.HTTP_200);
		} else {
			Utils.Toast("请连接互联网后选择考试类别", this);
			textView1.setVisibility(View.VISIBLE);
			textView1.setText("脱机状态无法变更考试类别");
		}
	}

	// 获取类别列表，fid=0 为一级类别
	private void doPost_Category(final String fid, final int what) {
		final Http http = new Http();
		new Thread(new Runnable() {
			public void run() {
				try {
					// The user token and parent id go in the query string; fid "0" asks for the
					// top-level categories.
					returnStr = http.doGet(PublicFinals.URL_DownCategory + "?token="
							+ spUtil.getData("user_token") + "&fid=" + fid);
					// The reply travels in the returnStr field, not in the message, so Handler
					// reads whatever that field holds when the message arrives.
					sendMessage(what, "");
				} catch (Exception e) {
					sendMessage(ERROR, e.toString());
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

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch the views.
	 */
	Handler Handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case PublicFinals.HTTP_200:
				// operationJSON refills list_cat while it builds the adapter's name array, which
				// keeps rows and data aligned.
				mtitle = new MenuTitleAdapter(getApplicationContext(), operationJSON(returnStr, list_cat));
				listView1.setAdapter(mtitle);
				break;
			case 20011:
				mtitle2 = new MenuTitle2_Adapter(getApplicationContext(), operationJSON(returnStr, list_cat2));
				listView2.setAdapter(mtitle2);
				break;
			case ERROR:
				Utils.Toast("网络连接失败，请稍后再试", MenuListViewActivity.this);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Parses the reply into the given list and returns the names in the same order. For
	 * {"status":200,"data":{"list":[{"id":"3","name":"X"}]}} it adds {id=3, name=X} and returns
	 * ["X"]. A non-200 status toasts the message and returns an empty array; the list has already
	 * been cleared by then.
	 */
	private String[] operationJSON(String json, List<Map<String, Object>> into) {
		into.clear();
		JSONObject root = JSONObject.fromObject(json);
		if (root.getInt("status") != PublicFinals.HTTP_200) {
			Utils.Toast(root.getString("message"), this);
			return new String[0];
		}
		JSONArray list = root.getJSONObject("data").getJSONArray("list");
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			JSONObject jo = list.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", jo.getString("id"));
			map.put("name", jo.getString("name"));
			names[i] = jo.getString("name");
			into.add(map);
		}
		return names;
	}

	/**
	 * Stores both levels under user_info as cat_id, cat_name, cat_id2 and cat_name2. It then
	 * notifies the server, starts DownCategoryService and replaces this screen with HomeActivity.
	 */
	private void saveCat(String cat_id2, String cat_name2) {
		spUtil.addStringData("cat_id", cat_id);
		spUtil.addStringData("cat_name", cat_name);
		spUtil.addStringData("cat_id2", cat_id2);
		spUtil.addStringData("cat_name2", cat_name2);
		doUpdateMenu(cat_id2);
		startService(new Intent(this, DownCategoryService.class));
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	// 通知服务器更改职业
	private void doUpdateMenu(String cat_id2) {
		// The update is sent asynchronously and its outcome is not awaited, so saveCat goes on to
		// HomeActivity at once.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, PublicFinals.URL_UPDATE_CAT + "?token="
				+ spUtil.getData("user_token") + "&cat_id=" + cat_id + "&cat_id_2=" + cat_id2,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		}
	}
}
