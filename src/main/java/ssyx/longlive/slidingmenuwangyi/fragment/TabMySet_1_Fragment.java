package ssyx.longlive.slidingmenuwangyi.fragment;

import android.support.v4.app.Fragment;

public class TabMySet_1_Fragment extends Fragment {
}
