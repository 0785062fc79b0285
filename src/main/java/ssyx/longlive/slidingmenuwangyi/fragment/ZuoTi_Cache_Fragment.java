package ssyx.longlive.slidingmenuwangyi.fragment;

import android.app.Fragment;

import ssyx.longlive.slidingmenuwangyi.entity.SelectTopicModel;

public class ZuoTi_Cache_Fragment extends Fragment {

	public static Fragment newInstance(int position, SelectTopicModel st, boolean b) {
		return new ZuoTi_Cache_Fragment();
	}

	public static Fragment newInstanceFromCache(int index, SelectTopicModel st, String tid, int page) {
		return new ZuoTi_Cache_Fragment();
	}
}
