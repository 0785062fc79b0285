/*
 * Lets the user reset a forgotten password in two steps: first request a verification code for an
 * 11-character phone number, then send that number with the code and a new password typed twice.
 * Both steps go through post, which sends key/value pairs as a form POST on a background
 * AsyncTask, shows a loading dialog meanwhile, and toasts the server's message. Only the reset
 * request closes the activity, and only when the reply's status equals PublicFinals.HTTP_200.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * 功能 找回密码：手机号获取验证码，再设置新密码
 */
public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText1, edt_input_phone_code, editText2, editText3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		((TextView) findViewById(R.id.title_name_textview)).setText("找回密码");
		editText1 = (EditText) findViewById(R.id.editText1);
		edt_input_phone_code = (EditText) findViewById(R.id.edt_input_phone_code);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.btn_get_code).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The phone number is read on every click, including the back button, because both request
		// branches check it. Only its length is validated, so any 11 characters pass and a
		// 10-digit number is rejected.
		String tel = editText1.getText().toString().trim();
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.btn_get_code:
			if (tel.length() != 11) {
				Utils.Toast("请输入正确的手机号！", this);
			} else {
				post(PublicFinals.URL_getPhoneCode, false, "tel", tel);
			}
			break;
		case R.id.button1:
			String pwd = editText2.getText().toString().trim();
			if (tel.length() != 11) {
				Utils.Toast("请输入正确的手机号！", this);
			} else if (pwd.length() == 0) {
				Utils.Toast("请输入新密码！", this);
			} else if (!pwd.equals(editText3.getText().toString().trim())) {
				Utils.Toast("两次输入的密码不一致！", this);
			} else {
				// The code field is not checked here; an empty code is sent as it is and left for
				// the server to accept or reject.
				post(PublicFinals.URL_findUserPassWord, true, "tel", tel, "code",
						edt_input_phone_code.getText().toString().trim(), "password", pwd);
			}
			break;
		}
	}

	/** 提交后显示服务器的消息；重置成功则回到登录 */
	private void post(final String url, final boolean finishOnSuccess, final String... kv) {
		// kv is read as alternating name/value pairs, so ("tel", t) becomes one parameter tel=t.
		// An odd count indexes past the end, and the catch below turns that into the
		// network-failure toast.
		new AsyncTask<Void, Void, JSONObject>() {
			Dialog pd = null;

			@Override
			protected void onPreExecute() {
				pd = Utils.createLoadingDialog(FindPassWordActivity.this, "正在提交...");
				pd.show();
			}

			@Override
			protected JSONObject doInBackground(Void... voids) {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					for (int i = 0; i < kv.length; i += 2) {
						params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
					}
					// Any failure yields null, whether in transport or because the reply is not a
					// JSON object, and onPostExecute reports null as a network error.
					return new JSONObject(new Http().doPost(url, params));
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// The dialog is dismissed before either branch, so it never stays up after the
				// request ends.
				pd.dismiss();
				if (result == null) {
					Utils.Toast("网络连接失败，请检查网络设置", FindPassWordActivity.this);
					return;
				}
				Utils.Toast(result.optString("message"), FindPassWordActivity.this);
				// A code request passes finishOnSuccess=false, so even a 200 reply keeps the
				// screen open for the reset step.
				if (finishOnSuccess && result.optInt("status") == PublicFinals.HTTP_200) {
					finish();
				}
			}
		}.execute();
	}
}
