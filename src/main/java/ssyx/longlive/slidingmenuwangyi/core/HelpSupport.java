package ssyx.longlive.slidingmenuwangyi.core;

/**
 * A screen that can show a help text behind the title bar's help button (see BaseFragmentActivity.displayHelp).
 */
public interface HelpSupport {

	/** Whether the help button is shown now. */
	boolean supportHelp();

	/** The help text for what is shown now. */
	String getHelpMessageTip();
}
