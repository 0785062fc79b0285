/*
 * Extends the past-paper answer row with charpter_id and book_id; Mokaui_Report_Fragment finds a
 * user's practised chapters through the charpter_id values of app_user_record_module.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

/**
 * A row of app_user_record_module: an answer given in chapter practice (isupload 1 once sent to the server).
 */
public class Tab_app_user_record_module extends Tab_app_user_record {

	private String charpter_id;
	private String book_id;

	public String getCharpter_id() {
		return charpter_id;
	}

	public void setCharpter_id(String charpter_id) {
		this.charpter_id = charpter_id;
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}
}
