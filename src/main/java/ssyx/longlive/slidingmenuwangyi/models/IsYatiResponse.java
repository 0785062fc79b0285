/*
 * Gson model of the predicted check for exam and contributed topics; is_ya is an int that is 0
 * when missing.
 */
package ssyx.longlive.slidingmenuwangyi.models;

import com.google.gson.annotations.Expose;

/**
 * read/isYaZhen、read/isYaGong 的返回: {"status":200,"message":"...","data":{"is_ya":1}}
 */
public class IsYatiResponse {
	@Expose
	private int status;
	@Expose
	private Data data;

	public int getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		@Expose
		private int is_ya;

		public int getIs_ya() {
			return is_ya;
		}
	}
}
