/*
 * Gson model of the update-check response; when a field is missing, Gson leaves data null and
 * updatetime 0.
 */
package ssyx.longlive.slidingmenuwangyi.models;

import com.google.gson.annotations.Expose;

/**
 * read/checkupdate 的返回: {"status":200,"message":"...","data":{"updatetime":秒}}
 */
public class CheckUpdateResponse {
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
		/** 服务器上该科目最后更新时间(Unix秒) */
		@Expose
		private long updatetime;

		public long getUpdatetime() {
			return updatetime;
		}
	}
}
