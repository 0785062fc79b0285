/*
 * Gson model of one answered-question record. Every field, including score, is_true and
 * updatetime, stays a String, so callers parse numbers and flags themselves. A key missing from
 * the JSON leaves its field null, which is how a record carries only one of juan_id and
 * charpter_id.
 */
package ssyx.longlive.slidingmenuwangyi.models;

import com.google.gson.annotations.Expose;

/**
 * 一条做题记录(真题记录带 juan_id，模块记录带 charpter_id)
 */
public class TopicExerciseRecord {
	@Expose
	private String tid;
	@Expose
	private String rid;
	@Expose
	private String uid;
	@Expose
	private String my_answer;
	@Expose
	private String score;
	@Expose
	private String is_true;
	@Expose
	private String updatetime;
	@Expose
	private String juan_id;
	@Expose
	private String charpter_id;

	public String getTid() {
		return tid;
	}

	public String getRid() {
		return rid;
	}

	public String getUid() {
		return uid;
	}

	public String getMy_answer() {
		return my_answer;
	}

	public String getScore() {
		return score;
	}

	public String getIs_true() {
		return is_true;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getJuan_id() {
		return juan_id;
	}

	public String getCharpter_id() {
		return charpter_id;
	}
}
