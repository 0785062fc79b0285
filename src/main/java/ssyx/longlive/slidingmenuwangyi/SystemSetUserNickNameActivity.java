/*
 * Changes the user's nickname on the server. When the network is up, the submit button calls
 * doPost, which shows the loading dialog and posts the trimmed edit text with the stored token on
 * a worker thread. The worker keeps the raw reply in returnStr and signals Handler through
 * sendMessage. On success the handler parses that field, saves the nickname locally when the
 * status matches, toasts the server message and leaves the screen.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * 
 * @ClassName: SystemSetUserNickNameActivity
 * @Description: 修改昵称
 */
public class SystemSetUserNickNameActivity extends BaseActivity implements View.OnClickListener {

	Dialog dialog;

	SharePreferenceUtil spUtil;

	@ViewInject(R.id.title_name_textview)
	private TextView title_name_textview;
	@ViewInject(R.id.shang_text)
	TextView shang_text;

	@ViewInject(R.id.editText1)
	EditText editText1;

	private String returnStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_set_nickname);
		ViewUtils.inject(this);
		dialog = Utils.createLoadingDialog(this, "正在加载...");
		spUtil = new SharePreferenceUtil(getApplicationContext(), "user_info");
		title_name_textview.setText("修改昵称");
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
			// Without a connection, only a toast is shown and nothing is sent.
			if (NetworkState.isNetworkConnected(getApplicationContext())) {
				doPost();
			} else {
				Utils.Toast("没有网络，无法修改昵称", this);
			}
			break;
		default:
			break;
		}

	}

	private void doSetNickName() {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("nickname", editText1.getText().toString().trim());// 内容
		Log.e("nichen", editText1.getText().toString().trim() + "_");

		HttpUtils http = new HttpUtils();
		StringBuffer url = new StringBuffer();

		url.append("http://www.scoreapp.example/api/update/nickname");
		url.append("?token=");
		url.append(spUtil.getData("user_token"));
		http.send(HttpRequest.HttpMethod.POST, url.toString(), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("返回数据", responseInfo.result);

						dialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onStart() {

						dialog.show();
					}

				});
	}

	/**
	 * No emptiness check is made here, so an empty trimmed text is still posted as the nickname.
	 */
	private void doPost() {
		dialog.show();
		final Http http = new Http();
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("nickname",
							editText1.getText().toString().trim()));

					// Only the token goes in the query string; the nickname goes in the POST body.
					returnStr = http.doPost(
							"http://www.scoreapp.example/api/update/nickname"
									+ "?token="
									+ spUtil.getData("user_token"), params);
					// A reply containing "error" anywhere goes out as HTTP_ERROR, with the reply
					// as obj. Otherwise obj is empty, and the handler reads returnStr itself,
					// which the worker set before signalling.
					if (returnStr.indexOf("error") > -1) {
						sendMessage(PublicFinals.HTTP_ERROR,
								returnStr);
					} else {
						sendMessage(PublicFinals.HTTP_200, "");
					}
				} catch (ClientProtocolException e) {
					sendMessage(PublicFinals.HTTP_ERROR,
							e.toString());
				} catch (IOException e) {
					sendMessage(PublicFinals.HTTP_ERROR,
							e.toString());
				}
			}
		}).start();
	}

	/**
	 * Wraps what and obj in a Message and posts it to the Handler field. That field is created
	 * with the activity on the UI thread, so the dialog and toast calls run there.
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
				// returnStr is parsed again here. Only when status equals PublicFinals.HTTP_200 is
				// the trimmed edit text stored as user_nickname in the user_info preferences, so a
				// rejected change keeps the old local value.
				JSONObject jsonObject = JSONObject.fromObject(returnStr);
				int status = jsonObject.getInt("status");
				if (status == PublicFinals.HTTP_200) {
					spUtil.addStringData("user_nickname", editText1.getText()
							.toString().trim());
				}
				Log.e("返回数据", returnStr);
				dialog.dismiss();
				// The server's message is toasted whatever the status, and onBackPressed then
				// closes the screen in both cases.
				Utils.Toast(jsonObject.getString("message"),
						SystemSetUserNickNameActivity.this);
				onBackPressed();

				break;
			// THREAD_MES toasts obj and dismisses the dialog. HTTP_ERROR below shows a fixed
			// network message instead of the reply text it carries.
			case PublicFinals.THREAD_MES:
				Utils.Toast(msg.obj.toString(), SystemSetUserNickNameActivity.this);
				dialog.dismiss();
				break;
			case PublicFinals.HTTP_ERROR:
				Utils.Toast("网络连接失败，请检查网络设置", SystemSetUserNickNameActivity.this);
				dialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

}
