/*
 * Records a voice message while the user holds an image button, Base64-encodes the recorded AMR
 * file and posts it, with the feedback type and the stored category ids, to a suggestion endpoint.
 * The touch listener drives the sequence. A press starts SoundMeter recording into a fixed file,
 * and a release stops it, encodes it and calls doPost when the network is up. doPost runs the
 * request on a worker thread and reports through sendMessage to the main-thread Handler. The
 * Handler dismisses the loading dialog, shows a toast and resets flag so a new recording can
 * start.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.service.SoundMeter;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.NetworkState;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

public class SystemSettingVoiceActivity extends BaseActivity implements View.OnClickListener{
	private SharePreferenceUtil spUtil;
	private Dialog dialog;
	private ImageView iv_myvoice;
	/**
	 * Recording gate: 1 means idle, so a press may start recording, and 2 means a recording was
	 * started. It returns to 1 only when the network check fails or when the Handler receives a
	 * result.
	 */
	private int flag=1;
	private File voiceFile;
	private File file;
	private String myvoice=null;
	private TextView tv_voice;
	/**
	 * Intent extra "type", default 0. Values 1 and 2 pick the title and prompt texts and choose
	 * the success toast, and the value is also sent as the type parameter.
	 */
	private int type;

	private SoundMeter mSensor;
	private TextView title_name_textview;
	private String returnStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_voice);
		type=getIntent().getIntExtra("type", 0);
		spUtil = new SharePreferenceUtil(getApplicationContext(), "user_info");
		
		dialog = Utils.createLoadingDialog(this, "正在提交...");
		title_name_textview =  (TextView) findViewById(R.id.title_name_textview);
		tv_voice=(TextView) findViewById(R.id.tv_voice);
		if(type==1){
			title_name_textview.setText("问题反馈");
			tv_voice.setText("尽情吐槽不能正常使用的功能吧！");
		}else if(type==2){
			title_name_textview.setText("功能建议");
			tv_voice.setText("请告诉我们你对60分万岁功能的建议！");
		}
		
		mSensor = new SoundMeter();
		
		findViewById(R.id.iv_voice_cancel).setOnClickListener(this);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		
		//用户按住时录音的文件路径
		iv_myvoice=(ImageView)findViewById(R.id.iv_myvoice);
		// The recording target and its parent directory. The path given to mSensor.start below is
		// built the same way, so voiceFile names the same file that voiceToBase64 reads.
		voiceFile = new File(PublicFinals.SD_PATH + "/mm" + "/myvoice.amr");
		file = new File(PublicFinals.SD_PATH + "/mm");
		//获取用户录音用户建议
		iv_myvoice.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				//用户按下
				case MotionEvent.ACTION_DOWN:
					iv_myvoice.setImageResource(R.drawable.myvoice_down);
					// Only the first press of a cycle starts a recording; further presses while
					// flag is 2 just swap the image.
					if(flag==1){
						// An older recording at the same path is deleted first. If the directory
						// is missing it is created, so the recorder has somewhere to write.
						if(file.exists()){
							if(voiceFile.exists()){
								voiceFile.delete();
							}
						}else{
							file.mkdirs();
						}
						mSensor.start(PublicFinals.SD_PATH + "/mm" + "/myvoice.amr");
						flag=2;
						}
					break;
				case MotionEvent.ACTION_UP:
					iv_myvoice.setImageResource(R.drawable.myvoice_up);
					mSensor.stop();
					// Encoding happens after stop, so the file is complete. On a read error
					// myvoice becomes null and is passed on as it is.
					myvoice=voiceToBase64();
					
					if (NetworkState.isNetworkConnected(getApplicationContext())) {
						doPost();
					}else {
						// Without a network nothing is sent, so flag is reset here to allow
						// another recording.
						flag=1;
						Utils.Toast("没有网络，无法提交建议",
								SystemSettingVoiceActivity.this);
					}
					break;
				}
				return true;
			}
		});
		
	}
	/*
	 * http请求   
	 */
	private void doPost() {
		// The dialog is shown on the calling thread before the worker starts. Each outcome the
		// worker catches ends in a sendMessage, which the Handler uses to dismiss it.
		dialog.show();
		final Http http = new Http();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The form body carries the Base64 audio, the numeric type as text and a fixed
					// is_voice flag. The token and both category ids come from the user_info
					// preferences and go in the query string.
					params.add(new BasicNameValuePair("voice", myvoice));
					params.add(new BasicNameValuePair("type", type+""));
					params.add(new BasicNameValuePair("is_voice", "1"));
					StringBuffer url = new StringBuffer();
					
					/*
					 * 用户反馈的接口
					 */
					url.append("http://www.app.example/api/create/suggest");
					url.append("?token=");
					url.append(spUtil.getData("user_token"));
					//加入类别ID
					url.append("&cat_id="+spUtil.getData("cat_id"));
					url.append("&cat_id_2="+spUtil.getData("cat_id2"));
					returnStr = http.doPost(url.toString(), params);
					
					
				
					JSONObject root = JSONObject.fromObject(returnStr);
					Log.e("mylog", "root==============" + root);
					Log.e("mylog",
							"root====message==========" + root.get("message"));
					// status is parsed from its string form. A missing status or message, or a
					// reply that is not JSON, throws a RuntimeException that the last catch
					// reports as an error.
					int status = Integer.parseInt(root.get("status").toString());
					if (status == PublicFinals.HTTP_200) {
						sendMessage(PublicFinals.HTTP_200, "");
					} else {
						sendMessage(PublicFinals.HTTP_ERROR, root.get("message").toString());
					}

				}catch (ClientProtocolException e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				} catch (IOException e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				} catch (RuntimeException e) {
					// 返回的不是带status的JSON
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				}
			}
		}).start();
	}
	/*
	 * 将录音的amr文件转换为base64  
	 */
	@SuppressLint("NewApi")
	public String voiceToBase64(){
		// Reads voiceFile in 8192-byte chunks into memory and returns it as Base64 with DEFAULT
		// flags, which insert line breaks. It returns null if the file cannot be opened or read.
		String base64=null;
		ByteArrayOutputStream bos = null;
			try {
				bos = new ByteArrayOutputStream();
				int count;
				byte[] buffer = new byte[8192]; 
				FileInputStream fis = new FileInputStream(voiceFile);
				// read returns -1 at end of file. Only count bytes of each chunk are copied, so a
				// short last read adds no stale buffer bytes.
				while ((count = fis.read(buffer)) != -1){
					bos.write(buffer, 0, count);
				}
				fis.close();
				bos.flush();
				bos.close();
				base64=Base64.encodeToString(bos.toByteArray(),Base64.DEFAULT);
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				// Closing a ByteArrayOutputStream twice is harmless; this block matters when an
				// exception skipped the close above.
				if (bos != null) {
					try {
						bos.flush();
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		return base64;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_voice_cancel:
			finish();
			break;
		case R.id.title_back_btn:
			finish();
			break;
		default:
		}
	}
	/**
	 * Created with the activity on the main thread, so it runs there and can touch the dialog and
	 * show toasts for results posted by the doPost worker.
	 */
	Handler Handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				
				//上传成功
				case PublicFinals.HTTP_200:
				{
					
					// returnStr was written by the worker before it sent this message.
					Log.e("返回数据", returnStr);
					flag = 1;
					dialog.dismiss();
					// Any type other than 1, including the default 0, gets the suggestion wording.
					if (type== 1)
					{
						Utils.Toast("提交成功，我们会尽快处理您反馈的问题",SystemSettingVoiceActivity.this);
					}
					else
					{
						Utils.Toast("提交成功，我们会尽快处理您的建议",SystemSettingVoiceActivity.this);
					}
					break;
				}
					
				// 返回错误
				case PublicFinals.HTTP_ERROR:
				{
					flag = 1;
					dialog.dismiss();
					Utils.Toast(msg.obj.toString(), SystemSettingVoiceActivity.this);
					break;
				}
					
				// Only shows the text; the dialog and flag are left untouched.
				case PublicFinals.THREAD_MES:
				{
					Utils.Toast(msg.obj.toString(), SystemSettingVoiceActivity.this);
				}
					break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Wraps the code and the text in a new Message for the Handler; obj is always a String, which
	 * the error cases show as a toast.
	 */
	private void sendMessage(int i, String obj) {
		Message mes = new Message();
		mes.what = i;
		mes.obj = obj;
		Handler.sendMessage(mes);
	}

}
