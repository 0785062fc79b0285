/*
 * Static checks on the active network reported by ConnectivityManager. Both return false when
 * there is no active network, and the Wi-Fi check also tests the network's type.
 */
package ssyx.longlive.slidingmenuwangyi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class NetworkState {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = manager(context).getActiveNetworkInfo();
		// A network that exists but is still connecting counts as not connected.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = manager(context).getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static ConnectivityManager manager(Context context) {
		return (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
