/*
 * Gson model of the VIP check. expire_time is kept as a String, so the non-VIP case is the string
 * "0" rather than a number.
 */
package ssyx.longlive.slidingmenuwangyi.models;

import com.google.gson.annotations.Expose;

/**
 * read/isVip 的返回: {"status":200,"message":"...","data":{"expire_time":"0"}}，"0" 表示不是会员
 */
public class ISVIP_JSON {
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
		private String expire_time;

		public String getExpire_time() {
			return expire_time;
		}
	}
}
