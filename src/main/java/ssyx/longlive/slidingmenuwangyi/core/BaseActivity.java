package ssyx.longlive.slidingmenuwangyi.core;

import android.app.Activity;

/**
 * Base of the app's plain activities.
 */
public class BaseActivity extends Activity {

	/** Shows or hides the title bar's help button (see HelpPopup). */
	public void displayHelp() {
		HelpPopup.displayHelp(this);
	}
}
