/*
 * Gson model of the IMEI guest login response, where Data carries uid and token as strings.
 * message is not mapped, and missing fields stay null.
 */
package ssyx.longlive.slidingmenuwangyi.models;

import com.google.gson.annotations.Expose;

/**
 * member/loginByIMEI 的返回: {"status":200,"message":"...","data":{"uid":"..","token":".."}}
 */
public class GuestLoginResponse {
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
		private String uid;
		@Expose
		private String token;

		public String getUid() {
			return uid;
		}

		public String getToken() {
			return token;
		}
	}
}
