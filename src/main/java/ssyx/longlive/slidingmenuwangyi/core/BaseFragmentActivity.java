/*
 * Gives fragment activities a title-bar help button whose visibility and tap action come from the
 * HelpSupport interface. A tap opens a small dialog with the help text and a close control.
 * displayHelp looks the button up, so it must run after the content view holding show_help_btn is
 * set. Calling it again re-checks supportHelp().
 */
package ssyx.longlive.slidingmenuwangyi.core;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import ssyx.longlive.slidingmenuwangyi.R;

/**
 * Base of the app's activities that hold support fragments, with the title bar's help button.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Shows show_help_btn when the activity is a HelpSupport whose supportHelp() is true, and hides
	 * it otherwise. A tap shows getHelpMessageTip() as it is at that moment.
	 */
	public void displayHelp() {
		final Activity activity = this;
		// If the current layout has no show_help_btn this is null, and the visibility calls below
		// throw.
		View helpBtn = activity.findViewById(R.id.show_help_btn);
		if (activity instanceof HelpSupport && ((HelpSupport) activity).supportHelp()) {
			helpBtn.setVisibility(View.VISIBLE);
			helpBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show(activity, ((HelpSupport) activity).getHelpMessageTip());
				}
			});
		} else {
			helpBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Every tap builds a new dialog; the ll_help_cancel area only dismisses it.
	 */
	private static void show(Activity activity, String message) {
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.setContentView(R.layout.toast_info);
		((TextView) dialog.findViewById(R.id.tv_mess)).setText(message);
		dialog.findViewById(R.id.ll_help_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
