// A stand-in for ShareSDK's Platform (not served by any registry): sign-in completes with an account kept on this device.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    /** ShareSDK's action code for "user info fetched". */
    private static final int ACTION_USER_INFOR = 8;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** No single sign-on app is involved here, so the setting changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    /** Signs in with this platform's device account and hands its user to the listener on the main thread. */
    public void showUser(String account) {
        // The account argument is ignored, and onError or onCancel never come; ShareSDK instead
        // asks the platform for the user and can report either.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                PlatformDb db = getDb();
                HashMap<String, Object> user = new HashMap<String, Object>();
                user.put("id", db.getUserId());
                user.put("nickname", db.getUserName());
                listener.onComplete(this, ACTION_USER_INFOR, user);
            }
        });
    }

    public PlatformDb getDb() {
        return new PlatformDb(context, name);
    }
}
