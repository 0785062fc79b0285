/*
 * A process-wide static list. setCacheDatas stores a copy of the given list, so later changes by
 * the caller do not reach it, while getCacheDatas returns the stored list itself.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics of the 押题榜 list (YatiBanTopicModel), in page order.
 */
public class YatiBangCache {

	private static List<YatiBanTopicModel> cacheDatas = new ArrayList<YatiBanTopicModel>();

	public static void setCacheDatas(List<YatiBanTopicModel> datas) {
		cacheDatas = new ArrayList<YatiBanTopicModel>(datas);
	}

	public static List<YatiBanTopicModel> getCacheDatas() {
		return cacheDatas;
	}
}
