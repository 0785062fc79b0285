/*
 * Lets the user pick a province and then a city, or resolve the current position, and stores the
 * choice under "user_city" before finishing. Each server call runs on its own thread. It leaves
 * the raw reply in a field (returnStr, return_cityStr, return_mylocationStr) and posts a message
 * code. The Handler then dismisses the loading dialog and parses that field on its own thread.
 * Province rows fill list_pri and the left list; tapping one either commits at once or loads
 * cities into list_city and the right list. Location fixes only write lat and lng, which the
 * position button later sends to the server.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.http.client.ClientProtocolException;

import ssyx.longlive.slidingmenuwangyi.adapter.MenuTitle2_Adapter;
import ssyx.longlive.slidingmenuwangyi.adapter.MenuTitleAdapter;
import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_category_dao;
import ssyx.longlive.slidingmenuwangyi.service.DownCategoryService;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.NetworkState;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * 功能 城市选择
 * 
 */
@SuppressLint("ShowToast")
public class ChooseCityActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Selection state read by saveCat. pid and pri_name come from a province row, cid and
	 * city_name from a city row, and cid is "0" when no city level applies.
	 */
	private String city_name = "";
	private String pri_name = "";
	private String cid = "";
	private String pid = ""; 
	
	/**
	 * The "user_info" preferences supply the request token and receive the saved "user_city".
	 */
	private SharePreferenceUtil spUtil;

	private TextView tv_myposition;
	private LocationManager loctionManager;
	/**
	 * These stay null until a non-null fix arrives; the position button treats lat == null as "no
	 * fix yet".
	 */
	private String lat, lng;
	private TextView textView1;// 没有网络的提示

	private TextView title_name_textview;

	private ListView listView1;
	private ListView listView2;
	/**
	 * title and towMenu hold row labels at the same index as list_pri and list_city, so a click
	 * position maps to both.
	 */
	private String[] title = null;
	private String[] towMenu = null;

	private MenuTitleAdapter mtitle; 
	private MenuTitle2_Adapter mtitle2; // 二级菜单 adapter

	/**
	 * Created only when the network check in onCreate passes; offline, no adapters are set, so the
	 * click handlers never read them.
	 */
	private List<Map<String, Object>> list_city;
	private List<Map<String, Object>> list_pri;

	private Dialog dialog;

	// 网络请求
	private String returnStr;

	/**
	 * Written on worker threads and read in handleMessage only after the matching message is
	 * posted, which orders the write before the read.
	 */
	private String return_cityStr;
	private String return_mylocationStr;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_menu_list_view);
 
		spUtil = new SharePreferenceUtil(getApplicationContext(), "user_info");

		textView1 = (TextView) findViewById(R.id.textView1);

		// initView must run before the network branch because it creates the dialog that is shown
		// next.
		initView();  
		// 检测是否有网络
		if (NetworkState.isNetworkConnected(getApplicationContext())) {// 有网络
			textView1.setVisibility(View.GONE);
			list_pri = new ArrayList<Map<String, Object>>();
			list_city = new ArrayList<Map<String, Object>>();

			// Every Handler branch dismisses this, including ERROR.
			dialog.show();

			doPost_Category();
		} else {
			Utils.Toast("为保证城市数据准确，请连接互联网", this);
			textView1.setVisibility(View.VISIBLE);
			textView1.setText("脱机状态无法变更城市");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locationListener is set only when the user allows location, and openGPSSettings assigns
		// loctionManager right after, so this check also keeps the manager from being null here.
		if (locationListener != null) {
			loctionManager.removeUpdates(locationListener);
		}
	}

	@SuppressLint("NewApi")
	private void initView() {

		findViewById(R.id.title_back_btn).setOnClickListener(this);
		title_name_textview = (TextView) findViewById(R.id.title_name_textview);
		title_name_textview.setText("选择报考地");

		dialog = Utils.createLoadingDialog(this, "正在加载...");

		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		tv_myposition = (TextView) findViewById(R.id.tv_myposition);

		tv_myposition.setOnClickListener(this);

		listView1.setOnItemClickListener(new list1_onItemClick());
		listView2.setOnItemClickListener(new list2_onItemClick());

		// The prompt appears on every creation, whatever the network state; refusing hides the
		// position button.
		askforGetPosition();// 取得位置信息的提示框
	}
 
	/**
	 * Either provider being enabled is enough to go on; with both off it only shows a toast and
	 * lat stays as it was.
	 */
	private void openGPSSettings() {
		loctionManager = (LocationManager) this
				.getSystemService(contextService);

		// 判断GPS或网络定位是否开启，都没有开启则提示
		if (!loctionManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
				&& !loctionManager
						.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
			Toast.makeText(this, "获取位置失败，请开启位置服务后再试！",
					Toast.LENGTH_SHORT).show();
		} else { 
			sendposition() ;
		}
	}

	/**
	 * Prefers the network provider and falls back to GPS. The last known fix seeds lat and lng at
	 * once; it may be null, which updateLocation ignores. Updates then arrive every 400 ms with no
	 * minimum distance.
	 */
	public void sendposition() {
		Location location = null;
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		criteria.setSpeedRequired(true);
		criteria.setAltitudeRequired(true);

		// 判断是否存在网络定位（是否已连接网络）
		if (loctionManager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
			location = loctionManager
					.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
			updateLocation(location);
			// 注册位置变化事件，参数为：定位方式、间隔多久定位一次、每次定位所改变距离更新广播一次、位置变化事件监听器
			loctionManager.requestLocationUpdates(
					android.location.LocationManager.NETWORK_PROVIDER, 400, 0,
					locationListener);
		} 
		else if (loctionManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			location = loctionManager
					.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
			updateLocation(location);
			loctionManager.requestLocationUpdates(
					android.location.LocationManager.GPS_PROVIDER, 400, 0,
					locationListener);
		}
	}


	/**
	 * Feeds each new fix into lat and lng; a disabled provider passes null, which leaves the
	 * previous coordinates in place.
	 */
	private class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location location) {
			 
			updateLocation(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
			updateLocation(null);
		}
	}

	/**
	 * Only RESULT_OK with request code 0 re-runs sendposition, which relies on openGPSSettings
	 * having assigned loctionManager.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) { 
			case 0:
				sendposition();
				break;
			default:
				break;
			} 
			break;
		default:
			break;
		}

	}

	// 是否开启服务
	private void openService(boolean state) {
		Intent intent = new Intent(this, DownCategoryService.class);
		if (state) {
			startService(intent);
		} else {
			startService(intent);
		}
	}

	// 获取省份列表
	private void doPost_Category() {
		// Fetches the province list with the stored token. Success posts PublicFinals.HTTP_200; a
		// ClientProtocolException or IOException posts ERROR with the exception text, which the
		// Handler does not read.
		final Http http = new Http();
		new Thread(new Runnable() {
			public void run() {
				try {
					StringBuffer sb = new StringBuffer();
					sb.append("http://www.exam-city.example/api/user/province");
					sb.append("?token=" + spUtil.getData("user_token"));
					 
					// Only the part before "?token=" is logged, so the token stays out of the log.
					Log.e("myglog", "省份列表sb.toString()===========" + sb.substring(0, sb.indexOf("?token=")));
					returnStr = http.doGet(sb.toString());
					sendMessage(PublicFinals.HTTP_200, "");
				} catch (ClientProtocolException e) {
					sendMessage(ERROR, e.toString());
				} catch (IOException e) {
					sendMessage(ERROR, e.toString());
				}
			}
		}).start();
	}

	// 获取所选省份的城市列表
	private void Load_city() {
		// Requests the cities of the province in pid. pid is read when the thread runs, after the
		// province click has set it. Success posts 20011.
		final Http http = new Http();
		new Thread(new Runnable() {
			public void run() {
				try {
					StringBuffer sb = new StringBuffer();
					sb.append("http://www.exam-city.example/api/user/city");
					sb.append("?token=" + spUtil.getData("user_token"));
					sb.append("&id=" + pid);

					Log.i("报考地接口", sb.substring(0, sb.indexOf("?token=")) + " id=" + pid);
					return_cityStr = http.doGet(sb.toString());
					sendMessage(20011, "");
				} catch (ClientProtocolException e) {
					sendMessage(ERROR, e.toString());
				} catch (IOException e) {
					sendMessage(ERROR, e.toString());
				}
			}
		}).start();
	}

	// 根据经纬度获取当前位置
	private void Load_myposition() {
		// Sends the stored lat and lng as strings; success posts 20016, and that reply is saved as
		// the city directly.
		final Http http = new Http();
		new Thread(new Runnable() {
			public void run() {
				try {
					StringBuffer sb = new StringBuffer();
					sb.append("http://www.exam-city.example/api/user/currentposition");
					sb.append("?token=" + spUtil.getData("user_token"));
					sb.append("&lat=" + lat);
					sb.append("&lng=" + lng);

					return_mylocationStr = http.doGet(sb.toString());
					sendMessage(20016, "");
				} catch (ClientProtocolException e) {
					sendMessage(ERROR, e.toString());
				} catch (IOException e) {
					sendMessage(ERROR, e.toString());
				}
			}
		}).start();
	}

	/**
	 * Message code for any request failure; it has to differ from PublicFinals.HTTP_200, 20011,
	 * 20016 and PublicFinals.THREAD_MES for the switch to tell them apart.
	 */
	private final static int ERROR = 444;

	/**
	 * Called from worker threads; queuing the message to Handler moves the parsing and UI work off
	 * the network thread.
	 */
	private void sendMessage(int what, String obj) {
		Message mes = new Message();
		mes.what = what;
		mes.obj = obj;
		Handler.sendMessage(mes);
	}

	/**
	 * Created as a field initializer, so it binds to the thread that constructs the activity. Each
	 * branch dismisses the dialog before parsing, so a JSONException caught below still leaves it
	 * closed.
	 */
	Handler Handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case PublicFinals.HTTP_200:
					dialog.dismiss();
					operationJSON(returnStr);
					break;
				case 20011:
					dialog.dismiss();
					operationJSON_city(return_cityStr);
					break;
				case 20016:
					dialog.dismiss();
					operationJSON_location(return_mylocationStr);
					break;
				case PublicFinals.THREAD_MES:
					dialog.dismiss();
					break;
				case ERROR:
					dialog.dismiss();
					Utils.Toast("网络连接失败，请检查网络设置", ChooseCityActivity.this);
					break;
				}
			} catch (JSONException e) {
				// 服务器出错时返回的不是JSON（如 error:500）
				Utils.Toast("网络连接失败，请检查网络设置", ChooseCityActivity.this);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Expects {"status", "data"}, where data holds a "list" array of {id, name}; a list of 3
	 * provinces gives a 3-element title and three maps added to list_pri. Parse errors outside the
	 * inner try reach the Handler's JSONException catch. A status other than PublicFinals.HTTP_200
	 * toasts the server's "message".
	 */
	private void operationJSON(String json) {
		Log.e("我呀真题，返回json ", json);

		JSONObject root = JSONObject.fromObject(json);
		if (root.getInt("status") == PublicFinals.HTTP_200) {

			JSONObject data = JSONObject.fromObject(root.getString("data"));
			JSONArray list = JSONArray.fromObject(data.getString("list"));
			try {
				if (list != null) {
					int size = list.size();
					title = new String[size];

					for (int i = 0; i < size; i++) {
						JSONObject jo = list.getJSONObject(i);
						Map<String, Object> bigmap = new HashMap<String, Object>();
						bigmap.put("id", jo.getString("id"));
						bigmap.put("name", jo.getString("name")); 
						title[i]=jo.getString("name");
						list_pri.add(bigmap);
					}
				} else {
					title = new String[1];
					title[0] = "没有数据";
				}

				mtitle = new MenuTitleAdapter(this.getApplicationContext(),
						title);
				listView1.setAdapter(mtitle); 

			} catch (Exception e1) {
				e1.printStackTrace();
			}

		} else {
			Utils.Toast(root.getString("message"), this);
		}
	}

	/**
	 * Same reply shape as operationJSON, but it rebuilds list_city and towMenu for the current pid
	 * and replaces the right list's adapter.
	 */
	private void operationJSON_city(String json) {
		Log.e("我呀真题，返回json ", json);

		JSONObject root = JSONObject.fromObject(json);
		if (root.getInt("status") == PublicFinals.HTTP_200) {

			JSONObject data = JSONObject.fromObject(root.getString("data"));
			JSONArray list = JSONArray.fromObject(data.getString("list"));
			try {
				if (list != null) {
					int size = list.size();
					towMenu = new String[size];
					// 只保留当前省份的城市，使下标与列表项对应
					list_city.clear();

					for (int i = 0; i < size; i++) {
						JSONObject jo = list.getJSONObject(i);
						Map<String, Object> bigmap = new HashMap<String, Object>();
						bigmap.put("id", jo.getString("id"));
						bigmap.put("name", jo.getString("name"));

						towMenu[i] = jo.getString("name");
						list_city.add(bigmap);
					}
				} else {
					towMenu = new String[1];
					towMenu[0] = "没有数据";
				}
				mtitle2 = new MenuTitle2_Adapter(this.getApplicationContext(),
						towMenu);
				listView2.setAdapter(mtitle2);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		} else {
			Utils.Toast(root.getString("message"), this);
		}
	}

	private void clearDb() {
		try {
			Tab_app_category_dao catdb = new Tab_app_category_dao();
			catdb.openDefaultDatabase();
			catdb.delete("");
			catdb.Release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A successful reply stores the server's "data" string as "user_city" unchanged, without
	 * touching pid or cid, and then closes the screen.
	 */
	private void operationJSON_location(String json) {
		Log.e("我呀真题，返回json ", json);

		JSONObject root = JSONObject.fromObject(json);
		if (root.getInt("status") == PublicFinals.HTTP_200) {
			spUtil.addStringData("user_city", root.getString("data"));
			toHome();
		} else {
			Utils.Toast(root.getString("message"), this);
		}
	}
 
	/**
	 * Commits only when pid, cid and pri_name are all set. It saves pri_name followed by city_name
	 * (e.g. "A" and "B" give "AB"), sends cid and pid to the server without waiting, and finishes.
	 * Otherwise it asks whether to leave anyway and returns false.
	 */
	private boolean saveCat() {

		if (!pid.equals("") && !cid.equals("") && !pri_name.equals("")) {
			spUtil.addStringData("user_city", pri_name + city_name);
			doUpdateMenu();
			toHome();
			return true;
		} else {
			askforBack();
			return false;
		}
	}

	/**
	 * The positive button only closes the dialog; the neutral one closes it and finishes without
	 * saving.
	 */
	public void askforBack() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("你尚未选择任何城市,确定要返回吗?");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				toHome();
			}
		});
		builder.show();
	}

	/**
	 * The allowing button creates the listener and shows the position button before locating; the
	 * other button hides the position button and never touches the location manager.
	 */
	public void askforGetPosition() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("60分万岁要使用你当前的位置");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("允许使用当前地理位置信息，以便快速定位到你的位置");
		builder.setPositiveButton("不允许",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						tv_myposition.setVisibility(View.GONE);
					}
				});
		builder.setNeutralButton("允许", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();

				locationListener = new MyLocationListener();
				tv_myposition.setVisibility(View.VISIBLE);
				openGPSSettings();
			}
		});
		builder.show();
	}

	public void toHome() {
		this.finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击上一步
		case R.id.title_back_btn:
			saveCat();
			break;
		case R.id.tv_myposition:
			// Without a fix it retries locating. getLastKnownLocation can fill lat synchronously,
			// so lat is checked again; otherwise the user has to tap again once an update arrives.
			if (lat != null) {
				Load_myposition();
			} else {
				Utils.Toast("无法获取您的位置，请打开网络位置服务后再试", this);
				openGPSSettings();
				if (lat != null) {
					Load_myposition();
				}
			}
			break;
		}
	}

	// 本地更新
	private void updateLocation(Location location) {

		// Coordinates are kept as strings because they are appended straight into the query.
		if (location != null) {
			lat = location.getLatitude() + "";
			lng = location.getLongitude() + "";
		}
	}

	// 服务器更新
	private void doUpdateMenu() {
		// The xUtils call returns at once; the success reply is only logged and failures are
		// ignored, so saveCat finishes the screen before the server answers.
		HttpUtils http = new HttpUtils();

		StringBuffer url = new StringBuffer();
		url.append("http://www.exam-city.example/api/user/submitcity");
		url.append("?token=");
		url.append(spUtil.getData("user_token"));
		url.append("&cid=");
		url.append(cid);
		url.append("&pid=");
		url.append(pid);

		Log.e("更改服务器职业", url.substring(0, url.indexOf("?token=")) + "_");
		http.send(HttpRequest.HttpMethod.GET, url.toString(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.e("通知服务器更改职业", responseInfo.result + "_");

						Log.e("mylog", responseInfo.result + "");

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}
				});
	}
 
	class list1_onItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			tv_myposition.setVisibility(View.GONE);
			// cid is cleared so an earlier city can't be committed with the newly chosen province.
			cid = "";
			pid = list_pri.get(position).get("id").toString();
			pri_name = list_pri.get(position).get("name").toString();
			 
			// The first four provinces skip the city level: cid becomes "0" and the choice is
			// committed at once. Other rows show the loading dialog and fetch cities.
			if(position<4){
				listView2.setVisibility(View.GONE);
				cid = "0";
				saveCat();
			}else{ 
				dialog.show();
				Load_city(); 
				listView2.setVisibility(View.VISIBLE);
			}
			// notifyDataSetInvalidated forces a redraw so the adapter can mark the selected row.
			mtitle.setSelectItem(position);
			mtitle.notifyDataSetInvalidated();

		}  
	}

	class list2_onItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) { 

			mtitle2.setSelectItem(position);
			mtitle2.notifyDataSetInvalidated();
			if (list_city == null) {
				city_name = "";
				cid = "0";
				saveCat();
				
			} else {
				// The position indexes list_city, which operationJSON_city rebuilds in row order
				// for the current province.
				city_name = list_city.get(position).get("name").toString();
				cid = list_city.get(position).get("id").toString();
				saveCat();
				
			}
		}

	}

 
	/**
	 * Null until the user allows location; onDestroy uses this to decide whether to unregister
	 * updates.
	 */
	private MyLocationListener locationListener;
	private String contextService = Context.LOCATION_SERVICE;
 
}
