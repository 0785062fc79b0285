/*
 * Parses JSON text into the given class with Gson, binding only @Expose fields; any failure prints
 * a trace and yields null.
 */
package ssyx.longlive.slidingmenuwangyi.util;

import com.google.gson.GsonBuilder;

/***
 *将Json字符串转为对象 
 */
public class JsonHelper {
	/**
	 * 根据Json字符串构造对象
	 */
	public static <T> T toObject(String jsontext,Class<T> objcls){
		T objfromjson=null;
		try {
			objfromjson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(jsontext,objcls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objfromjson;
	}
}
