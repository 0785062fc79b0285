/*
 * Checks the server for content updates each time the service is started. onStartCommand opens the
 * "user_info" preferences, then sends six GET requests, one each for the topic, charpter, juan,
 * kp, subject and usertopic tables. Each request carries the user token, one or two category ids
 * and the newest updatetime found in the matching local table. The getters at the bottom read that
 * value through a DAO and fall back to a fixed string when nothing comes back. Every successful
 * response body is passed to operationJSON, and the shared spUtil field must be set before any
 * select_ method runs.
 */
package ssyx.longlive.slidingmenuwangyi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_charpter_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_juan_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_knowledge_points_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_subject_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_topic_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_usertopic_dao;
import ssyx.longlive.slidingmenuwangyi.dao.TableBase;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_charpter;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_juan;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_knowledge_points;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_subject;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_topic;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;

public class SelectUpdateService extends Service {
	/**
	 * Read by every select_ method to fill the token and category parameters; it is assigned only
	 * in onStartCommand, so a select_ call before a start command would dereference null.
	 */
	SharePreferenceUtil spUtil;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only through start commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("服务启动", "检测更新的服务启动");
		// Recreated on every start command, so a changed token or category id is picked up on the
		// next run.
		spUtil = new SharePreferenceUtil(this.getApplicationContext(), "user_info");

		// The six requests are dispatched in this order, but xUtils sends them asynchronously, so
		// their responses can arrive in any order.
		select_topic();
		select_charpter();
		select_juan();
		select_kp();
		select_subject();
		select_userTopic();

		// 检测请求各自在后台线程完成，服务不再需要常驻
		stopSelf(startId);
		// START_NOT_STICKY keeps the system from recreating the service after it is killed with no
		// start intents pending; the next check runs only when something starts the service again.
		return START_NOT_STICKY;
	}

	/**
	 * Receives the raw body of every successful response, logs it and always returns false; no
	 * caller reads the return value.
	 */
	private boolean operationJSON(String json) {
		Log.e("返回的json", json);
		return false;
	}

	private void select_topic() {
		HttpUtils http = new HttpUtils();
		StringBuffer url = new StringBuffer();
		url.append("http://www.quiz-service.example/api/read/updateQuestionTime");
		url.append("?token=");
		url.append(spUtil.getData("user_token"));
		url.append("&cat_id=");
		url.append(spUtil.getData("cat_id"));
		url.append("&cat_id_2=");
		url.append(spUtil.getData("cat_id2"));
		// The value is the newest updatetime in app_topic: if that row holds "1500000000", the URL
		// ends with &updatetime=1500000000, and an empty table sends the fallback string instead.
		url.append("&updatetime=" + getTopicUpdataTime());

		// the token is masked in the log output
		Log.e("select_topic url", url.toString().replaceFirst("token=[^&]*", "token=***"));

		// Each request gets its own HttpUtils; only onSuccess does work, handing the body to
		// operationJSON, while the other callbacks are empty.
		http.send(HttpRequest.HttpMethod.GET, url.toString(), new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				operationJSON(responseInfo.result);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void select_juan() {
		HttpUtils http = new HttpUtils();
		StringBuffer url = new StringBuffer();
		url.append("http://www.quiz-service.example/api/read/updateJuanTime");
		url.append("?token=");
		url.append(spUtil.getData("user_token"));
		url.append("&cat_id=");
		url.append(spUtil.getData("cat_id"));
		url.append("&cat_id_2=");
		url.append(spUtil.getData("cat_id2"));
		url.append("&updatetime=" + getJuanUpdataTime());

		// replaceFirst replaces everything from token= up to the next & with ***, so
		// ?token=abc&cat_id=3 is logged as ?token=***&cat_id=3 and the other parameters stay
		// visible.
		Log.e("select_juan url", url.toString().replaceFirst("token=[^&]*", "token=***"));

		http.send(HttpRequest.HttpMethod.GET, url.toString(), new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				operationJSON(responseInfo.result);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void select_subject() {
		HttpUtils http = new HttpUtils();
		StringBuffer url = new StringBuffer();
		url.append("http://www.quiz-service.example/api/read/updateSubjectTime");
		url.append("?token=");
		url.append(spUtil.getData("user_token"));
		url.append("&cat_id=");
		url.append(spUtil.getData("cat_id"));
		// The subject, charpter and kp requests send only cat_id; the topic, juan and userTopic
		// requests also send cat_id_2.
		url.append("&updatetime=" + getSubjectUpdataTime());

		Log.e("select_subject url", url.toString().replaceFirst("token=[^&]*", "token=***"));

		http.send(HttpRequest.HttpMethod.GET, url.toString(), new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				operationJSON(responseInfo.result);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void select_charpter() {
		HttpUtils http = new HttpUtils();
		StringBuffer url = new StringBuffer();
		url.append("http://www.quiz-service.example/api/read/updateCharpterTime");
		url.append("?token=");
		url.append(spUtil.getData("user_token"));
		url.append("&cat_id=");
		url.append(spUtil.getData("cat_id"));
		// The timestamp sent here comes from app_charpter, so each table is compared with the
		// server independently of the others.
		url.append("&updatetime=" + getCharpterUpdataTime());

		Log.e("select_charpter url", url.toString().replaceFirst("token=[^&]*", "token=***"));

		http.send(HttpRequest.HttpMethod.GET, url.toString(), new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				operationJSON(responseInfo.result);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void select_kp() {
		HttpUtils http = new HttpUtils();
		StringBuffer url = new StringBuffer();
		url.append("http://www.quiz-service.example/api/read/updateKpTime");
		url.append("?token=");
		url.append(spUtil.getData("user_token"));
		url.append("&cat_id=");
		url.append(spUtil.getData("cat_id"));
		url.append("&updatetime=" + getKP_UpdataTime());

		Log.e("select_kp url", url.toString().replaceFirst("token=[^&]*", "token=***"));

		http.send(HttpRequest.HttpMethod.GET, url.toString(), new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				operationJSON(responseInfo.result);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void select_userTopic() {
		HttpUtils http = new HttpUtils();
		StringBuffer url = new StringBuffer();
		url.append("http://www.quiz-service.example/api/read/updateUserQuestionTime");
		url.append("?token=");
		url.append(spUtil.getData("user_token"));
		url.append("&cat_id=");
		url.append(spUtil.getData("cat_id"));
		url.append("&cat_id_2=");
		url.append(spUtil.getData("cat_id2"));
		// Uses the same three query parameters as select_topic, but the timestamp is taken from
		// app_usertopic.
		url.append("&updatetime=" + getUserTopicUpdataTime());

		Log.e("select_userTopic url", url.toString().replaceFirst("token=[^&]*", "token=***"));

		http.send(HttpRequest.HttpMethod.GET, url.toString(), new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				operationJSON(responseInfo.result);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	// ==============access db method==================
	private String getUserTopicUpdataTime() {
		// Opens the DAO on PublicFinals.DB_SIXTY; every getter below repeats this init, rawQuery
		// and Release sequence with its own DAO and table.
		TableBase tb = new Tab_app_usertopic_dao();
		tb.init(PublicFinals.DB_SIXTY);
		// Only updatetime is selected, and rows are sorted descending so that element 0 holds the
		// largest value.
		String sql = "select updatetime from app_usertopic order by updatetime desc";
		ArrayList<Tab_app_usertopic> list = (ArrayList) tb.rawQuery(sql, null);
		// Release runs before the list is inspected, so the DAO is released on both the empty path
		// and the non-empty path.
		tb.Release();

		// A null or empty result means the query returned no rows; the getter then returns the
		// literal "1000000000", so the request still carries an updatetime parameter.
		if (list != null && !list.isEmpty()) {
			return list.get(0).getUpdatetime();
		} else {
			return "1000000000";
		}
	}

	/**
	 * Same pattern against app_knowledge_points; its result feeds select_kp.
	 */
	private String getKP_UpdataTime() {
		TableBase tb = new Tab_app_knowledge_points_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String sql = "select updatetime from app_knowledge_points order by updatetime desc";
		ArrayList<Tab_app_knowledge_points> list = (ArrayList) tb.rawQuery(sql, null);
		tb.Release();

		if (list != null && !list.isEmpty()) {
			return list.get(0).getUpdatetime();
		} else {
			return "1000000000";
		}
	}

	/**
	 * Same pattern against app_charpter; its result feeds select_charpter.
	 */
	private String getCharpterUpdataTime() {
		TableBase tb = new Tab_app_charpter_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String sql = "select updatetime from app_charpter order by updatetime desc";
		ArrayList<Tab_app_charpter> list = (ArrayList) tb.rawQuery(sql, null);
		tb.Release();

		if (list != null && !list.isEmpty()) {
			return list.get(0).getUpdatetime();
		} else {
			return "1000000000";
		}
	}

	/**
	 * Same pattern against app_subject; its result feeds select_subject.
	 */
	private String getSubjectUpdataTime() {
		TableBase tb = new Tab_app_subject_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String sql = "select updatetime from app_subject order by updatetime desc";
		ArrayList<Tab_app_subject> list = (ArrayList) tb.rawQuery(sql, null);
		tb.Release();

		if (list != null && !list.isEmpty()) {
			return list.get(0).getUpdatetime();
		} else {
			return "1000000000";
		}
	}

	/**
	 * Same pattern against app_juan; its result feeds select_juan.
	 */
	private String getJuanUpdataTime() {
		TableBase tb = new Tab_app_juan_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String sql = "select updatetime from app_juan order by updatetime desc";
		ArrayList<Tab_app_juan> list = (ArrayList) tb.rawQuery(sql, null);
		tb.Release();

		if (list != null && !list.isEmpty()) {
			return list.get(0).getUpdatetime();
		} else {
			return "1000000000";
		}
	}

	/**
	 * Same pattern against app_topic; its result feeds select_topic.
	 */
	private String getTopicUpdataTime() {
		TableBase tb = new Tab_app_topic_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String sql = "select updatetime from app_topic order by updatetime desc";
		ArrayList<Tab_app_topic> list = (ArrayList) tb.rawQuery(sql, null);
		tb.Release();

		if (list != null && !list.isEmpty()) {
			return list.get(0).getUpdatetime();
		} else {
			return "1000000000";
		}
	}
}
