/*
 * Holds one user-contributed topic, with text fields named after app_usertopic's columns, and
 * through TablePage also carries one page of the user-topic download. json saves the page's rows
 * with a Tab_app_usertopic_dao and keeps the page's status, message and maxpage on the returned
 * object. The list screens read these rows back by status: 1 for passed topics, anything else for
 * the rest.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_usertopic_dao;

/**
 * A row of app_usertopic (a topic a user contributed; status is the row's review status), and a page of the user topic download.
 */
public class Tab_app_usertopic extends TablePage {

	private String tid;
	private String juan_id;
	private String qtype;
	private String question;
	private String option;
	private String status;
	private String support;
	private String updatetime;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getJuan_id() {
		return juan_id;
	}

	public void setJuan_id(String juan_id) {
		this.juan_id = juan_id;
	}

	public String getQtype() {
		return qtype;
	}

	public void setQtype(String qtype) {
		this.qtype = qtype;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	/**
	 * This is the row's review status; the page status goes through getStatus_json because this
	 * name is already taken.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	/**
	 * Saves a page of the download API into app_usertopic and returns its status, message and maxpage.
	 */
	public static Tab_app_usertopic json(String json) {
		// Returns null when the text is not JSON.
		return parse(json, new Tab_app_usertopic(), new Tab_app_usertopic_dao());
	}

	/** The status of the page answer, "200" when it succeeded. */
	public String getStatus_json() {
		return status_json;
	}
}
