/*
 * A past-paper row holder with setters and some getters, and through TablePage's parse the handler
 * for one page of the paper download, which json() connects to a Tab_app_juan_dao. getStatus reads
 * the inherited status_json field that parse leaves behind.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_juan_dao;

/**
 * A row of app_juan (a past paper), and a page of the paper download.
 */
public class Tab_app_juan extends TablePage {

	private String cat_id;
	private String cat_id_2;
	private String is_delete;
	private String juan_id;
	private String juan_name;
	private String updatetime;
	/**
	 * year, year_month and month are separate text fields; only year and year_month can be read
	 * back.
	 */
	private String year;
	private String display_order;
	private String year_month;
	private String month;

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public void setCat_id_2(String cat_id_2) {
		this.cat_id_2 = cat_id_2;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getJuan_id() {
		return juan_id;
	}

	public void setJuan_id(String juan_id) {
		this.juan_id = juan_id;
	}

	public String getJuan_name() {
		return juan_name;
	}

	public void setJuan_name(String juan_name) {
		this.juan_name = juan_name;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setDisplay_order(String display_order) {
		this.display_order = display_order;
	}

	public String getYear_month() {
		return year_month;
	}

	public void setYear_month(String year_month) {
		this.year_month = year_month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	/**
	 * Saves a page of the download API into app_juan and returns its status, message and maxpage.
	 */
	public static Tab_app_juan json(String json) {
		// A fresh entity and a fresh dao go to parse on every call, so no page reuses an earlier
		// page's objects through these.
		return parse(json, new Tab_app_juan(), new Tab_app_juan_dao());
	}

	/** The status of the page answer, "200" when it succeeded. */
	public String getStatus() {
		// Returns the inherited status_json as parse left it.
		return status_json;
	}
}
