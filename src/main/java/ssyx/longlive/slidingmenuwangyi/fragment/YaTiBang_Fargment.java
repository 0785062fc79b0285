package ssyx.longlive.slidingmenuwangyi.fragment;

import android.support.v4.app.Fragment;

public class YaTiBang_Fargment extends Fragment {
}
