package ssyx.longlive.slidingmenuwangyi.fragment;

import android.support.v4.app.Fragment;

public class XueBa_Fragment extends Fragment {
}
