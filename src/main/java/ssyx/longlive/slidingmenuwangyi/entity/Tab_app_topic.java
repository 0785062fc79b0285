/*
 * Holds one question-bank row, with getters and setters named after the app_topic columns, and
 * also serves as a download page through TablePage. json hands the reply text to TablePage.parse
 * with a Tab_app_topic_dao. The rows land in app_topic, while the returned object keeps only the
 * page's status, message and maxpage. jsonlargePairing reads the same kind of reply from a file
 * and saves it the same way. It then reads the text a second time with Gson to build a
 * DownloadTopicResp.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_topic_dao;
import ssyx.longlive.slidingmenuwangyi.models.DownloadTopicResp;

/**
 * A row of app_topic (a question of the bank), and a page of the question download.
 */
public class Tab_app_topic extends TablePage {

	/** is_true code of a multiple choice answered partly right (some right options, none wrong). */
	public static final int SCORE_LUIDONG = 4;

	/**
	 * Every field is text and is named exactly as its app_topic column, so numbers such as qtype,
	 * score and the ids stay strings here.
	 */
	private String tid;
	private String cat_id;
	private String juan_id;
	private String book_id;
	private String charpter_id;
	private String qtype;
	private String score;
	private String question;
	private String option;
	private String answer;
	private String analysis;
	private String analysis_audio;
	private String analysis_video;
	private String updatetime;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public String getCharpter_id() {
		return charpter_id;
	}

	public void setCharpter_id(String charpter_id) {
		this.charpter_id = charpter_id;
	}

	/** 1 单选题, 2 多选题. */
	public String getQtype() {
		return qtype;
	}

	public void setQtype(String qtype) {
		this.qtype = qtype;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/** The question as JSON text, {"text":"..","url":".."}. */
	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	/** The right option letters, e.g. "A" or "ABC". */
	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	/** Path of the analysis audio on the web host, or empty. */
	public String getAnalysis_audio() {
		return analysis_audio;
	}

	public void setAnalysis_audio(String analysis_audio) {
		this.analysis_audio = analysis_audio;
	}

	/** Path of the analysis video on the web host, or empty. */
	public String getAnalysis_video() {
		return analysis_video;
	}

	public void setAnalysis_video(String analysis_video) {
		this.analysis_video = analysis_video;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getJuan_id() {
		return juan_id;
	}

	public void setJuan_id(String juan_id) {
		this.juan_id = juan_id;
	}

	/** The options as JSON text, {"a":{"text":"..","url":".."},"b":{..},...}. */
	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	/**
	 * Saves a page of the download API into app_topic and returns its status, message and maxpage.
	 */
	public static Tab_app_topic json(String json) {
		// A fresh instance carries the page. The result is null when the text is not JSON, and any
		// listed rows are already saved when this returns.
		return parse(json, new Tab_app_topic(), new Tab_app_topic_dao());
	}

	/** The status of the page answer, "200" when it succeeded. */
	public String getStatus() {
		// This is the page's status from the reply, not a row column; optString turns a missing
		// status into an empty string.
		return status_json;
	}

	/**
	 * The same as json(String) for a page saved in a file.
	 */
	public static DownloadTopicResp jsonlargePairing(File jsonfile) throws IOException {
		// The whole file is read into memory as UTF-8, and a read failure propagates as
		// IOException before anything is saved.
		String json = FileUtils.readFileToString(jsonfile, "UTF-8");
		// This saves the rows into app_topic; the returned page, or null for text that is not
		// JSON, is dropped.
		json(json);
		// Gson then builds the reply from the same text, reading only fields marked @Expose, so
		// the caller gets the parsed reply while the database already holds the rows.
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
				.fromJson(json, DownloadTopicResp.class);
	}
}
