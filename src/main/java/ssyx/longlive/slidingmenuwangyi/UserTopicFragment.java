package ssyx.longlive.slidingmenuwangyi;

import android.app.Fragment;

import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;

public class UserTopicFragment extends Fragment {

	public static Fragment newInstance(Tab_app_usertopic topic, String subtitle1, String subtitle2, String mainTitle) {
		return new UserTopicFragment();
	}

	public static Fragment newInstance(Tab_app_usertopic topic, String subtitle1, String subtitle2, String mainTitle, boolean support, int pageno) {
		return new UserTopicFragment();
	}
}
