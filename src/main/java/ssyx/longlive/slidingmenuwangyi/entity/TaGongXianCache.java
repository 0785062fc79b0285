/*
 * Static store of contributed questions. The setter copies its argument, while getTopics returns
 * the stored list itself and getTopicTotal gives its size, so both readers see the same list until
 * the next set.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user topics (Tab_app_usertopic) a user-topic pager pages through, in page order.
 */
public class TaGongXianCache {

	private static List<Tab_app_usertopic> topics = new ArrayList<Tab_app_usertopic>();

	public static void setTopics(List<Tab_app_usertopic> newTopics) {
		topics = new ArrayList<Tab_app_usertopic>(newTopics);
	}

	public static List<Tab_app_usertopic> getTopics() {
		return topics;
	}

	public static int getTopicTotal() {
		return topics.size();
	}
}
