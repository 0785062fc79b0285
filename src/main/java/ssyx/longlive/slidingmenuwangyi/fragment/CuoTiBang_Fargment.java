package ssyx.longlive.slidingmenuwangyi.fragment;

import android.support.v4.app.Fragment;

public class CuoTiBang_Fargment extends Fragment {
}
