/*
 * Plays server-hosted media inside an Activity, prefixing each relative path with a fixed host.
 * Video goes straight to a VideoView with a MediaController attached. Audio is prepared on an
 * AsyncTask and, only if that succeeds, wrapped in an AudioPlayerController bound to a panel view.
 * Errors are logged or printed and never thrown.
 */
package ssyx.longlive.slidingmenuwangyi.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import ssyx.longlive.slidingmenuwangyi.views.AudioPlayerController;

/**
 * 媒体播放帮助类 
 */
public class MediaPlayerHelper {	

	private Activity workActivity=null;
	
	public MediaPlayerHelper(Activity workActivity){
		this.workActivity=workActivity;
	}
	
	/**
	 * 播放服务器上的视频
	 * @param uri 视频在服务器上的相对路径
	 * @param playerid 播放视频的VideoView的id
	 * */
	public void playVideo(String uri,int playerid){
		try{
			// The path is appended as is, so it needs a leading slash: "/v/a.mp4" joins cleanly,
			// while "v/a.mp4" would run into the host name.
			String videoUrl="http://www.app-host.example"+uri;
			MediaController mc=new MediaController(workActivity);
			VideoView vv=(VideoView)workActivity.findViewById(playerid);
			vv.setMediaController(mc);		
			vv.setVideoURI(Uri.parse(videoUrl));
			vv.start();
			vv.requestFocus();		
		}catch(Exception e){
			LoggerUtils.logError("播放视频解析错误", e);
		}
	}
	
	/**
	 * 播放指定的视频
	 * @param uri 视频在服务器上的相对路径
	 * @param player 已经初始化的VideoView
	 * */
	public void playVideo(String uri,VideoView player){
		try{
			String videoUrl="http://www.app-host.example"+uri;
			MediaController mc=new MediaController(workActivity);
			player.setMediaController(mc);		
			player.setVideoURI(Uri.parse(videoUrl));
			player.start();
			player.requestFocus();		
		}catch(Exception e){
			LoggerUtils.logError("播放视频解析错误", e);
		}
	}
	
	/**
	 * 播放音频
	 * @param uri 音频在服务器上的相对路径
	 * @param ControllerId 音频播放面板的id
	 * @param activity 音频播放面板所在的Activity
	 * */
	
	public boolean playAudio(final String uri,final int ControllerId,final Activity activity){
		boolean audioPlayerInited=false;
		try{
			AsyncTask<Void, Void, Boolean> loadAudioTask=new AsyncTask<Void, Void, Boolean>(){
				// This field is written in doInBackground and read in onPostExecute; AsyncTask
				// runs the second step after the first, so the prepared player is visible there.
				MediaPlayer audioMediaPlayer=null;
				@Override
				protected Boolean doInBackground(Void... params) {
					boolean isLoaded=false;
					try{
						String audioUrl="http://www.app-host.example"+uri;
						MediaPlayer player=new MediaPlayer();
						audioMediaPlayer=player;
						player.setDataSource(audioUrl);
						// prepare blocks until the stream is ready, which is why it runs off the
						// UI thread.
						player.prepare();
						isLoaded=true;
					}catch(Exception e){
						e.printStackTrace();
					}
					return isLoaded;
				}
				@Override
				protected void onPostExecute(Boolean result) {
						try{
							if (result){
								View playerControllView = workActivity.findViewById(ControllerId);
								AudioPlayerController playerController = new AudioPlayerController(playerControllView,activity, audioMediaPlayer);
								playerController.onCreate();
							}
						}catch(Exception e){
							e.printStackTrace();
						}

				}				
			};
			loadAudioTask.execute();
			// true means only that the task started; whether the audio loaded is known later, in
			// onPostExecute.
			audioPlayerInited=true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return audioPlayerInited;
	}	
}
