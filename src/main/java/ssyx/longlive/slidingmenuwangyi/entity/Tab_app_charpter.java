/*
 * Plays two roles. It is a chapter row holder with setters and getters, and through TablePage's
 * parse it handles one page of the chapter download, which json() wires to a Tab_app_charpter_dao.
 * getStatus exposes the status_json field that the class inherits from TablePage.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_charpter_dao;

/**
 * A row of app_charpter (also used for app_section rows), and a page of the chapter download.
 */
public class Tab_app_charpter extends TablePage {

	private String cat_id;
	private String charpter_id;
	private String charpter_name;
	private String is_delete;
	private String subject_id;
	private String updatetime;
	private String book_id;
	private String cat_id_2;
	/**
	 * Kept as a String, so it must be parsed before it is used as a number.
	 */
	private String topic_nums;

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCharpter_id() {
		return charpter_id;
	}

	public void setCharpter_id(String charpter_id) {
		this.charpter_id = charpter_id;
	}

	public String getCharpter_name() {
		return charpter_name;
	}

	public void setCharpter_name(String charpter_name) {
		this.charpter_name = charpter_name;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public void setCat_id_2(String cat_id_2) {
		this.cat_id_2 = cat_id_2;
	}

	public String getTopic_nums() {
		return topic_nums;
	}

	public void setTopic_nums(String topic_nums) {
		this.topic_nums = topic_nums;
	}

	/**
	 * Saves a page of the download API into app_charpter and returns its status, message and maxpage.
	 */
	public static Tab_app_charpter json(String json) {
		// Each call hands parse a new empty entity and a new dao, so nothing carries over from an
		// earlier page through these objects.
		return parse(json, new Tab_app_charpter(), new Tab_app_charpter_dao());
	}

	/** The status of the page answer, "200" when it succeeded. */
	public String getStatus() {
		// status_json is inherited rather than declared here, and holds whatever parse left in it.
		return status_json;
	}
}
