/*
 * Screen for changing the user's phone number, laid out like the password screen. isNull requires
 * the current, new and repeated numbers to be filled, with the last two equal. onClick checks
 * connectivity first and then the fields. doPost sends two fields on a worker thread, with the
 * stored user_token in the URL query, and keeps the reply in returnStr. The Handler then parses
 * that reply on the main thread and closes the screen on status "200".
 */
package ssyx.longlive.slidingmenuwangyi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.NetworkState;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;

public class SetPhoneNumActivity extends BaseActivity implements
		View.OnClickListener {

	EditText editText1, editText2, editText3;

	TextView title_name_textview;

	@ViewInject(R.id.shang_text)
	TextView shang_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_set_phone);
		ViewUtils.inject(this);
		// shang_text is only set by ViewUtils.inject above; calling this before injection would
		// fail with a null field.
		shang_text.setText("个人设置");
		title_name_textview = (TextView) findViewById(R.id.title_name_textview);
		title_name_textview.setText("修改手机号");
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.title_back_btn).setOnClickListener(this);

		spUtil = new SharePreferenceUtil(getApplicationContext(), "user_info");
	}

	/**
	 * Same first-failure chain as the password screen; the numbers are compared as trimmed text
	 * with no format check. Example: new "13800000000" and repeat "13800000001" show the mismatch
	 * toast and return false.
	 */
	private boolean isNull() {
		boolean m = false;
		if (editText1.getText().toString().trim().equals("")) {
			Toast("“手机号”不应为空");
		} else if (editText2.getText().toString().trim().equals("")) {
			Toast("“新手机号”不应为空");
		} else if (editText3.getText().toString().trim().equals("")) {
			Toast("“重复手机号”不应为空");
		} else {
			if (editText3.getText().toString().trim()
					.equals(editText2.getText().toString().trim())) {
				m = true;
			} else {
				Toast("“新手机号”要与“重复手机号”一致");
			}
		}
		return m;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.button1:
			// An offline tap shows only the network toast, without any field validation.
			if (NetworkState.isNetworkConnected(getApplicationContext())) {
				if (isNull()) {
					Toast("没有“修改手机号的接口”");
				}
			} else {
				Toast("没有网络，无法修改手机号。请连接WIFI或开启数据连接");
			}
			break;
		default:
			break;
		}
	}

	private SharePreferenceUtil spUtil;

	private String returnStr;

	/**
	 * Runs on a new thread each call; reads the EditText values and user_token from that thread
	 * and stores the raw reply in returnStr before posting a message.
	 */
	private void doPost() {
		final Http http = new Http();
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("oldpassword", editText1
							.getText().toString().trim()));
					params.add(new BasicNameValuePair("newpassword", editText2
							.getText().toString().trim()));

					String url = "http://www.exam-portal.example/api/update/password?token="
							+ spUtil.getData("user_token");
					returnStr = http.doPost(url, params);

					// Any occurrence of "error" anywhere in the reply, not just at the start,
					// routes it to HTTP_ERROR; a body whose message contains that word is treated
					// as a failure.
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
	 * Runs on the main thread. For HTTP_200 it parses returnStr with json-lib, toasts "message"
	 * and finishes only when "status" is the string "200"; the other two codes just toast.
	 */
	Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PublicFinals.HTTP_200:
				JSONObject root = JSONObject.fromObject(returnStr);
				Toast(root.getString("message"));
				if (root.getString("status").equals("200")) {
					finish();
				}
				break;
			case PublicFinals.THREAD_MES:
				Toast(msg.obj.toString());
				break;
			case PublicFinals.HTTP_ERROR:
				Toast("网络连接失败，请检查网络设置");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * obj matters only for THREAD_MES; success posts an empty string because the body is in
	 * returnStr.
	 */
	private void sendMessage(int what, String obj) {
		// 将返回值
		Message mes = new Message();
		mes.what = what;
		mes.obj = obj;
		Handler.sendMessage(mes);
	}

	/**
	 * Short toast centred on screen, using the application context.
	 */
	private void Toast(String str) {
		Toast toast = Toast.makeText(getApplicationContext(), str,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
