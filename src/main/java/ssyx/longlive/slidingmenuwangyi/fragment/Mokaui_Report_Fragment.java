package ssyx.longlive.slidingmenuwangyi.fragment;

import android.support.v4.app.Fragment;

public class Mokaui_Report_Fragment extends Fragment {
}
