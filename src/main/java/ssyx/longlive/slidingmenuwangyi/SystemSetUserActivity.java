/*
 * Collects a text suggestion and posts it to the server. The tabs tv_fankui and tv_jianyi switch
 * the int type between 1 and 2. That choice changes the hint, is sent with the post, and is passed
 * to SystemSettingVoiceActivity. doPost checks the text, shows the loading dialog and runs the
 * request on a worker thread. The worker stores the raw reply in returnStr and reports through
 * sendMessage to Handler. Handler dismisses the dialog and shows a toast built from that shared
 * field.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.service.SoundMeter;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.NetworkState;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * 
 * @ClassName: SystemSetUserActivity
 * @Description: 意见反馈
 */
public class SystemSetUserActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.iv_tovoice)
	ImageView iv_tovoice;
	Dialog dialog;
	SharePreferenceUtil spUtil;
	@ViewInject(R.id.shang_text)
	TextView shang_text;

	private TextView title_name_textview;

	private SoundMeter mSensor;
	private Handler mHandler = new Handler();
	private long startVoiceT, endVoiceT;
	@ViewInject(R.id.editText1)
	EditText editText1;
	private String returnStr, voice;

	private int flag = 1;
	@ViewInject(R.id.tv_fankui)
	TextView tv_fankui;
	@ViewInject(R.id.tv_jianyi)
	TextView tv_jianyi;
	/**
	 * The value 1 matches tv_fankui, which is selected when the screen opens, and 2 matches
	 * tv_jianyi. onClick flips the value, and doPost sends it as the type parameter.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setuser);
		ViewUtils.inject(this);
		dialog = Utils.createLoadingDialog(this, "正在加载...");
		// The "user_info" preferences supply the token and the category ids that doPost puts in
		// the request URL.
		spUtil = new SharePreferenceUtil(getApplicationContext(), "user_info");
		title_name_textview = (TextView) findViewById(R.id.title_name_textview);
		title_name_textview.setText("建议反馈");
		mSensor = new SoundMeter();
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		tv_fankui.setOnClickListener(this);
		iv_tovoice.setOnClickListener(this);
		tv_jianyi.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.button1:
			if (NetworkState.isNetworkConnected(getApplicationContext())) {
				doPost();
			} else {
				Utils.Toast("没有网络，无法提交建议", SystemSetUserActivity.this);
			}
			break;
		case R.id.tv_fankui:
			// Each tab handler acts only when the other tab is active, so tapping the current tab
			// keeps the typed text. Switching tabs clears the text, swaps the hint and exchanges
			// the selected and unselected backgrounds.
			if (type == 2) {
				editText1.setText("");
				editText1.setHint("同学，尽情吐槽不能正常使用的功能吧！留下联系方式我们会第一时间联系你哦！");
				tv_fankui.setBackgroundResource(R.drawable.bg_view_pager_scroll_selected);
				tv_jianyi.setBackgroundResource(R.drawable.bg_view_pager_scroll_unselect);
				type = 1;
			}
			break;
		case R.id.tv_jianyi:
			if (type == 1) {
				editText1.setText("");
				editText1.setHint("同学，告诉我们你对60分万岁功能的建议！留下联系方式我们会第一时间联系你哦！ ");
				type = 2;
				tv_jianyi.setBackgroundResource(R.drawable.bg_view_pager_scroll_selected);
				tv_fankui.setBackgroundResource(R.drawable.bg_view_pager_scroll_unselect);
			}
			break;
		case R.id.iv_tovoice:
			Intent open = new Intent();
			open.setClass(this, SystemSettingVoiceActivity.class);
			// The voice screen receives the current type under the key "type", so it sees the same
			// tab choice as this screen.
			open.putExtra("type", type);
			startActivity(open);
			break;
		default:
			break;
		}
	}

	private void doPost() {
		final String message = editText1.getText().toString().trim();
		// Trimmed input that is empty, such as only spaces, stops here with a toast, before the
		// dialog appears or any request starts.
		if (StringUtils.isEmpty(message)) {
			Toast.makeText(this, "反馈意见不能为空", 2000).show();
			return;
		}
		dialog.show();
		final Http http = new Http();
		new Thread(new Runnable() {
			@Override
			public void run() {
			 
				try {
					// The worker reads the edit text again instead of using the checked message.
					// is_voice is fixed at "0" for this text path.
					String message = editText1.getText().toString().trim();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("suggest", message));
					params.add(new BasicNameValuePair("type", type + ""));
					params.add(new BasicNameValuePair("is_voice", "0"));
					// token, cat_id and cat_id_2 are read from preferences at send time and
					// appended to the query string. suggest, type and is_voice go in the POST
					// body.
					returnStr = http.doPost("http://www.scoreapp.example/api/create/suggest?token=" + spUtil.getData("user_token")
							+ "&cat_id=" + spUtil.getData("cat_id") + "&cat_id_2=" + spUtil.getData("cat_id2"),
							params);
					// Any reply containing the substring "error" is treated as failure and passed
					// on as the message object. Otherwise an empty object is sent, and the handler
					// rereads returnStr, which the worker set before signalling.
					if (returnStr.indexOf("error") > -1) {
						sendMessage(PublicFinals.HTTP_ERROR, returnStr);
					} else {
						sendMessage(PublicFinals.HTTP_200, "");
					}
				} catch (ClientProtocolException e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				} catch (IOException e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				}
			}
		}).start();
	}

	/**
	 * Builds a plain Message with what and obj and hands it to the Handler field. That field is
	 * created while the activity is constructed on the UI thread, so handling runs there and not
	 * on the worker.
	 */
	private void sendMessage(int what, String obj) {
		Message mes = new Message();
		mes.what = what;
		mes.obj = obj;
		Handler.sendMessage(mes);
	}

	Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PublicFinals.HTTP_200:
				Log.e("返回数据", returnStr);
				dialog.dismiss();
				try {
					// A status equal to PublicFinals.HTTP_200 shows the success string resource,
					// and any other status shows the server's message field. A reply that fails to
					// parse, or lacks those fields, falls to the network-failure toast.
					JSONObject root = JSONObject.fromObject(returnStr);
					Utils.Toast(root.getInt("status") == PublicFinals.HTTP_200 ? getString(R.string.send_feedback_success) : root.getString("message"),
							SystemSetUserActivity.this);
				} catch (JSONException e) {
					Utils.Toast("网络连接失败，请检查网络设置", SystemSetUserActivity.this);
				}
				break;
			case PublicFinals.HTTP_ERROR:
				dialog.dismiss();
				Utils.Toast("网络连接失败，请检查网络设置", SystemSetUserActivity.this);
				break;
			// THREAD_MES only toasts obj and leaves the loading dialog as it is.
			case PublicFinals.THREAD_MES:
				Utils.Toast(msg.obj.toString(), SystemSetUserActivity.this);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

}
