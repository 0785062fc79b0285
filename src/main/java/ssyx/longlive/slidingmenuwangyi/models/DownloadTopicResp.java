/*
 * Maps only the status, message and page count of a download page. status is a String here, unlike
 * the int status of the other response models, and maxpage is 0 when absent.
 */
package ssyx.longlive.slidingmenuwangyi.models;

import com.google.gson.annotations.Expose;

/**
 * Status, message and page count of a question download page (its rows are saved by
 * Tab_app_topic.jsonlargePairing).
 */
public class DownloadTopicResp {

	@Expose
	private String status;
	@Expose
	private String message;
	@Expose
	private Data data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		@Expose
		private int maxpage;

		public int getMaxpage() {
			return maxpage;
		}
	}
}
