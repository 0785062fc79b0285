/*
 * Drives a play/pause button and a seek bar for a MediaPlayer inside the given panel view.
 * onCreate must run first. It looks up both widgets and starts a once-a-second timer. The timer's
 * background task posts a message to the handler, which copies the player's duration and position
 * onto the bar. Clicking the button toggles playback and swaps its icon.
 */
package ssyx.longlive.slidingmenuwangyi.views;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.androidquery.AQuery;

import java.util.Timer;
import java.util.TimerTask;

import ssyx.longlive.slidingmenuwangyi.R;

public class AudioPlayerController implements View.OnClickListener {
	private View cv = null;
	private Activity attchActivity = null;
	private MediaPlayer audioplayer = null;
	private SeekBar playprogress = null;
	private ImageButton startBt = null;
	private Timer checkProgressTimer = null;

	public AudioPlayerController(View cv, Activity attchActivity,
			MediaPlayer player) {
		this.cv = cv;
		this.attchActivity = attchActivity;
		this.audioplayer = player;

	}

	public AudioPlayerController(View cv, MediaPlayer player) {
		this.cv = cv;
		this.audioplayer = player;
	}

	/**
	 * Built without a Looper argument, so it binds to the thread that constructs this controller;
	 * timer ticks come from a background thread and are forwarded here so the seek bar changes on
	 * that thread. Max is the duration in milliseconds, so progress and max share one unit.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				int totallen = audioplayer.getDuration();
				int passtime = audioplayer.getCurrentPosition();
				playprogress.setMax(totallen);
				playprogress.setProgress(passtime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	private void watchPlayProgress() {
		// A cancelled Timer cannot schedule again, so any earlier timer is stopped and replaced;
		// this also keeps a single poller when the panel re-attaches.
		if (checkProgressTimer == null) {
			checkProgressTimer = new Timer();
		} else {
			checkProgressTimer.cancel();
			checkProgressTimer = new Timer();
		}
		TimerTask watchtak = new TimerTask() {
			@Override
			public void run() {
				try {
					cv.getContext();
					handler.sendMessage(handler.obtainMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		// The first tick fires at once, then every 1000 ms until the timer is cancelled.
		checkProgressTimer.schedule(watchtak, 0, 1000);
	}

	private void showPlayState() {
		try {
			// Show pause while the player is playing and play otherwise; exceptions are printed
			// and ignored.
			if (audioplayer.isPlaying()) {
				startBt
						.setImageResource(R.drawable.mediacontroller_pause_button);
			} else {
				startBt
						.setImageResource(R.drawable.mediacontroller_play_button);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void onCreate() {
		try {
			AQuery aq = new AQuery(cv);
			startBt = (ImageButton) aq.id(R.id.mediacontroller_play_pause)
					.getView();
			startBt.setOnClickListener(this);
			playprogress = aq.id(R.id.mediacontroller_seekbar).getSeekBar();
			// These values last only until the first tick, which runs immediately and overwrites
			// them.
			playprogress.setMax(100);
			playprogress.setProgress(50);
			watchPlayProgress();//启动一个定时器来获取，音频的进度
			// The polling ends when the panel leaves the window, as its screen or page closes, and
			// starts again if the panel comes back.
			cv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					watchPlayProgress();
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					checkProgressTimer.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Toggle playback, then read the icon state back from the player rather than from the
		// click.
		if (v.getId() == R.id.mediacontroller_play_pause) {
			if (audioplayer.isPlaying()) {
				audioplayer.pause();
			} else {
				audioplayer.start();
			}

			showPlayState();
		}
	}

}
