/*
 * Holder for wrong-list entries that has getters only, so tid and marktime get their values solely
 * through Gson deserialization.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import com.google.gson.annotations.Expose;

/**
 * A topic of the user's wrong-answer list (read/mywrong): its tid and when it was marked.
 */
public class MyCuoTiTopicModel {

	@Expose
	private String tid;
	@Expose
	private String marktime;

	public String getTid() {
		return tid;
	}

	public String getMarktime() {
		return marktime;
	}

}
