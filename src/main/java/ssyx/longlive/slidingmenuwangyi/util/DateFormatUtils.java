/*
 * Turns a timestamp string in seconds into a yyyy-MM-dd date in the default time zone, returning
 * null if parsing or formatting throws.
 */
package ssyx.longlive.slidingmenuwangyi.util;

import java.text.SimpleDateFormat;

/**
 * 实现时间格式转换的类
 * */
public class DateFormatUtils {
	public static String toTime(String phpTime){
		
		  SimpleDateFormat  df=null; 
		  String timedisplay=null; 
		  try{
			  df=  new  SimpleDateFormat( "yyyy-MM-dd" ); 
			  Long tmill=Long.parseLong(phpTime+"000");			  
			  timedisplay=df.format(tmill); //秒级时间戳补成毫秒后格式化为日期
		}catch(Exception e){
		}
		return timedisplay;
	}
}
