/*
 * Lets the user sign in with a phone number and password, as a guest identified by the device
 * IMEI, or through Sina Weibo, WeChat or QQ, and on success stores the returned identity in the
 * "user_info" preferences and opens HomeActivity. Password and third-party logins post from a
 * plain thread into the shared returnStr field, then signal only a status code through sendMessage
 * to the Handler, which parses returnStr on the main thread. Guest login instead parses in an
 * AsyncTask and handles the result in onPostExecute. Third-party login runs in two steps:
 * authorize requests the platform profile, and onComplete forwards its user id and name to
 * thirdloginPost.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.entity.LoginModel;
import ssyx.longlive.slidingmenuwangyi.models.GuestLoginResponse;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;
import ssyx.longlive.slidingmenuwangyi.util.NetworkState;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

public class LoginActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener{
	private EditText editText1,editText2;
	private String phoneNum,passWord;
	private Button button1;
	private TextView  textView1,mTextFreeLogin,mTextForgetPWD;
	SharePreferenceUtil spUtil;
	NetworkState netState;
	/**
	 * Raw response body written by the password and third-party worker threads and read by the
	 * Handler on HTTP_200; it holds only the latest response.
	 */
	private String returnStr;
	/**
	 * Label of the chosen platform, sent as "from" to the server; it stays empty until a platform
	 * button is clicked.
	 */
	private String ThirdName = "";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		//user_info是程序自定义的sp名字
		spUtil = new SharePreferenceUtil(getApplicationContext(), "user_info");
		
		// spUtil is created first, so click handlers reached from the views always find it set.
		initView();			
		//在使用SDK各个功能之前都需要调用此方法，建议在应用程序主界面onCreate方法中调用
		ShareSDK.initSDK(this);
	}
	/**
	 * Binds both inputs and the title bar controls, and routes every click, including the three
	 * platform buttons, to onClick.
	 */
	private void initView() {
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		button1 = (Button) findViewById(R.id.title_left_btn);
		textView1 = (TextView) findViewById(R.id.title_name_textview);
		mTextFreeLogin = (TextView) findViewById(R.id.tv_free_login);
		mTextForgetPWD = (TextView) findViewById(R.id.tv_forget_user_password);
		mTextFreeLogin.setOnClickListener(this);
		mTextForgetPWD.setOnClickListener(this);
		textView1.setOnClickListener(this);
		button1.setOnClickListener(this);
		findViewById(R.id.button6).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		findViewById(R.id.button5).setOnClickListener(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/**
	 * 以游客身份登录
	 */
	private void loginAsGuest() {
		try {
			// 初始化异步操作，以访问网络交互验证游客身份
			AsyncTask<Void, Void, GuestLoginResponse> loginTask = new AsyncTask<Void, Void, GuestLoginResponse>() {
				Dialog pd = null;

				@Override
				protected void onPreExecute() {
					// The dialog is shown before the background work and dismissed in
					// onPostExecute on both the success and the failure path.
					pd = Utils.createLoadingDialog(LoginActivity.this,
							"登录中...");
					pd.show();
					super.onPreExecute();
				}

				@Override
				protected GuestLoginResponse doInBackground(Void... taskparams) {
					// resp stays null on any exception, such as a network or JSON failure, and
					// onPostExecute treats null as a failed login.
					GuestLoginResponse resp = null;
					try {
						Http http = new Http();
						TelephonyManager tm = (TelephonyManager) LoginActivity.this
								.getSystemService(TELEPHONY_SERVICE);
						String deviceid = tm.getDeviceId();
						// 上传手机IMEI至服务器，得到返回结果
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("imei", deviceid));
						Log.e("游客登录 IMEI：", deviceid);
						String respjson = http
								.doPost("http://www.studyapp.example/api/member/loginByIMEI",
										params);

						// Only fields marked with @Expose in GuestLoginResponse are filled from
						// the JSON.
						Gson gs = new GsonBuilder()
								.excludeFieldsWithoutExposeAnnotation()
								.create();
						resp = gs.fromJson(respjson,
								GuestLoginResponse.class);
					} catch (Exception e) {
						LoggerUtils.logError("验证游客身份信息错误", e);
					}
					return resp;
				}

				// 操作完成后，保存游客信息并跳转至主页
				@Override
				protected void onPostExecute(GuestLoginResponse result) {
					pd.dismiss();
					// Success needs a parsed response, a status equal to PublicFinals.HTTP_200 and
					// a data block; anything else only shows the failure toast.
					if (result != null && result.getStatus() == PublicFinals.HTTP_200
							&& result.getData() != null) {
						if (spUtil == null) {
							spUtil = new SharePreferenceUtil(
									getApplicationContext(), "user_info");
						}
						// The guest profile replaces the previous user: uid and token come from
						// the server, role and nickname are fixed, and avatar and category keys
						// are removed.
						spUtil.removeData("user_uid");
						spUtil.addStringData("user_uid", result.getData()
								.getUid());
						spUtil.addStringData("user_role", "role_guest");
						spUtil.addStringData("user_nickname", "游客");
						spUtil.removeData("user_avatar");
						spUtil.removeData("user_avatar_name");
						spUtil.addStringData("user_token", result.getData()
								.getToken());
						spUtil.removeData("cat_id");
						spUtil.removeData("cat_id2");
						Intent mIntentFreeLogin = new Intent(LoginActivity.this,
								HomeActivity.class);
						startActivity(mIntentFreeLogin);
						LoginActivity.this.finish();
					} else {
						Toast.makeText(LoginActivity.this, "使用游客登录失败!",
								Toast.LENGTH_LONG).show();
					}
				}
			};
			loginTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// （游客设备号登陆）end
	
	public void clearCacheUserData() {
		try {
			spUtil.removeData("cat_id");
			spUtil.removeData("cat_id2");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_name_textview:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			finish();			
			break;
		case R.id.title_left_btn:
		
			// loginPost runs only after getText has validated and stored phoneNum and passWord,
			// which its worker thread reads.
			if(getText()){
				loginPost();
				}
			break;
		//新浪登陆
		case R.id.button4:
			// For each platform, authorize starts the profile request and ThirdName is then set to
			// the label that onComplete will send.
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			ThirdName="新浪";
			break;
		//微信登陆	
		case R.id.button5:
			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
			authorize(weixin);
			ThirdName="微信";

			break;
		case R.id.tv_free_login:
			// 免登录按钮
			loginAsGuest();

			break;
		case R.id.tv_forget_user_password:
			Intent mIntentForgetPassWord = new Intent(LoginActivity.this,
					FindPassWordActivity.class);
			startActivity(mIntentForgetPassWord);

			break;
		//QQ登陆	
		case R.id.button6:
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			authorize(qzone);
			ThirdName="QQ";
			break;
		}
	}
	/**
	 * Returns silently when ShareSDK gives no platform; otherwise this activity receives the
	 * callbacks, and showUser(null) requests the signed-in user's own profile, which leads to
	 * onComplete.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return ;
		}
		plat.setPlatformActionListener(this);
		//关闭SSO授权
		plat.SSOSetting(false);
		//获取用户资料
		plat.showUser(null);
	}
	
	/**
	 * Replaces the stored profile with the fields of the login model; user_role is removed here
	 * and set again by the Handler after this returns.
	 */
	private void addSP (LoginModel rm){
		spUtil = new SharePreferenceUtil(getApplicationContext(), "user_info");
		Log.e("u.nick", rm.getNickname());
		Log.e("u.reg_type", rm.getReg_type());
		Log.e("u.tel", rm.getTel());
		Log.e("u.uid", rm.getUid());
		Log.e("u.avatar", rm.getAvatar());
		Log.e("u.avatar.name", rm.getAvatar_name());
		spUtil.removeData("user_avatar");
		spUtil.removeData("user_avatar_name");
		spUtil.removeData("user_nickname");
		spUtil.removeData("user_role");
		spUtil.addStringData("user_avatar_name",
				rm.getAvatar_name());
		spUtil.addStringData("user_avatar", rm.getAvatar());
		spUtil.addStringData("user_nickname", rm.getNickname());
		// Registration type, phone and token overwrite any old values without an explicit removal
		// first.
		spUtil.addStringData("user_reg_type", rm.getReg_type());
		spUtil.addStringData("user_tel", rm.getTel());
		spUtil.addStringData("user_token", rm.getToken());
		spUtil.removeData("user_uid");
		spUtil.addStringData("user_uid", rm.getUid());
	}
	
	private boolean checkUpdate() {
		return false;
	}
	/**
	 * Returns true only when the trimmed phone has exactly 11 characters and the trimmed password
	 * is non-empty. For example, "138 0000 0000" has 13 characters because inner spaces are kept,
	 * so it is rejected. Otherwise a toast names the first failing field.
	 */
	private boolean getText() {
		boolean ss=false;
		phoneNum = editText1.getText().toString().trim();
		if(phoneNum.length()!=11){
			Toast("请输入正确的手机号！");
		}else if (!editText2.getText().toString().trim().equals("")) {
			passWord = editText2.getText().toString().trim();
			Log.e("登陆，用户名：", phoneNum+"_");
			 ss=true;
		} else {
			Toast("请输入密码！");
		}
		return ss;
	}
	

	
	private void loginPost(){	
		Http http = new Http();
		
		new Thread(new Runnable() {
			@Override
			public void run() {					
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					 params.add(new BasicNameValuePair("tel", phoneNum));
					 params.add(new BasicNameValuePair("password", passWord));
					 Log.e("登陆，用户名：", phoneNum+"_");
		      	// Any body that contains "error" anywhere counts as a failure and is passed along.
		      	// Any other body sends HTTP_200 with an empty obj, and the Handler reads the body
		      	// back from returnStr.
		      	returnStr = http.doPost("http://www.studyapp.example/api/member/login", params);		
				if(returnStr.indexOf("error")>-1){
					sendMessage(PublicFinals.HTTP_ERROR, returnStr);
				}else{
					sendMessage(PublicFinals.HTTP_200, "");
				}
				} catch (ClientProtocolException e) {
					sendMessage(PublicFinals.HTTP_ERROR,e.toString());
				} catch (IOException e) {
					sendMessage(PublicFinals.HTTP_ERROR,e.toString());
				}
			}
		}).start();
	}
	
	//第三方登录接口
	private void thirdloginPost(final  String ThirdName,final String id,final String name){	
		Http http = new Http();
		
		new Thread(new Runnable() {
			@Override
			public void run() {					
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					 // The thirdid and nickname values come from the platform's stored user data,
					 // passed in by onComplete.
					 params.add(new BasicNameValuePair("from", ThirdName));
					 params.add(new BasicNameValuePair("thirdid", id));
					 params.add(new BasicNameValuePair("nickname", name));
				
		      	returnStr = http.doPost("http://www.studyapp.example/api/member/loginByother", params);
		      	Log.e("mylog", "returnStr======="+returnStr);
				if(returnStr.indexOf("error")>-1){
					sendMessage(PublicFinals.HTTP_ERROR, returnStr);
				}else{
					sendMessage(PublicFinals.HTTP_200, "");
				}
				} catch (ClientProtocolException e) {
					sendMessage(PublicFinals.HTTP_ERROR,e.toString());
				} catch (IOException e) {
					sendMessage(PublicFinals.HTTP_ERROR,e.toString());
				}
			}
		}).start();
	}
	
	/**
	 * The Handler field is built during construction on the main thread, so handleMessage runs
	 * there even when this is called from a worker thread.
	 */
	private void sendMessage(int what,String obj) {
		Message mes = new Message();
		mes.what = what;
		mes.obj = obj;
		Handler.sendMessage(mes);
	}
	
	/**
	 * Shows a short toast centred on screen, using the application context so it does not hold
	 * this activity.
	 */
	private void Toast(String text) {
		Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	Handler Handler = new Handler(){
		public void handleMessage(Message msg) {
			final LoginModel rm;
			switch (msg.what) {
			case PublicFinals.HTTP_200:				
					// The body is parsed from returnStr, because HTTP_200 messages carry an empty
					// obj; a null model gives the user no feedback.
					rm = LoginModel.json(returnStr);
					if (rm != null) {
						// The status is compared as the string "200"; any other status shows the
						// server's message.
						if (rm.getStatus().equals("200")) {					
							Toast("登录成功");
							addSP(rm);
							// The role is written after addSP because addSP removes user_role.
							spUtil.addStringData("user_role", "role_normal");
							Intent mIntentFreeLogin = new Intent(LoginActivity.this,
									HomeActivity.class);
							startActivity(mIntentFreeLogin);
							LoginActivity.this.finish();
						} else {
							 Toast(rm.getMessage());
						}
					}
				
				break;
			case PublicFinals.THREAD_MES:
				Toast(msg.obj.toString());
				break;
			case PublicFinals.HTTP_ERROR:
				// Every HTTP_ERROR shows the same network toast, whatever text msg.obj carries.
				Toast("网络连接失败，请检查网络设置");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onCancel(Platform platform, int action) {
		
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		 // The id and name are read from the platform's stored user data rather than from the data
		 // map.
		 thirdloginPost(ThirdName,platform.getDb().getUserId(),platform.getDb().getUserName());
		Log.e("mylog", "arg2================="+data);

	}
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		
	}
	private long mExitTime;
	private int keyCodeBackCount=0;
	/**
	 * keyCodeBackCount counts every dispatched key event, and back events with no repeat are
	 * consumed here. Trace: the first back down gives count 1 and more than 2000 ms since
	 * mExitTime, so the toast shows and the time is stored. Its up event gives count 2, which is
	 * even, so the time is stored again with no toast. A second down within 2 s gives count 3,
	 * which is odd, recent and at least 3, so the activity finishes and the process exits. A later
	 * second press gives an odd count past 2000 ms, which shows the toast again instead.
	 */
	public boolean dispatchKeyEvent(KeyEvent event){
		boolean rs = true;
		 keyCodeBackCount++;		
		 //1.0判断按下是否为back键
	 if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
			//2.0只处理首次按下，忽略长按产生的重复事件
			 && event.getRepeatCount()==0){
	 //快速双击退出应用程序   
		 if((System.currentTimeMillis() - mExitTime) > 2000||keyCodeBackCount%2==0){
			//奇数次按下显示toast，偶数次不显示，不退出程序
			  if (keyCodeBackCount%2==1) {
					
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();	
					
			    }
			   
			   mExitTime = System.currentTimeMillis();
		   }else{
			if(keyCodeBackCount >=3){
				finish();
			    System.exit(0);
			}
		}
		 
	 }else{
		
		 rs = super.dispatchKeyEvent(event);
	 }
	return rs;
	}
}
