package ssyx.longlive.slidingmenuwangyi.fragment;

import android.support.v4.app.Fragment;

public class MyCuoTi_Fargment extends Fragment {
}
