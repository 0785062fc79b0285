/*
 * Maps the numeric question type of contributed topics to its display name; only the image type
 * has a named constant.
 */
package ssyx.longlive.slidingmenuwangyi.models;

/**
 * 用户贡献试题的题型: 1 单选题, 2 多选题, 3 判断题, 4 图片题
 */
public class QType {
	/** 图片试题，不可修改 */
	public static final int QTYPE_IMAGE = 4;

	/**
	 * 题型编号对应的名称，没有对应时返回null；编号不是数字时抛出NumberFormatException
	 */
	public static String getQtypeDescById(String id) {
		// The trim lets " 2 " parse as 2; a null id throws NullPointerException.
		switch (Integer.parseInt(id.trim())) {
		case 1:
			return "单选题";
		case 2:
			return "多选题";
		case 3:
			return "判断题";
		case QTYPE_IMAGE:
			return "图片题";
		default:
			return null;
		}
	}
}
