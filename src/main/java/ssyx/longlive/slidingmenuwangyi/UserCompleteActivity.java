/*
 * Shows and edits the user's profile: nickname, chosen exam category, city and avatar, all read
 * from the "user_info" preferences. The category and city rows open picker activities, and
 * onRestart refreshes the rows when the user comes back. For the avatar, a camera or gallery
 * result is loaded into myBitmap and written to a JPEG by a worker thread. Another thread
 * base64-encodes that JPEG and POSTs it with the user token, then stores the reply in returnStr.
 * Worker threads report only through sendMessage, so the main-thread Handler parses the reply,
 * saves the avatar preferences, redraws the image and closes the loading dialog.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.entity.LoginModel;
import ssyx.longlive.slidingmenuwangyi.service.UserRoleService;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.ImageUtils;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

public class UserCompleteActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imageView1;
	private TextView textView2, textView23;
	private SharePreferenceUtil spUtil;
    private TextView tv_nicheng,tv_jianjie,tv_city,title_name_textview;
    private BitmapUtils bitmapUtils;

	private HttpUtils httpDown;
	/**
	 * Holds the JPEG bytes of a camera capture at quality 10; only the camera branch of
	 * onActivityResult fills it.
	 */
	private byte[] mContent;// 图片的内容

	/**
	 * Shown while the avatar is being saved and uploaded; every Handler branch closes it.
	 */
	private Dialog mDialog;// 加载框
	/**
	 * The avatar picked from camera or gallery. saveBitmap reads it on a worker thread, and it is
	 * recycled before a gallery replacement and again in onDestroy.
	 */
	private Bitmap myBitmap;
	private void showStudentId() {
		try{
		spUtil.getData("user_uid");
		AQuery aQuery = new AQuery( this);
		}catch(Exception e){}
	}

	/**
	 * Fills the rows from stored preferences. The friend row and the lower section are hidden,
	 * while the category and city rows open their pickers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinformation);
		spUtil = new SharePreferenceUtil(getApplicationContext(), "user_info");
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		bitmapUtils = new BitmapUtils(getApplicationContext());

		title_name_textview = (TextView)findViewById(R.id.title_name_textview);
		title_name_textview.setText("完善信息");
		tv_nicheng=(TextView)findViewById(R.id.tv_wanshan_nicheng);
		tv_nicheng.setText("昵称："+spUtil.getData("user_nickname"));
		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setText("选择考试");
		tv_jianjie = (TextView) findViewById(R.id.tv_nicheng);
		// The category shows as the first name with the second name in brackets when one is
		// stored. For example, a cat_name of A and cat_name2 of B display as "A(B)", and an empty
		// cat_id shows the "no job chosen" text.
		if(!StringUtils.isEmpty(spUtil.getData("cat_id"))){
			String catdisplay = spUtil.getData("cat_name");
			String catid2name = spUtil.getData("cat_name2");
			if(StringUtils.isNotEmpty(catid2name)){
				catdisplay = catdisplay+"("+catid2name+")";
			}
		    tv_jianjie.setText(catdisplay);}else{
			tv_jianjie.setText("未选择职业");	
		}
		textView23 = (TextView) findViewById(R.id.textView23);
		tv_city = (TextView) findViewById(R.id.tv_mycity);
		textView23.setText("报考地");
		tv_city.setText(spUtil.getData("user_city"));
		
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.ll_nicheng).setVisibility(View.VISIBLE);
		findViewById(R.id.linear1).setVisibility(View.GONE);
		findViewById(R.id.linear2).setOnClickListener(this);
		findViewById(R.id.linear3).setOnClickListener(this);
		findViewById(R.id.ll_xiamian).setVisibility(View.GONE);
		
	}

	/**
	 * Reads the avatar from SD_PATH/mm/ under the file name stored in user_avatar_name.
	 */
	private void showTouXiang() {
		String imageFile= PublicFinals.SD_PATH + "/mm" + "/" + spUtil.getData("user_avatar_name");
		showTouXiang(imageFile);
	}
	private void showTouXiang(String imageFile) {
		
		BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
		Bitmap touround;
		File file  = new File(imageFile);
		try {
			if (file.exists()) {
				
				BitmapFactory.Options opt = new BitmapFactory.Options();	
				// A sample size of 4 decodes at a quarter of the width and height, so a 1200x1200
				// file becomes 300x300, which is 1/16 of the pixels. A missing file leaves the
				// current image as it is.
				opt.inSampleSize=4;
				Bitmap bm=BitmapFactory.decodeFile(imageFile,opt);
				touround=ImageUtils.getRoundedCornerBitmap(bm);				
				imageView1.setImageBitmap(touround);
			}
		} catch (Exception e) {
			LoggerUtils.logError("处理头像失败",e);
		}
	}
	
	/**
	 * Same pipeline as showTouXiang, but decodes a bundled drawable instead of a stored file.
	 */
	private void showGuestTouXiang() {
		
		BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
		Bitmap touround;
		try {
			
				BitmapFactory.Options opt = new BitmapFactory.Options();	
				opt.inSampleSize=4;
				Bitmap bm=BitmapFactory.decodeResource(getResources(), R.drawable.ic_whats_hot, opt);
				touround=ImageUtils.getRoundedCornerBitmap(bm);				
				imageView1.setImageBitmap(touround);
			
		} catch (Exception e) {
			LoggerUtils.logError("处理头像失败",e);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myBitmap != null) {
			myBitmap.recycle();
			myBitmap = null;
		}
	}

	/**
	 * Downloads the avatar from the URL stored in preferences to the same path that showTouXiang
	 * reads, so both preferences must be saved before this is called.
	 */
	private void isFileTouXiang() {			
			    String imageURL= spUtil.getData("user_avatar");
			    String	imageFile = PublicFinals.SD_PATH + "/mm" + "/" +  spUtil.getData("user_avatar_name");
			    downTouXiang(
			    	     imageURL,
			    	     imageFile
				    		);
			
	}

	private void downTouXiang(String imageURL,String imageFile) {
		
		httpDown= new HttpUtils();
		
		// On success the downloaded file is shown through the BitmapUtils field. A failure leaves
		// the image as it is and shows no message.
		httpDown.download( imageURL,imageFile, true, true, new RequestCallBack<File>() {
		 
		    @Override
		    public void onSuccess(ResponseInfo<File> responseInfo) {
		    	Log.e("下载头像返回",responseInfo.result+"_");
		    	bitmapUtils.display(imageView1, PublicFinals.SD_PATH + "/mm" + "/" + spUtil.getData("user_avatar_name"));
		    }
		 
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	
		    
		    }
		});
	}

	/**
	 * Runs when the user returns from a picker. Once a category is stored and the city is
	 * non-empty, the screen closes itself because the profile is complete. Otherwise it refreshes
	 * the rows, and any exception is only printed.
	 */
	@Override
	protected void onRestart() {
		
		super.onRestart();
		try {
			if(!StringUtils.isEmpty(spUtil.getData("cat_id"))){
				String catdisplay = spUtil.getData("cat_name");
				String catid2name = spUtil.getData("cat_name2");
				if(StringUtils.isNotEmpty(catid2name)){
					catdisplay = catdisplay+"("+catid2name+")";
				}
			    tv_jianjie.setText(catdisplay);
			    if(!spUtil.getData("user_city").equals("")){
					finish();	
			    }
			}else{
			    tv_jianjie.setText("未选择职业");	
			}
				
			tv_city.setText(spUtil.getData("user_city"));
			tv_nicheng.setText("昵称："+spUtil.getData("user_nickname"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
			
	}
	
	@Override
	public void onClick(View v) {
		UserRoleService us =  new UserRoleService(this);
		switch (v.getId()) {
		case R.id.title_back_btn: {
			finish();
			break;
		}
		case R.id.linear2: {
			Intent intent = new Intent(UserCompleteActivity.this,MenuListViewActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.linear3: {
			Intent intent = new Intent(UserCompleteActivity.this,ChooseCityActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	// 点击更换头像
	protected void addpic() {
		// Camera choice uses request code 1 and gallery choice uses request code 2;
		// onActivityResult switches on these codes.
		new AlertDialog.Builder(UserCompleteActivity.this).setItems(
				new String[] { "拍照", "从手机相册选择" },
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra("return-data", true);
							startActivityForResult(intent, 1);
							break;
						case 1:
							Intent intentFromGallery = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intentFromGallery, 2);
							break;
						default:
							;
						}
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Cancelled results are ignored entirely. For an OK result, whatever branch ran, the loading
	 * dialog opens, and a null myBitmap then turns into an immediate failure message instead of a
	 * save.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 拍照
				try {
					// The camera returns only a small bitmap in the "data" extra. Any exception
					// here, such as missing extras, is printed and leaves myBitmap as it was
					// before.
					myBitmap = (Bitmap) data.getExtras().get("data");
					 ByteArrayOutputStream baos = new ByteArrayOutputStream();
					 myBitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
					 mContent = baos.toByteArray();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:// 从相册中选取
				try {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(
							selectedImage, filePathColumn, null, null, null);
					// Resolves the gallery Uri to a file path through the MediaStore DATA column,
					// reading the first row.
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					if (myBitmap != null) {
						myBitmap.recycle();
						myBitmap = null;
					}
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// The decoder rounds a sample size down to a power of two, so 5 acts as 4: a
					// 4000x3000 photo is decoded at 1000x750.
					opt.inSampleSize= 5;
					myBitmap = BitmapFactory.decodeFile(picturePath,opt);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
            
			mDialog = Utils.createLoadingDialog(this, "正在保存...");
			mDialog.show();
		
			// Saving runs off the main thread. From here on, all UI updates arrive through Handler
			// messages.
			if (myBitmap != null) {
				new Thread(new Runnable() {
					public void run() {
						saveBitmap();
					}
				}).start();
			} else {
				mDialog.dismiss();
				Toast("读取头像图片失败");
			}
		}
	}

	/**
	 * Sends an HTTP_ERROR message, which the Handler turns into a network-failure toast and a
	 * dialog dismissal.
	 */
	private void safeCloseProgressDialog () {
		try {
			sendMessage(PublicFinals.HTTP_ERROR, "uploadImage Fail");	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes myBitmap to external storage at /m/sity.jpg as JPEG at quality 10, then starts the
	 * upload with that file. On an I/O failure two messages are posted, HTTP_ERROR and THREAD_MES,
	 * so two toasts appear in turn.
	 */
	public void saveBitmap() {
		Log.e("保存图片", "保存图片");	
		try {
			File tempdir = new File(Environment.getExternalStorageDirectory(), "/m/");
			if (!tempdir.exists()) {
				tempdir.mkdirs();
			}
			File f = new File(tempdir, "sity.jpg");
			// An existing file is deleted first. The FileOutputStream below creates the file again
			// in both branches.
			if (f.exists()) {

				f.delete();
			} else {
				f.createNewFile();
			}
			
			FileOutputStream out = new FileOutputStream(f);
			
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 10, out);
			
			out.flush();
			out.close();
			Log.e("保存图片", "已经保存");	
			// The upload runs on yet another thread, so this saving thread ends right after
			// starting it.
			upImageDoPost(f);
		} catch (FileNotFoundException e1) {
			safeCloseProgressDialog();
			sendMessage(PublicFinals.THREAD_MES, "读取头像图片失败");
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
			safeCloseProgressDialog();
			sendMessage(PublicFinals.THREAD_MES, "读取头像图片失败");
		}
	}
		
	/**
	 * Worker threads call this to hand work to the main thread. The string travels in msg.obj, and
	 * only the THREAD_MES branch reads it.
	 */
	private void sendMessage(int what, String obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		Handler.sendMessage(message);
	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views and dialogs.
	 */
	Handler Handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
		
	    	case PublicFinals.HTTP_200:
	    		try {
		    		// The body comes from the shared returnStr field, which the upload thread sets
		    		// before it posts HTTP_200. A JSONException here gives a generic failure
		    		// toast.
		    		JSONObject root = JSONObject.fromObject(returnStr);
		    		int status = root.getInt("status");
		    		// The response's own status field is checked against the same HTTP_200
		    		// constant. Any other status shows the server's message text.
		    		if(status == PublicFinals.HTTP_200){
		    			JSONObject data;
		    			data = JSONObject.fromObject(root.getString("data"));
		    			Log.e("修改头像成功", data.getString("avatar"));
		    			LoginModel lm=new LoginModel();
						lm.setAvatar(data.getString("avatar"));						
						spUtil.addStringData("user_avatar", lm.getAvatar());
						spUtil.addStringData("user_avatar_name", lm.getAvatar_name());
		    			isFileTouXiang();
		    		}else{
		    			Toast("头像修改失败："+root.getString("message"));
		    		}
	    		} catch (JSONException e) {
	    			Toast("头像修改失败");
	    		}
	    		// Redraws from the locally stored file and closes the dialog on every HTTP_200
	    		// path, whether or not the server accepted the avatar.
	    		showTouXiang();
		    	if(mDialog!=null){
		    		mDialog.dismiss();
		    	}
				break;
			case PublicFinals.HTTP_ERROR:
				Toast("网络连接失败，请检查网络设置");
		    	if(mDialog!=null){
		    		mDialog.dismiss();
		    	}
				break;
			case PublicFinals.THREAD_MES:
		    	Toast(msg.obj.toString());
		    	if(mDialog!=null){
		    		mDialog.dismiss();
		    	}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Shows a short toast centred on the screen; the name shadows the Toast class only when it is
	 * called as a method.
	 */
	private void Toast(String text) {
		Toast toastFinish = Toast.makeText(getApplicationContext(), text,
				Toast.LENGTH_SHORT);
		toastFinish.setGravity(Gravity.CENTER, 0, 0);
		toastFinish.show();
	}
	/**
	 * Reads the whole file into a buffer sized by file.length() with a single read, then returns
	 * it as base64 text for the POST body.
	 */
	@SuppressLint("NewApi")
	public String encodeBase64File(String path) throws Exception {

		File file = new File(path);

		FileInputStream inputFile = new FileInputStream(file);

		byte[] buffer = new byte[(int) file.length()];

		inputFile.read(buffer);

		inputFile.close();

		return Base64.encodeToString(buffer, Base64.DEFAULT);

	}
	/**
	 * Builds the form fields "avatar" (base64 JPEG) and "ext" ("jpg") and POSTs them to the avatar
	 * endpoint with the stored user_token as a query parameter. Every exception becomes an
	 * HTTP_ERROR message.
	 */
	private void upImageDoPost(final File touxiangfile) {
		final Http http = new Http();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					
					params.add(new BasicNameValuePair("avatar",encodeBase64File(touxiangfile.getAbsolutePath())));
				    params.add(new BasicNameValuePair("ext",  "jpg"));
				    
				    returnStr=http.doPost("http://www.app-server.example/api/update/avatar?token="+spUtil.getData("user_token"),  params);
					Log.e("上传图片返回",returnStr);
		
					// Success is judged only by the reply text not containing "error"; the Handler
					// then checks the JSON status.
					if(returnStr.indexOf("error")<=-1){//上传成功
						sendMessage(PublicFinals.HTTP_200, "");
					}else{
						sendMessage(PublicFinals.HTTP_ERROR, returnStr);
					}
				} catch (ClientProtocolException e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				} catch (IOException e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				} catch(Exception e ){
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				}
			}
		}).start();

	}
	/**
	 * Written by the upload thread and read by the Handler on the main thread; it holds the raw
	 * reply of the latest upload.
	 */
	String returnStr;
	

}
