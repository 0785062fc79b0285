/*
 * Declares no members, so Fragment's default gives it no view.
 */
package ssyx.longlive.slidingmenuwangyi.fragment;

import android.support.v4.app.Fragment;

public class DaRen_Fragment extends Fragment {
}
