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

	private String cat_id;
	private String juan_id;
	private String option;
	private String updatetime;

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

	/** The options as JSON text, {"a":"..","b":"..",...}. */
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
		return parse(json, new Tab_app_topic(), new Tab_app_topic_dao());
	}

	/** The status of the page answer, "200" when it succeeded. */
	public String getStatus() {
		return status_json;
	}

	/**
	 * The same as json(String) for a page saved in a file.
	 */
	public static DownloadTopicResp jsonlargePairing(File jsonfile) throws IOException {
		String json = FileUtils.readFileToString(jsonfile, "UTF-8");
		json(json);
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
				.fromJson(json, DownloadTopicResp.class);
	}
}
