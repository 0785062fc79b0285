/*
 * Converts any object to a json-lib JSONObject, logging the input and the error and returning null
 * when conversion throws.
 */
package ssyx.longlive.slidingmenuwangyi.util;

import android.util.Log;

import net.sf.json.JSONObject;

public class JSonObjectWrapper {

	/**
	 * 将一个对象转换为JSONObject
	 */
	public static JSONObject fromObject(Object input) {
		JSONObject output = null;
		try {
			output = JSONObject.fromObject(input);
		} catch (Exception je) {
			Log.i("info", "需要转换对象:" + input);
			Log.i("error", "从对象转换到JSON错误", je);
		}
		return output;
	}
}
