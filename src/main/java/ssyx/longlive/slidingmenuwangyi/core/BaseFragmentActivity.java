package ssyx.longlive.slidingmenuwangyi.core;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities that hold support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/** Shows or hides the title bar's help button (see HelpPopup). */
	public void displayHelp() {
		HelpPopup.displayHelp(this);
	}
}
