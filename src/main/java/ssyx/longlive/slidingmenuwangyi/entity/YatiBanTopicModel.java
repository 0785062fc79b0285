/*
 * Three private @Expose fields with getters only and no setters, so they are filled by reflection;
 * a Gson that excludes fields without @Expose still reads all three.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import com.google.gson.annotations.Expose;

/**
 * A topic of the prediction board (read/yatibang): its tid, its rank and when it was marked.
 */
public class YatiBanTopicModel {

	@Expose
	private String tid;
	@Expose
	private String ranking;
	@Expose
	private String marktime;

	public String getTid() {
		return tid;
	}

	public String getRanking() {
		return ranking;
	}

	public String getMarktime() {
		return marktime;
	}

}
