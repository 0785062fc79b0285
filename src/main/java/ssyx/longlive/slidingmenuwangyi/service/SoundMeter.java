/*
 * Wraps one MediaRecorder at a time: start builds and configures a new recorder that writes AMR
 * narrowband from the microphone to filePath. stop ends it, releases it and clears the field, so a
 * later stop does nothing until the next start. If prepare or start throws IOException, the
 * recorder is released at once.
 */
package ssyx.longlive.slidingmenuwangyi.service;

import android.media.MediaRecorder;

import java.io.IOException;

import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;

/**
 * 从麦克风录音，保存为AMR文件
 */
public class SoundMeter {
	private MediaRecorder mRecorder = null;

	public void start(String filePath) {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(filePath);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			LoggerUtils.logError("录音失败", e);
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** 没有在录音时什么也不做 */
	public void stop() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录音时间太短时stop会失败
			LoggerUtils.logError("停止录音失败", e);
		}
		// Release runs even when stop threw, so the native recorder is freed either way.
		mRecorder.release();
		mRecorder = null;
	}
}
