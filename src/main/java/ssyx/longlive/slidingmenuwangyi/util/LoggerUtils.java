/*
 * Writes error and info messages to the Android log under the fixed tags "error" and "info".
 */
package ssyx.longlive.slidingmenuwangyi.util;

import android.util.Log;

public class LoggerUtils {
    public static void logError(String message,Throwable ex){
    	Log.e("error", message,ex);
    }
    
    public static void logInfo(String message){
    	Log.i("info", message);
    }
}
