/*
 * Process-wide static store of the current practice list. setTids fixes the order and creates one
 * fresh TopicModel per id; pages then look up a tid by position and its model by tid. Because the
 * state is static, every screen sees the last list set.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The current practice list: topic ids in page order, each with its TopicModel.
 */
public class JuanCache {

	private static List<String> tids = new ArrayList<String>();
	private static HashMap<String, TopicModel> topics = new HashMap<String, TopicModel>();

	/**
	 * Replaces the list. Each topic gets a TopicModel numbered from 1 in this order, unanswered;
	 * callers change its fields through getTopicInCache.
	 */
	public static void setTids(List<String> newTids) {
		// Copied, so later changes to the caller's list do not alter the order.
		tids = new ArrayList<String>(newTids);
		topics = new HashMap<String, TopicModel>();
		// A duplicate tid keeps only the model of its last occurrence, e.g. [a,b,a] gives a number
		// 3 and b number 2.
		for (int i = 0; i < tids.size(); i++) {
			TopicModel tm = new TopicModel();
			tm.number = i + 1;
			topics.put(tids.get(i), tm);
		}
	}

	public static int getCacheSize() {
		return tids.size();
	}

	public static String geTidFromPostion(int position) {
		// position is 0-based, and get throws outside 0..size-1.
		return tids.get(position);
	}

	public static TopicModel getTopicInCache(String tid) {
		// Null for a tid not in the current list.
		return topics.get(tid);
	}
}
