/*
 * Gson model of the record-download response: an int status, and a data object whose list holds
 * the downloaded records. message is not mapped.
 */
package ssyx.longlive.slidingmenuwangyi.models;

import com.google.gson.annotations.Expose;

/**
 * read/downloadDoLog、read/downloadDoLogModule 的返回: {"status":200,"message":"...","data":{"list":[..]}}
 */
public class DownloadExerciseRecorResponse {
	@Expose
	private int status;
	@Expose
	private ExerciseRecordList data;

	public int getStatus() {
		return status;
	}

	public ExerciseRecordList getData() {
		return data;
	}
}
