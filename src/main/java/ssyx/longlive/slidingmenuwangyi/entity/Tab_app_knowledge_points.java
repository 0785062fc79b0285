/*
 * A knowledge-point row holder, and through TablePage's parse the handler for one page of that
 * download, which json() connects to a Tab_app_knowledge_points_dao. Only updatetime and the
 * inherited status can be read back.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_knowledge_points_dao;

/**
 * A row of app_knowledge_points, and a page of the knowledge point download.
 */
public class Tab_app_knowledge_points extends TablePage {

	private String cat_id;
	private String charpter_id;
	private String is_delete;
	private String pid;
	private String pname;
	private String subject_id;
	private String updatetime;

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public void setCharpter_id(String charpter_id) {
		this.charpter_id = charpter_id;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	/**
	 * The only row field with a getter.
	 */
	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	/**
	 * Saves a page of the download API into app_knowledge_points and returns its status, message and maxpage.
	 */
	public static Tab_app_knowledge_points json(String json) {
		// A new entity and dao on each call, so nothing from an earlier page is kept in these
		// objects.
		return parse(json, new Tab_app_knowledge_points(), new Tab_app_knowledge_points_dao());
	}

	/** The status of the page answer, "200" when it succeeded. */
	public String getStatus() {
		// Reads the status_json field inherited from TablePage.
		return status_json;
	}
}
