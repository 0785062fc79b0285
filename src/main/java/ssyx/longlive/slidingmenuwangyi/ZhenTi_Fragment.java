package ssyx.longlive.slidingmenuwangyi;

import android.support.v4.app.Fragment;

public class ZhenTi_Fragment extends Fragment {
}
