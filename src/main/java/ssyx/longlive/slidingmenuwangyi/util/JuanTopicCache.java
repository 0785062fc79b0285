package ssyx.longlive.slidingmenuwangyi.util;

/**
 * 卷考真题的缓存
 * */
public class JuanTopicCache {
	
}
