/*
 * Two public fields and no logic; callers set and read them directly.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

/**
 * A topic of the current practice list: its number and its answer code (null while unanswered,
 * otherwise the is_true code of app_user_record).
 */
public class TopicModel {

	public int number;
	public String is_true;
}
