/*
 * Edits the user's profile note. The field starts with the note cached under user_jianjie, and
 * saving posts it to the server on a background thread. The raw reply goes into returnStr and a
 * message goes to Handler on the main thread. Only when the reply's status is HTTP_200 is the new
 * note written back to user_info and the screen closed.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.NetworkState;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * 修改个人简介：提交到服务器，成功后存入user_info并返回
 */
public class MyNoteActivity extends BaseActivity implements View.OnClickListener {
	private SharePreferenceUtil spUtil;
	private Dialog dialog;
	private EditText editText1;
	private String returnStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_note);
		spUtil = new SharePreferenceUtil(getApplicationContext(), "user_info");
		dialog = Utils.createLoadingDialog(this, "正在保存...");
		((TextView) findViewById(R.id.title_name_textview)).setText("个人简介");
		editText1 = (EditText) findViewById(R.id.editText1);
		// Prefilled from the cache, so the user edits the current note instead of starting blank.
		editText1.setText(spUtil.getData("user_jianjie"));
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.button1:
			// Offline, nothing is sent and the cached note stays as it was.
			if (NetworkState.isNetworkConnected(getApplicationContext())) {
				doPost(editText1.getText().toString().trim());
			} else {
				Utils.Toast("没有网络，无法修改简介", this);
			}
			break;
		}
	}

	private void doPost(final String note) {
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("note", note));
					returnStr = new Http().doPost(PublicFinals.URL_SYSTEM_SET_NOTE
							+ "?token=" + spUtil.getData("user_token"), params);
					// A reply starting with "error" is treated like a transport failure; anything
					// else counts as success and is parsed later. The note rides in obj, so the
					// handler caches exactly what was sent.
					sendMessage(returnStr.startsWith("error") ? PublicFinals.HTTP_ERROR : PublicFinals.HTTP_200, note);
				} catch (IOException e) {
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
			dialog.dismiss();
			switch (msg.what) {
			case PublicFinals.HTTP_200:
				// The body is parsed on the main thread. The server's message is shown whatever
				// the status is.
				JSONObject root = JSONObject.fromObject(returnStr);
				Utils.Toast(root.getString("message"), MyNoteActivity.this);
				if (root.getInt("status") == PublicFinals.HTTP_200) {
					// The note is cached only after the server accepts it, so a rejected note
					// leaves the old one in place.
					spUtil.addStringData("user_jianjie", msg.obj.toString());
					finish();
				}
				break;
			case PublicFinals.HTTP_ERROR:
				Utils.Toast("网络连接失败，请检查网络设置", MyNoteActivity.this);
				break;
			}
		}
	};
}
