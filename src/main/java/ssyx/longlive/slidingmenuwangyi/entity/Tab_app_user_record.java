/*
 * A plain bean for one answer row, with every column held as text behind a getter and setter;
 * Tab_app_user_record_module adds the chapter columns on top of it.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

/**
 * A row of app_user_record: an answer given in past-paper practice (isupload 1 once sent to the server).
 */
public class Tab_app_user_record {

	private String rid;
	private String tid;
	private String uid;
	private String my_answer;
	/**
	 * This is the answer's correctness code as text; Tab_app_topic.SCORE_LUIDONG (4) marks a
	 * partly right multiple choice, and TopicModel.is_true takes the same codes.
	 */
	private String is_true;
	private String score;
	private String updatetime;
	private String juan_id;
	private String isupload;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMy_answer() {
		return my_answer;
	}

	public void setMy_answer(String my_answer) {
		this.my_answer = my_answer;
	}

	public String getIs_true() {
		return is_true;
	}

	public void setIs_true(String is_true) {
		this.is_true = is_true;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getJuan_id() {
		return juan_id;
	}

	public void setJuan_id(String juan_id) {
		this.juan_id = juan_id;
	}

	public String getIsupload() {
		return isupload;
	}

	public void setIsupload(String isupload) {
		this.isupload = isupload;
	}
}
