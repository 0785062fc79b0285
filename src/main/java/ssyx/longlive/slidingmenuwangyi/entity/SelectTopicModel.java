/*
 * Serializable so it can be put in an Intent extra; the two public ints are read and written
 * directly.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import java.io.Serializable;

/**
 * Where a practice pager starts and how many pages it has; travels in the Intent bundle as
 * "st_info".
 */
public class SelectTopicModel implements Serializable {

	/**
	 * Fixed version id, so an instance serialized by this build deserializes with this class.
	 */
	private static final long serialVersionUID = 1L;

	public int select_ada_index;
	public int select_ada_size;
}
