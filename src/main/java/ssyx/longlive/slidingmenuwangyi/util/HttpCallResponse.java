/*
 * Mutable pair of an HTTP status code and the response body text, filled one field at a time
 * through its setters.
 */
package ssyx.longlive.slidingmenuwangyi.util;

/**
 * Http.doPostWithBody 的结果: HTTP状态码和返回内容
 */
public class HttpCallResponse {
	private int code;
	private String reponseContent;

	public void setCode(int code) {
		this.code = code;
	}

	public void setReponseContent(String reponseContent) {
		this.reponseContent = reponseContent;
	}
}
