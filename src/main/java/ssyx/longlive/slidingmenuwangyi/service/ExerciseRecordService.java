/*
 * Keeps exercise answer records in step between two local tables and a remote HTTP API:
 * app_user_record for past-paper questions and app_user_record_module for module practice. It also
 * fetches a personal study report and submits study time. Every request takes the login token, and
 * sometimes the category ids, from the "user_info" preferences through getSharedPreferences.
 * Uploads work in two ways: submitLog and submitLog_mo post each unsent row on its own, while
 * submitLog_1 and submitLog_mokuai send all unsent rows of one paper or chapter as one JSON array.
 * Rows get isupload=1 only after the server accepts them. Downloads replace local rows that share
 * a tid and mark them as uploaded.
 */
package ssyx.longlive.slidingmenuwangyi.service;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_user_record_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_user_record_module_dao;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_user_record;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_user_record_module;
import ssyx.longlive.slidingmenuwangyi.models.DownloadExerciseRecorResponse;
import ssyx.longlive.slidingmenuwangyi.models.ExerciseRecordList;
import ssyx.longlive.slidingmenuwangyi.models.ReadReportData;
import ssyx.longlive.slidingmenuwangyi.models.ReadReportResponse;
import ssyx.longlive.slidingmenuwangyi.models.TopicExerciseRecord;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;

public class ExerciseRecordService {

	/**
	 * Source of the preference readers; every network method needs it to be set before the call,
	 * because the token comes from preferences.
	 */
	private Context applicationContext = null;

	public ExerciseRecordService(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * 获取SharedPreferences
	 */
	@SuppressWarnings("static-access")
	private SharePreferenceUtil getSharedPreferences(String storepath, int mode) {
		// Only the context and the store path reach SharePreferenceUtil, and each call builds a
		// fresh reader over the same store.
		return new SharePreferenceUtil(getApplicationContext(), storepath);
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * 将单条做题记录上传到服务器
	 * 
	 * @param rc
	 * @return
	 */
	public boolean uploadRecordToServer(Tab_app_user_record rc) {
		// Stays false unless the reply parses and its status equals the string "200". Any
		// exception, whether network, parse or missing key, also leaves it false, and submitLog
		// takes that as "retry next time".
		boolean uploaded = false;
		Http http = new Http();
		try {
			// 获取个人偏好设置
			SharePreferenceUtil spUtil = this.getSharedPreferences(
					"user_info", Context.MODE_PRIVATE);
			String cat_id = spUtil.getData("cat_id");
			String cat_id2 = spUtil.getData("cat_id2");
			StringBuffer sb = new StringBuffer();
			// Category ids and the token travel in the query string, and the record fields travel
			// in the POST body built below.
			sb.append("http://www.exam-app.example/api/update/submitAnswer");
			sb.append("?page=1");
			sb.append("&cat_id=" + cat_id);
			sb.append("&cat_id_2=" + cat_id2);
			sb.append("&token=" + spUtil.getData("user_token"));

			String url = sb.toString();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(createParam("tid", rc.getTid()));
			params.add(createParam("my_answer", rc.getMy_answer()));
			params.add(createParam("score", rc.getScore()));
			params.add(createParam("is_true", rc.getIs_true()));
			params.add(createParam("juan_id", rc.getJuan_id()));
			
			String responseStr = http.doPost(url, params);

			LoggerUtils.logInfo("上传做题记录返回结果:" + responseStr);

			uploaded = "200".equals(JSONObject.fromObject(responseStr).getString("status"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return uploaded;
	}
	
	/**
	 * 将单条做题记录上传到服务器
	 * 模块练习
	 * @param rc
	 * @return
	 */
	public boolean uploadRecordToServer_mo(Tab_app_user_record_module rc) {
		// Same contract as uploadRecordToServer, but only tid, is_true and charpter_id are sent,
		// to the module endpoint; submitLog_mo acts on this boolean.
		boolean uploaded = false;
		Http http = new Http();
		try {
			// 获取个人偏好设置
			SharePreferenceUtil spUtil = this.getSharedPreferences("user_info",Context.MODE_PRIVATE);
			String cat_id = spUtil.getData("cat_id");
			String cat_id2 = spUtil.getData("cat_id2");
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-app.example/api/update/submitModuleAnswer");
			sb.append("?page=1");
			sb.append("&cat_id=" + cat_id);
			sb.append("&cat_id_2=" + cat_id2);
			sb.append("&token=" + spUtil.getData("user_token"));

			String url = sb.toString();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(createParam("tid", rc.getTid()));
			params.add(createParam("is_true", rc.getIs_true()));
			params.add(createParam("charpter_id", rc.getCharpter_id()));
			
			String responseStr = http.doPost(url, params);

			LoggerUtils.logInfo("上传做题记录返回结果:" + responseStr);
			uploaded = "200".equals(JSONObject.fromObject(responseStr).getString("status"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uploaded;
	}
	
	/**
	 * 将模块练习的做题记录批量上传到服务器
	 * @param loading
	 * @param charpter_id
	 * @return 服务器返回的data字段
	 */
	public String uploadRecordToServer_mokuai(String loading,String charpter_id) {
		Http http = new Http();
		   // Null signals failure. It stays null when the request or parsing throws, or when the
		   // reply has no "data" key, because getString then throws into the catch.
		   String uploaded = null;
		try {
			// 获取个人偏好设置
			SharePreferenceUtil spUtil = this.getSharedPreferences("user_info",Context.MODE_PRIVATE);
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-app.example/api/report/submit_module");
			// Only the token and chapter id go in the query; the whole batch travels as the single
			// POST field "upload".
			sb.append("?token=" + spUtil.getData("user_token"));
			sb.append("&charpter_id=" + charpter_id);

			String url = sb.toString();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(createParam("upload", loading));

			LoggerUtils.logInfo("上传做题记录返回结url果444444:"+ params);
			String responseStr = http.doPost(url, params);
			JSONObject jsonObject = JSONObject.fromObject(responseStr);
			// The status field is not checked here, so any reply carrying "data" makes this
			// non-null, and submitLog_mokuai counts that as success.
			uploaded =jsonObject.getString("data");
			LoggerUtils.logInfo("上传做题记uploaded录返fffffffff回结果444444:"+ uploaded);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return uploaded;
	}
	
	/**
	 * 将真题的做题记录批量上传到服务器
	 * @param loading
	 * @param year
	 * @param juan_id
	 * @return 服务器返回的data字段
	 */
	public String uploadRecordToServer_more(String loading,String year,String juan_id) {
		Http http = new Http();
		  // Null means failure, as in the module batch upload; a non-null "data" string is what
		  // makes submitLog_1 flag its rows.
		  String uploaded = null;
		try {
			// 获取个人偏好设置
			SharePreferenceUtil spUtil = this.getSharedPreferences("user_info",Context.MODE_PRIVATE);
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-app.example/api/report/submit_zhenti");
			sb.append("?token=" + spUtil.getData("user_token"));
			sb.append("&juan_id=" + juan_id);

			String url = sb.toString();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(createParam("upload", loading));

			LoggerUtils.logInfo("上传做题记录返回结url果444444:"+ params);
			String responseStr = http.doPost(url, params);
			JSONObject jsonObject = JSONObject.fromObject(responseStr);
			// Returned as-is whatever the reply's status, so submitLog_1 treats any reply with a
			// "data" field as accepted.
			uploaded =jsonObject.getString("data");
			LoggerUtils.logInfo("上传做题记uploaded录返fffffffff回结果444444:"+ uploaded);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return uploaded;
	}

	/**
	 * 将传入的字符串转化成NameValuePair
	 * 
	 * @param pname
	 * @param pvalue
	 * @return
	 */
	private NameValuePair createParam(String pname, String pvalue) {
		return new BasicNameValuePair(pname, pvalue);
	}

	/**
	 * 将本地做题记录上传到服务器
	 * 
	 * @return
	 */
	public String submitLog_1(String year,String juan_id) {
		// Three outcomes: "isall" when the paper has no unsent rows, the server's data string when
		// the batch went through, and null when the upload failed or anything threw.
		String submitsuccess = null;
		try {
			// 获取个人偏好设置
			SharePreferenceUtil sputil = this.getSharedPreferences(
					"user_info", Context.MODE_PRIVATE);

			// Only rows not yet uploaded and belonging to this one paper are picked up, so other
			// papers' pending rows wait for their own call.
			String getallsql = "select * from app_user_record"
					+ " where isupload=0 and juan_id=" + juan_id;
			Tab_app_user_record_dao dao = new Tab_app_user_record_dao();
			dao.openDefaultDatabase();
			List<Tab_app_user_record> userrecords = (List<Tab_app_user_record>) dao
					.rawQuery(getallsql, null);
			Log.e("mylog", "getallsql=============" + getallsql);
			Log.e("mylog", "userrecords=============" + userrecords);
			if ((userrecords != null) && (!userrecords.isEmpty())) {
				String upload = changeArrayDateToJson(userrecords);
				submitsuccess = uploadRecordToServer_more(upload,year,juan_id);

				// 上传失败的记录留待下次上传
				if (submitsuccess != null) {
					// Rows are flagged by tid alone, so every app_user_record row with that tid is
					// marked, not just the ones selected for this paper.
					for (int i = 0; i < userrecords.size(); i++) {
						String getallsql1 = "update app_user_record"
								+ " set isupload=1 where  tid="
								+ userrecords.get(i).getTid();

						dao.execSQL(getallsql1);
					}
				}

			} else {
				// This sentinel lets callers tell "nothing to send" apart from a failed upload,
				// which returns null.
				submitsuccess = "isall";
			}

			// One DAO connection serves the select and all the updates, and it is released only
			// after them.
			dao.Release();

			LoggerUtils.logInfo("上传做题44444:" + submitsuccess);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return submitsuccess;
	}
	
	/**
	 * 将本地做题记录上传到服务器
	 * 
	 * @return
	 */
	public String submitLog_mokuai(String charpter_id) {
		// Same three outcomes as submitLog_1: "isall", the server data string, or null, here for
		// one chapter of module practice.
		String submitsuccess = null;
		try {
			// 获取个人偏好设置
			SharePreferenceUtil sputil = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);

			// Selects only this chapter's unsent module rows; rows of other chapters stay pending.
			String getallsql = "select * from app_user_record_module where isupload=0 and charpter_id=" + charpter_id;
			Tab_app_user_record_module_dao dao = new Tab_app_user_record_module_dao();
			dao.openDefaultDatabase();
			List<Tab_app_user_record_module> userrecords = (List<Tab_app_user_record_module>) dao.rawQuery(getallsql, null);
			
			if ((userrecords != null) && (!userrecords.isEmpty())) {
				String upload = changeArrayDateToJson_molkuai(userrecords);
				submitsuccess = uploadRecordToServer_mokuai(upload,charpter_id);

				// 上传失败的记录留待下次上传
				if (submitsuccess != null) {
					// The flag is set by tid across the whole module table, so the same tid in
					// another chapter is marked too.
					for (int i = 0; i < userrecords.size(); i++) {
						String getallsql1 = "update app_user_record_module set isupload=1 where  tid="+ userrecords.get(i).getTid();

						dao.execSQL(getallsql1);

					}
				}

			} else {
				submitsuccess = "isall";
			}

			dao.Release();

			LoggerUtils.logInfo("上传做题44444:" + submitsuccess);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return submitsuccess;
	}

	/**
	 * 将本地做题记录上传到服务器
	 * 
	 * @return
	 */
	public boolean submitLog() {

		// True means the pass ran without an exception, not that every row went up; rows that
		// failed stay isupload=0.
		boolean submitsuccess = false;

		try {
			// 获取个人偏好设置
			SharePreferenceUtil sputil = this.getSharedPreferences(
					"user_info", Context.MODE_PRIVATE);
			Log.e("mylog", "sputil==================" + sputil);
			String uid = sputil.getData("user_uid");

			// Unlike submitLog_1, this covers every paper of the logged-in user, chosen by the
			// stored user_uid.
			String getallsql = "select * from app_user_record"
					+ " where isupload=0 and uid=" + uid;
			Tab_app_user_record_dao dao = new Tab_app_user_record_dao();
			dao.openDefaultDatabase();
			Log.e("mylog", "getallsql==================" + getallsql);
			List<Tab_app_user_record> userrecords = (List<Tab_app_user_record>) dao
					.rawQuery(getallsql, null);
			if ((userrecords != null) && (!userrecords.isEmpty())) {
				for (int i = 0; i < userrecords.size(); i++) {
					// One request per row. For example, with three pending rows where the second
					// fails, rows one and three are flagged, row two waits, and the method still
					// returns true.
					if (!uploadRecordToServer(userrecords.get(i))) {
						continue; // 上传失败的记录留待下次上传
					}
					String getallsql1 = "update app_user_record"
							+ " set isupload=1 where  tid="
							+ userrecords.get(i).getTid();

					dao.execSQL(getallsql1);
				}
			}

			dao.Release();
			submitsuccess = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return submitsuccess;
	}
	
	/**
	 * 将本地做题记录上传到服务器
	 * 模块练习
	 * @return
	 */
	public boolean submitLog_mo() {
		// Same per-row scheme as submitLog, for module rows sent one by one through
		// uploadRecordToServer_mo.
		boolean submitsuccess = false;
		try {
			//获取个人偏好设置
			SharePreferenceUtil sputil = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			String uid = sputil.getData("user_uid");
			String getallsql = "select * from app_user_record_module where isupload=0 and uid="+ uid;
			Tab_app_user_record_module_dao dao = new Tab_app_user_record_module_dao();
			dao.openDefaultDatabase();
			List<Tab_app_user_record_module> userrecords = (List<Tab_app_user_record_module>) dao.rawQuery(getallsql, null);
			if ((userrecords != null) && (!userrecords.isEmpty())) {
				for (int i = 0; i < userrecords.size(); i++) {
					// A false result skips the flag update, so the row is picked up again on the
					// next call.
					if (!uploadRecordToServer_mo(userrecords.get(i))) {
						continue; // 上传失败的记录留待下次上传
					}
					String getallsql1 = "update app_user_record_module set isupload=1 where  tid="+ userrecords.get(i).getTid();
					dao.execSQL(getallsql1);
				}
			}
			dao.Release();
			submitsuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return submitsuccess;
	}

	/**
	 * 把多条答题记录解析成JSON
	 * 
	 * @param record
	 * @return 返回重构后的信息
	 * @throws JSONException
	 */
	public String changeArrayDateToJson_molkuai(
			List<Tab_app_user_record_module> record) throws JSONException {
		// Builds the batch with org.json, while replies are parsed with net.sf.json. Each element
		// holds only tid and is_true as strings: for example, tid "5" wrong and tid "8" right give
		// [{"tid":"5","is_true":"0"},{"tid":"8","is_true":"1"}].
		JSONArray array = new JSONArray(); // 创建json数组
		int length = record.size();
		for (int i = 0; i < length; i++) {
			Tab_app_user_record_module onerecord = record.get(i);
			String tid = onerecord.getTid();
			String is_true = onerecord.getIs_true();
			org.json.JSONObject stoneObject = new org.json.JSONObject();
			stoneObject.put("tid", tid); // 将数据添加键/值对
			stoneObject.put("is_true", is_true);
			array.put(stoneObject);
		}
		LoggerUtils.logInfo("上传做题array:" + array.toString());
		// The returned text becomes the "upload" field in uploadRecordToServer_mokuai; an empty
		// list gives "[]", but callers never pass one.
		return array.toString();
	}
	/**
	 * 把多条答题记录解析成JSON
	 * @param record
	 * @return 返回重构后的信息
	 * @throws JSONException
	 */
	public String changeArrayDateToJson(List<Tab_app_user_record> record) throws JSONException {
		// Same shape as the module batch. my_answer, score and juan_id are left out, unlike the
		// single-row uploadRecordToServer.
		JSONArray array = new JSONArray(); // 创建json数组
		int length = record.size();
		for (int i = 0; i < length; i++) {
			Tab_app_user_record onerecord = record.get(i);
			String tid = onerecord.getTid();
			String is_true = onerecord.getIs_true();
			org.json.JSONObject stoneObject = new org.json.JSONObject();
			stoneObject.put("tid", tid); // 将数据添加键/值对
			stoneObject.put("is_true", is_true);
			array.put(stoneObject);
		}
		LoggerUtils.logInfo("上传做题array:" + array.toString());
		return array.toString();
	}

	/**
	 * 提交做题/听课时长
	 * 
	 * @param exetime
	 * @return 提交是否成功
	 */
	public boolean submitExetime(long exetime) {
		// Sends the duration as a GET query parameter. It returns true only when the status equals
		// "200", ignoring case; errors leave it false.
		boolean submitsuccess = false;
		Http http = new Http();
		try {
			// 获取个人偏好设置
			SharePreferenceUtil spUtil = this.getSharedPreferences(
					"user_info", Context.MODE_PRIVATE);
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-app.example/api/update/time");
			sb.append("?token=" + spUtil.getData("user_token"));
			sb.append("&time=" + exetime);

			String jsonresp = http.doGet(sb.toString());
			JSONObject jsonObject = JSONObject.fromObject(jsonresp);
			if ("200".equalsIgnoreCase(jsonObject
					.getString("status"))) {
				submitsuccess = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return submitsuccess;
	}

	/**
	 * 获取个人统计信息
	 * 
	 * @return
	 */
	public ReadReportData getPersonAudit() {
		Http http = new Http();

		// Null on a non-200 status or any failure, so callers must check it. An empty body makes
		// Gson return null, and the catch turns that into null here too.
		ReadReportData data = null;
		try {
			SharePreferenceUtil spUtil = this.getSharedPreferences(
					"user_info", Context.MODE_PRIVATE);

			String cat_id = spUtil.getData("cat_id");
			String cat_id2 = spUtil.getData("cat_id2");

			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-app.example/api/read/report");
			sb.append("?cat_id=" + cat_id);
			sb.append("&cat_id_2=" + cat_id2);
			sb.append("&token=" + spUtil.getData("user_token"));

			String url = sb.toString();
			// The Gson instance maps only fields marked @Expose in the response models; all other
			// JSON keys are ignored.
			Gson gs = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
					.create();
			String backjson = http.doGet(url);
			ReadReportResponse resp = gs.fromJson(backjson,
					ReadReportResponse.class);
			if (resp.getStatus() == PublicFinals.HTTP_200) {
				// The raw reply text is also stored on the data object, so callers can re-read
				// fields the models don't map.
				data = resp.getData();
				// 原始json
				data.setSoureJson(backjson);
			}

		} catch (Exception e) {
			LoggerUtils.logError("获取个人统计信息错误!", e);
		}

		return data;
	}

	/**
	 * 保存下载到的做题记录到本地数据库
	 * 
	 * @param exelist
	 * @return 仅在exelist为null时返回true
	 */
	private boolean saveLog(ExerciseRecordList exelist) {
		boolean saved = false;
		Tab_app_user_record_dao dao = null;
		try {
			dao = new Tab_app_user_record_dao();
			dao.openDefaultDatabase();
			// The null check comes after the database is opened, so the finally block still
			// releases it on this early return.
			if (exelist == null) {
				return true;
			}
			List<TopicExerciseRecord> topicexes = exelist.getList();
			// Each downloaded record replaces any local rows with the same tid (delete, then
			// insert), so downloading again doesn't duplicate rows. A non-numeric tid, is_true,
			// updatetime or juan_id makes Integer.valueOf throw: the loop stops, rows saved so far
			// are kept, and finally releases the DAO.
			for (TopicExerciseRecord r : topicexes) {
				// 先删除同样的做题记录
				Integer tid = Integer.valueOf(r.getTid());
				int tdel = dao.deleteAndGetDelTotal("  tid=" + tid);
				LoggerUtils.logInfo("已经删除同样做题记录:" + tdel);

				ContentValues cv = new ContentValues();
				cv.put("rid", r.getRid());
				cv.put("tid", tid);
				cv.put("uid", r.getUid());
				cv.put("my_answer", r.getMy_answer());
				cv.put("score", r.getScore());
				cv.put("is_true", Integer.valueOf(r.getIs_true()));
				cv.put("updatetime", Integer.valueOf(r.getUpdatetime()));
				cv.put("juan_id", Integer.valueOf(r.getJuan_id()));
				
				// Marked as already uploaded, so submitLog never sends records that came from the
				// server back to it.
				cv.put("isupload", "1");
				dao.insert(cv);
			}

		} catch (Exception e) {
			LoggerUtils.logError("保存做题记录失败", e);
		} finally {
			if (dao != null) {
				dao.Release();
			}
		}
		return saved;
	}

	/**
	 * 从服务器下载做题记录
	 */
	public boolean downloadLog() {
		// Set to true on status 200 whatever saveLog did, and only the first page of records is
		// requested.
		boolean downloaded = false;

		Http http = new Http();
		try {
			// 获取个人偏好设置
			SharePreferenceUtil spUtil = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-app.example/api/read/downloadDoLog");
			sb.append("?page=1");
			sb.append("&token=" + spUtil.getData("user_token"));

			String url = sb.toString();
			Gson gs = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			String backjson = http.doGet(url);
			DownloadExerciseRecorResponse resp = gs.fromJson(backjson,
					DownloadExerciseRecorResponse.class);
			if (resp.getStatus() == PublicFinals.HTTP_200) {
				ExerciseRecordList exedo = resp.getData();
				this.saveLog(exedo);
				downloaded = true;
			}

		} catch (Exception e) {
			LoggerUtils.logError("下载做题记录失败", e);
		}

		return downloaded;
	}
	/**
	 * 保存下载到的做题记录到本地数据库
	 * 模块练习
	 * @param exelist
	 * @return 仅在exelist为null时返回true
	 */
	private boolean saveLog_mo(ExerciseRecordList exelist) {
		// Module counterpart of saveLog: it writes rid, tid, uid, is_true and charpter_id,
		// replacing rows by tid.
		boolean saved = false;
		Tab_app_user_record_module_dao dao = null;
		try {
			dao = new Tab_app_user_record_module_dao();
			dao.openDefaultDatabase();
			if (exelist == null) {
				return true;
			}
			List<TopicExerciseRecord> topicexes = exelist.getList();
			// Delete-then-insert by tid, as in saveLog; a non-numeric tid, is_true or charpter_id
			// stops the loop, and earlier rows stay.
			for (TopicExerciseRecord r : topicexes) {
				// 先删除同样的做题记录
				Integer tid = Integer.valueOf(r.getTid());
				int tdel = dao.deleteAndGetDelTotal("  tid=" + tid);
				
				LoggerUtils.logInfo("已经删除同样做题记录:" + tdel);
				
				ContentValues cv = new ContentValues();
				cv.put("rid", r.getRid());
				cv.put("tid", tid);
				cv.put("uid", r.getUid());
				cv.put("is_true", Integer.valueOf(r.getIs_true()));
				cv.put("charpter_id", Integer.valueOf(r.getCharpter_id()));
				// Flagged as uploaded so submitLog_mo and submitLog_mokuai skip these rows.
				cv.put("isupload", "1");
				dao.insert(cv);
			}
		} catch (Exception e) {
			LoggerUtils.logError("保存做题记录失败", e);
		} finally {
			if (dao != null) {
				dao.Release();
			}
		}
		return saved;
	}
	
	/**
	 * 从服务器下载做题记录
	 * 模块练习
	 */
	public boolean downloadLog_mo() {
		// True once the module endpoint answers with status 200, even if saving the rows partly
		// failed. Only page one is fetched.
		boolean downloaded = false;

		Http http = new Http();
		try {
			// 获取个人偏好设置
			SharePreferenceUtil spUtil = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-app.example/api/read/downloadDoLogModule");
			sb.append("?page=1");
			sb.append("&token=" + spUtil.getData("user_token"));

			String url = sb.toString();
			Gson gs = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			String backjson = http.doGet(url);
			DownloadExerciseRecorResponse resp = gs.fromJson(backjson,DownloadExerciseRecorResponse.class);
			if (resp.getStatus() == PublicFinals.HTTP_200) {
				ExerciseRecordList exedo = resp.getData();
				this.saveLog_mo(exedo);
				downloaded = true;
			}
		} catch (Exception e) {
			LoggerUtils.logError("下载做题记录失败", e);
		}
		return downloaded;
	}

}
