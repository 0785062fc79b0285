/*
 * A subject row holder, and through TablePage's parse the handler for one page of that download,
 * which json() connects to a Tab_app_subject_dao. Only updatetime and the inherited status can be
 * read back.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_subject_dao;

/**
 * A row of app_subject, and a page of the subject download.
 */
public class Tab_app_subject extends TablePage {

	private String cat_id;
	private String is_delete;
	private String subject_id;
	private String subject_name;
	private String updatetime;
	private String topic_nums;

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	/**
	 * The only row field readable from outside.
	 */
	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setTopic_nums(String topic_nums) {
		this.topic_nums = topic_nums;
	}

	/**
	 * Saves a page of the download API into app_subject and returns its status, message and maxpage.
	 */
	public static Tab_app_subject json(String json) {
		// A new entity and dao on each call, so no earlier page's objects are reused.
		return parse(json, new Tab_app_subject(), new Tab_app_subject_dao());
	}

	/** The status of the page answer, "200" when it succeeded. */
	public String getStatus() {
		// Reads the status_json field inherited from TablePage.
		return status_json;
	}
}
