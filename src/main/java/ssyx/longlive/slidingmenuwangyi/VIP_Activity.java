/*
 * Shows the user's membership status and the plans that can be bought. doGet_Vip fetches both on
 * one background thread, first the status for the saved category pair and then the plan list, and
 * stores the raw replies in vipStr and payStr. Handler parses them on the main thread through
 * data. Plans are kept in plans, so a tapped row passes that plan's id and price to
 * PaymentStandIn.pay, and the resulting message is toasted.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.payment.standin.PaymentStandIn;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.adapter.MenuTitleAdapter;
import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.util.DateFormatUtils;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * 功能 会员中心：会员状态(read/isVip)和会员套餐(read/payConfig)，点选套餐去支付
 */
public class VIP_Activity extends BaseActivity implements View.OnClickListener {

	private SharePreferenceUtil spUtil;
	private TextView textView1;// 会员状态
	private ListView listView1;// 套餐
	private MenuTitleAdapter mplan;
	/**
	 * Starts empty and is replaced by the reply's list; a row position indexes into it.
	 */
	private JSONArray plans = new JSONArray();
	private Dialog dialog;
	private String vipStr, payStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_info);
		spUtil = new SharePreferenceUtil(getApplicationContext(), "user_info");
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		textView1 = (TextView) findViewById(R.id.textView1);
		listView1 = (ListView) findViewById(R.id.listView1);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mplan.setSelectItem(position);
				mplan.notifyDataSetInvalidated();
				JSONObject plan = plans.getJSONObject(position);
				PaymentStandIn.pay(VIP_Activity.this, plan.getString("id"), plan.getString("price"),
						new PaymentStandIn.Callback() {
							public void onResult(boolean paid, String message) {
								Utils.Toast(message, VIP_Activity.this);
							}
						});
			}
		});
		dialog = Utils.createLoadingDialog(this, "正在加载...");
		doGet_Vip();
	}

	private void doGet_Vip() {
		dialog.show();
		final Http http = new Http();
		// Both requests share the token query; the status request also adds the category ids saved
		// as cat_id and cat_id2.
		final String token = "?token=" + spUtil.getData("user_token");
		new Thread(new Runnable() {
			public void run() {
				try {
					vipStr = http.doGet(PublicFinals.URL_ISVIP + token + "&cat_id=" + spUtil.getData("cat_id")
							+ "&cat_id_2=" + spUtil.getData("cat_id2"));
					payStr = http.doGet(PublicFinals.URL_VIPInfo + token);
					// Sent only after both requests finish. A failure in either one reports a
					// single network error.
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
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case PublicFinals.HTTP_200:
				// Each reply is checked on its own, so a failed status reply still lets the plans
				// show, and the other way round.
				JSONObject vip = data(vipStr);
				JSONObject pay = data(payStr);
				if (vip != null) {
					String expire = vip.getString("expire_time");
					// An expire_time of "0" means no membership; any other value is formatted by
					// DateFormatUtils.toTime.
					textView1.setText("0".equals(expire) ? "您还不是会员" : "会员有效期至" + DateFormatUtils.toTime(expire));
				}
				if (pay != null) {
					plans = pay.getJSONArray("list");
					String[] names = new String[plans.size()];
					for (int i = 0; i < plans.size(); i++) {
						JSONObject jo = plans.getJSONObject(i);
						// Each row joins name, price with 元, and description; name "A", price "30"
						// and description "d" give "A  30元  d".
						names[i] = jo.getString("name") + "  " + jo.getString("price") + "元  " + jo.getString("description");
					}
					mplan = new MenuTitleAdapter(getApplicationContext(), names);
					listView1.setAdapter(mplan);
				}
				break;
			case PublicFinals.HTTP_ERROR:
				Utils.Toast("网络连接失败，请稍后再试", VIP_Activity.this);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 返回的 data，status 不是 200 时提示 message 并返回 null */
	private JSONObject data(String json) {
		JSONObject root = JSONObject.fromObject(json);
		if (root.getInt("status") != PublicFinals.HTTP_200) {
			Utils.Toast(root.getString("message"), this);
			return null;
		}
		return root.getJSONObject("data");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		}
	}
}
