package ssyx.longlive.slidingmenuwangyi.fragment;

import android.support.v4.app.Fragment;

public class ZhenTi_Report_Fragment extends Fragment {
}
