// A stand-in for ShareSDK (not served by any registry): sign-in completes with an account kept on this device.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The named platform, or null before initSDK. */
    public static Platform getPlatform(String name) {
        return context == null ? null : new Platform(context, name);
    }
}
