/*
 * Holder for a category row whose fields have setters and no getters, so values set here are read
 * only by code inside this class.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

/**
 * A row of app_category (an exam category; fid is its parent, 0 at the top).
 */
public class Tab_app_category {

	private String cat_id;
	/**
	 * Compared as text, like every field here.
	 */
	private String fid;
	private String cat_name;
	private String updatetime;
	private String display_order;

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setDisplay_order(String display_order) {
		this.display_order = display_order;
	}
}
