/*
 * Wraps the data.list array of a record download; getList returns null when the array is missing.
 */
package ssyx.longlive.slidingmenuwangyi.models;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 下载到的做题记录列表
 */
public class ExerciseRecordList {
	@Expose
	private List<TopicExerciseRecord> list;

	public List<TopicExerciseRecord> getList() {
		return list;
	}
}
