/*
 * Gson target for the read/report reply: status and the nested data object are read back through
 * getters, while the reply's message has no field here and is dropped.
 */
package ssyx.longlive.slidingmenuwangyi.models;

import com.google.gson.annotations.Expose;

/**
 * read/report 的返回: {"status":200,"message":"...","data":{..}}
 */
public class ReadReportResponse {
	@Expose
	private int status;
	@Expose
	private ReadReportData data;

	public int getStatus() {
		return status;
	}

	public ReadReportData getData() {
		return data;
	}
}
