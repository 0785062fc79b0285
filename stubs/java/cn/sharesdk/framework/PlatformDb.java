// A stand-in for ShareSDK's PlatformDb (not served by any registry): the platform account kept on this device.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {
    private final SharedPreferences prefs;
    private final String name;

    PlatformDb(Context context, String name) {
        this.prefs = context.getSharedPreferences("sharesdk_stand_in", Context.MODE_PRIVATE);
        this.name = name;
    }

    /** Made once per platform on this device, then the same id every time. */
    public String getUserId() {
        String id = prefs.getString(name, null);
        if (id == null) {
            // ShareSDK reports the id the platform gave at sign-in, whereas this stub makes up a
            // random one.
            id = name + "_" + UUID.randomUUID().toString().substring(0, 8);
            prefs.edit().putString(name, id).commit();
        }
        return id;
    }

    public String getUserName() {
        return name + " 用户";
    }
}
