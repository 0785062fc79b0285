/*
 * Registers a new account from a phone number, nickname, password pair and SMS code. The
 * verification-code request runs in an AsyncTask, and the registration post runs on a plain worker
 * thread. Both store the raw reply in returnStr and report back through sendMessage, and the
 * Handler field then acts on the main thread. On a "200" registration status the Handler saves the
 * profile to the "user_info" preferences and opens HomeActivity. An SmsContent observer bound to
 * the code field is registered on the SMS content URI after a code reply parses, and unregistered
 * on success and in onDestroy.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.entity.RegisterModel;
import ssyx.longlive.slidingmenuwangyi.service.SmsContent;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.NetworkState;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private Button button1;

	private Button mBtnPhoneCode;

	private EditText editText1, editText2, editText3, editText4,
			medtInputPhoneCode;

	/**
	 * Filled by getText() on the main thread and read later by doPost's worker thread, so
	 * getText() must succeed before each post.
	 */
	private String phoneCode;

	private String phoneNum;

	private String passWord;

	private String nikeName;

	NetworkState netState;

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so leaving this screen always opens LoginActivity
		// rather than whatever was underneath.
		toLogin();
	}

	public void toLogin() {
		Intent loginInt = new Intent();
		loginInt.setClass(RegisterActivity.this, LoginActivity.class);
		startActivity(loginInt);
		// Finishing here keeps the registration screen off the back stack once the login screen is
		// shown.
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws when
		// the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		initView();
		Network();
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(content);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Network();
	}

	private void initView() {
		editText1 = (EditText) findViewById(R.id.editText1);
		editText4 = (EditText) findViewById(R.id.editText4);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		medtInputPhoneCode = (EditText) findViewById(R.id.edt_input_phone_code);
		button1 = (Button) findViewById(R.id.title_left_btn);
		// Created here so that the unregister calls in onDestroy, the code task and the Handler
		// always have a non-null observer; its Handler is bound to the main thread.
		content = new SmsContent(RegisterActivity.this, new Handler(),
				medtInputPhoneCode);
		button1.setOnClickListener(this);
		mBtnPhoneCode = (Button) findViewById(R.id.btn_get_code);
		mBtnPhoneCode.setOnClickListener(this);

		((TextView) findViewById(R.id.title_name_textview)).setText("注册");
		findViewById(R.id.title_back_btn).setOnClickListener(this);
	}

	/**
	 * 检查网络状态，非WIFI时给出提示
	 */
	private void Network() {
		netState = new NetworkState();
		// The connectivity check runs off the main thread and only reports through sendMessage as
		// THREAD_MES. Wi-Fi gives no toast, mobile data gives a suggestion, and no connection
		// gives a failure message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (NetworkState.isNetworkConnected(getApplicationContext())) {
					if (!NetworkState
							.isWifiConnected(getApplicationContext())) {
						sendMessage(PublicFinals.THREAD_MES, "建议使用WIFI下载题库。");
					}
				} else {
					sendMessage(PublicFinals.THREAD_MES, "网络连接失败，请打开数据连接或WIFI。");
				}
			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.register_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			toLogin();
			break;
		case R.id.title_left_btn:
			if (getText()) {
				doPost();
			}
			break;
		case R.id.btn_get_code:
			getText();
			// A code is requested only when the whole form validates, including matching
			// passwords, because phoneNum is set by getText().
			if(getText()){
			doPostgetPhoneCode();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Clears five profile keys and then writes seven values from the parsed reply. user_role is
	 * removed here and written back by the Handler right after this call.
	 */
	private void addSP(RegisterModel rm) {
		spUtil = new SharePreferenceUtil(getApplicationContext(), "user_info");
		spUtil.removeData("user_avatar");
		spUtil.removeData("user_avatar_name");
		spUtil.removeData("user_nickname");
		spUtil.removeData("user_role");
		spUtil.removeData("user_uid");
		spUtil.addStringData("user_avatar", rm.getAvatar());
		spUtil.addStringData("user_avatar_name", rm.getAvatar_name());
		spUtil.addStringData("user_nickname", rm.getNickname());
		spUtil.addStringData("user_reg_type", rm.getReg_type());
		spUtil.addStringData("user_tel", rm.getTel());
		spUtil.addStringData("user_token", rm.getToken());
		spUtil.addStringData("user_uid", rm.getUid());
	}

	/**
	 * Returns true only when the trimmed phone has exactly 11 characters and both password fields
	 * match after trimming. The nickname and code are stored even when empty. Example:
	 * "1381234567" has 10 characters, so it shows the length toast and returns false.
	 */
	private boolean getText() {
		boolean m = false;
		phoneNum = editText1.getText().toString().trim();

		if (TextUtils.isEmpty(phoneNum)&&(isMobileNum(phoneNum))) {
			Toast("请输入正确的手机号码！");
		} else {
			if (phoneNum.length() != 11) {
				Toast("手机号输入错误！");
			} else {
				nikeName = editText4.getText().toString().trim();
				phoneCode = medtInputPhoneCode.getText().toString().trim();
				// Both passwords are trimmed before comparing, so "abc " and "abc" count as equal
				// and "abc" is stored.
				if (editText2.getText().toString().trim()
						.equals(editText3.getText().toString().trim())) {
					passWord = editText2.getText().toString().trim();
					m = true;
				} else {
					Toast("两次输入的密码不一致！");
				}
			}
		}
		return m;
	}

	/**
	 * Shared by both requests and the Handler; each worker writes it before posting its message,
	 * so the Handler parses the latest reply.
	 */
	private String returnStr;

	private SharePreferenceUtil spUtil;

	private void doPost() {
		final Http http = new Http();
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("tel", phoneNum));
					params.add(new BasicNameValuePair("nickname", nikeName));
					params.add(new BasicNameValuePair("password", passWord));
					params.add(new BasicNameValuePair("code", phoneCode));
					returnStr = http
							.doPost(
									"http://www.exam-portal.example/api/member/register",
									params);
					// A reply starting with "error:" becomes HTTP_ERROR; any other text is passed
					// on as HTTP_200 with an empty payload, and the Handler parses returnStr.
					if (returnStr.startsWith("error:")) {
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
	 * 获取手机验证码
	 */
	private void doPostgetPhoneCode() {
		// onPreExecute shows a loading dialog on the main thread, doInBackground posts only the
		// phone number, and the returned string is the text that onPostExecute toasts.
		AsyncTask<Void, Void, String> getCodeTask = new AsyncTask<Void, Void, String>() {
			Dialog pd = null;

			@Override
			protected void onPreExecute() {
				pd = Utils.createLoadingDialog(RegisterActivity.this,
						"正在发送验证信息");
				pd.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... voids) {
				Http http = new Http();
				String result = null;
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("tel", phoneNum));
					returnStr = http
							.doPost(
									"http://www.exam-portal.example/api/member/getCodereg",
									params);
					JSONObject mJsonObject = new JSONObject(returnStr);
					// The JSON status is compared as an int with the same PublicFinals.HTTP_200
					// constant that the Handler uses as a message code. Any other status toasts
					// the server's message.
					if (mJsonObject.getInt("status") == PublicFinals.HTTP_200) {
						result = "验证码已发送";
					} else {
						result = mJsonObject.getString("message");
					}
					// Unregistering first means repeated code requests leave the observer
					// registered just once.
					getContentResolver().unregisterContentObserver(content);
					getContentResolver().registerContentObserver(
							Uri.parse("content://sms/"), true, content);
				} catch (ClientProtocolException e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				} catch (IOException e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				} catch (JSONException e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				pd.dismiss();
				if (result != null) {
					Toast(result);
				}
			}

		};
		getCodeTask.execute();

	}

	/**
	 * Created during field initialisation on the main thread, so every message, including those
	 * from worker threads, is handled on the UI thread.
	 */
	Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PublicFinals.HTTP_200:
				// If RegisterModel.json returns null, nothing is shown; unlike the code request,
				// the status here is compared as the string "200".
				RegisterModel rm = RegisterModel.json(returnStr);
				if (rm != null) {
					if (rm.getStatus().equals("200")) {
						Toast(rm.getMessage());
						addSP(rm);
						// Set after addSP because addSP removes user_role and never writes it.
						spUtil.addStringData("user_role", "role_normal");
						getContentResolver().unregisterContentObserver(content);
						Intent mIntentFreeLogin = new Intent(
								RegisterActivity.this, HomeActivity.class);
						startActivity(mIntentFreeLogin);
					} else {
						Log.e("mylog", "ddddddddddddddddddddddddddddddd");
						Toast(rm.getMessage());
					}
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
	 * Each call builds a new Message. obj is only read for THREAD_MES; HTTP_200 sends an empty
	 * string because the body sits in returnStr.
	 */
	private void sendMessage(int what, String obj) {
		Message mes = new Message();
		mes.what = what;
		mes.obj = obj;
		Handler.sendMessage(mes);
	}

	/**
	 * 验证手机格式
	 */
	private boolean isMobileNum(String number) {
		// The pattern is anchored at both ends, so find() must match the whole string: a 1, then 3
		// plus any digit or 58, 59, 88 or 89, then eight digits. For example "13812345678" matches
		// and "14712345678" does not.
		String regExp = "^[1]([3][0-9]{1}|59|58|88|89)[0-9]{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(number);
		return m.find();
	}

	/**
	 * Uses the application context and a long duration, so toasts can outlive this activity.
	 */
	private void Toast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
	}

	private SmsContent content;

}
