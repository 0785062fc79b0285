/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package ssyx.longlive.slidingmenuwangyi.exceptions;

/**
 * Downloading a category's question bank failed.
 */
public class DownloadCategoryFailException extends RuntimeException {

	public DownloadCategoryFailException(String message) {
		super(message);
	}
}
