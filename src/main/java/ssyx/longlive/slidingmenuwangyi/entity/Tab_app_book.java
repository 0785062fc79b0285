/*
 * Plain holder for a book row: every field has a setter, but only book_id, book_name and
 * topic_nums can be read back.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

/**
 * A row of app_book (a book of the chapter practice).
 */
public class Tab_app_book {

	private String cat_id;
	private String cat_id_2;
	private String is_delete;
	private String book_id;
	private String book_name;
	private String updatetime;
	/**
	 * Held as a String, so the count must be parsed before it is used in arithmetic.
	 */
	private String topic_nums;
	private String display_order;

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public void setCat_id_2(String cat_id_2) {
		this.cat_id_2 = cat_id_2;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getTopic_nums() {
		return topic_nums;
	}

	public void setTopic_nums(String topic_nums) {
		this.topic_nums = topic_nums;
	}

	public void setDisplay_order(String display_order) {
		this.display_order = display_order;
	}
}
