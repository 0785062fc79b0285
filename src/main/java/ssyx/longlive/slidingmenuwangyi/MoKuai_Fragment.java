package ssyx.longlive.slidingmenuwangyi;

import android.support.v4.app.Fragment;

public class MoKuai_Fragment extends Fragment {
}
