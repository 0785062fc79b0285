/*
 * Lets the user submit a question of their own (stem, four options, answer and analysis), or edit
 * one when started with EXTRA_TID. In edit mode, fill first loads the stored question from the
 * local app_usertopic table. doPost builds the form from the seven fields plus the saved category
 * ids and posts it on a background thread to the add or update endpoint. handler receives the
 * outcome; on success it sets RESULT_OK and finishes, so the caller can refresh.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_usertopic_dao;
import ssyx.longlive.slidingmenuwangyi.dao.TableBase;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * 贡献试题: 题目、选项a-d、答案、解析; 带tid时修改这道题. 提交成功后关闭, TabMySetActivity 随即刷新
 */
public class MyGongXianActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra holding the id of the question to edit. Without it the screen adds a new
	 * question.
	 */
	public static final String EXTRA_TID = "tid";
	/** 提交的参数名, 依次对应 editText1..editText7 */
	private static final String[] KEYS = { "question", "a", "b", "c", "d", "answer", "analysis" };
	/**
	 * Must keep the same length and order as KEYS, since fields[i] is found by IDS[i] and posted
	 * under KEYS[i].
	 */
	private static final int[] IDS = { R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4,
			R.id.editText5, R.id.editText6, R.id.editText7 };
	private EditText[] fields = new EditText[KEYS.length];
	private String tid;
	private SharePreferenceUtil spUtil;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gongxian);
		spUtil = new SharePreferenceUtil(getApplicationContext(), "user_info");
		dialog = Utils.createLoadingDialog(this, "正在提交...");
		tid = getIntent().getStringExtra(EXTRA_TID);
		((TextView) findViewById(R.id.title_name_textview)).setText(tid == null ? "贡献试题" : "修改试题");
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		for (int i = 0; i < KEYS.length; i++)
			fields[i] = (EditText) findViewById(IDS[i]);
		if (tid != null)
			fill();
	}

	/** 修改时从本地 app_usertopic 读出原题 */
	private void fill() {
		TableBase tb = new Tab_app_usertopic_dao();
		tb.init(PublicFinals.DB_SIXTY);
		try {
			// The stem is stored as JSON, and its text member goes into the first field.
			fields[0].setText(JSONObject.fromObject(tb.queryString("question", tid)).getString("text"));
			JSONObject option = JSONObject.fromObject(tb.queryString("option", tid));
			// The option JSON is keyed a to d, matching KEYS[1..4]. A missing key leaves that
			// field blank.
			for (int i = 1; i <= 4; i++) {
				JSONObject o = option.optJSONObject(KEYS[i]);
				if (o != null)
					fields[i].setText(o.getString("text"));
			}
			fields[5].setText(tb.queryString("answer", tid));
			fields[6].setText(tb.queryString("analysis", tid));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tb.Release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.button1:
			doPost();
			break;
		default:
			break;
		}
	}

	private void doPost() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Every field is sent, even an empty one, with surrounding spaces trimmed.
		for (int i = 0; i < KEYS.length; i++)
			params.add(new BasicNameValuePair(KEYS[i], fields[i].getText().toString().trim()));
		params.add(new BasicNameValuePair("cat_id", spUtil.getData("cat_id")));
		params.add(new BasicNameValuePair("cat_id_2", spUtil.getData("cat_id2")));
		String url = PublicFinals.URL_addUserTopic;
		// Edit mode switches the endpoint and adds tid, so the server knows which question to
		// replace.
		if (tid != null) {
			url = PublicFinals.URL_updateUserTopic;
			params.add(new BasicNameValuePair("tid", tid));
		}
		final String fullUrl = url + "?token=" + spUtil.getData("user_token");
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject root = JSONObject.fromObject(new Http().doPost(fullUrl, params));
					// The status is compared as a string, so a number 200 and the string "200"
					// both count as success. Any other status shows the server's message without
					// closing the screen.
					sendMessage("200".equals(root.getString("status")) ? PublicFinals.HTTP_200 : PublicFinals.THREAD_MES, root.getString("message"));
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
		handler.sendMessage(mes);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case PublicFinals.HTTP_200:
				Utils.Toast(msg.obj.toString(), MyGongXianActivity.this);
				// RESULT_OK tells the starting screen that a question was added or changed.
				setResult(RESULT_OK);
				finish();
				break;
			case PublicFinals.HTTP_ERROR:
				Utils.Toast("网络连接失败，请检查网络设置", MyGongXianActivity.this);
				break;
			case PublicFinals.THREAD_MES:
				Utils.Toast(msg.obj.toString(), MyGongXianActivity.this);
				break;
			default:
				break;
			}
		}
	};
}
