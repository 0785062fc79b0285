/*
 * Static holder of the wrong-answer list. The setter stores a copy of its argument, and the getter
 * returns that stored list itself, so changes made through it are seen by every later reader.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics of the 我错的题 list (MyCuoTiTopicModel), in page order.
 */
public class MyCuoTICache {

	private static List<MyCuoTiTopicModel> cacheDatas = new ArrayList<MyCuoTiTopicModel>();

	public static void setCacheDatas(List<MyCuoTiTopicModel> datas) {
		cacheDatas = new ArrayList<MyCuoTiTopicModel>(datas);
	}

	public static List<MyCuoTiTopicModel> getCacheDatas() {
		return cacheDatas;
	}
}
