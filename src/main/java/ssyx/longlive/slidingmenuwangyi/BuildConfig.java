package ssyx.longlive.slidingmenuwangyi;

/**
 * Automatically generated file. DO NOT MODIFY
 */

public final class BuildConfig {
	/** debug模式 */
	public final static boolean DEBUG = true;
	
}
