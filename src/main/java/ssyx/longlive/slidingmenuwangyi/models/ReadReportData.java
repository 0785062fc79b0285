/*
 * A plain holder whose single text field is written only through its setter.
 */
package ssyx.longlive.slidingmenuwangyi.models;

/**
 * 个人统计信息；soureJson 保存服务器返回的原始json，由调用方设置，不从json解析
 */
public class ReadReportData {
	private String soureJson;

	public void setSoureJson(String soureJson) {
		this.soureJson = soureJson;
	}
}
