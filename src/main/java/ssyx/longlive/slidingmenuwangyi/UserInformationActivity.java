/*
 * Shows the signed-in user's profile from values cached in the "user_info" SharePreferenceUtil
 * store, and lets the user replace the avatar. The avatar row opens a chooser for the camera
 * (request 1) or the gallery (request 2). onActivityResult loads the chosen picture into myBitmap,
 * shows a loading dialog and starts a worker thread. That thread saves the bitmap as a JPEG, and a
 * second thread Base64-encodes the file and posts it with the stored token. Both threads report
 * back through the Handler, which runs on the main thread, updates the cached avatar fields,
 * downloads the new image and closes the dialog.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.annotation.SuppressLint;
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

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.entity.LoginModel;
import ssyx.longlive.slidingmenuwangyi.service.UserRoleService;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.ImageUtils;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;
import ssyx.longlive.slidingmenuwangyi.util.NetworkState;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;
import ssyx.longlive.slidingmenuwangyi.util.Yasuo_tu;

/**
 * 用户个人中心界面
 * */
public class UserInformationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Used in onRestart to skip refreshing the city for guest users.
	 */
	private UserRoleService us = new UserRoleService(this);
	private Dialog mDialog;
	private SharePreferenceUtil spUtil;
	private TextView title_name_textview;
	private ImageView imageView1;
	private TextView tv_jianjie;
	private TextView tv_city;
	private Bitmap myBitmap;
	/**
	 * Set to true only when the avatar file is found on disk; onClick opens the full-size viewer
	 * only when it is true.
	 */
	private Boolean hastou = false;
	private TextView tv_nicheng;
	private HttpUtils httpDown;
	private BitmapUtils bitmapUtils;

	private void showStudentId() {
		try {
			Object qiandao_val = spUtil.getData("user_uid");
			AQuery aq = new AQuery(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinformation);
		spUtil = new SharePreferenceUtil(this.getApplicationContext(),
				"user_info");
		title_name_textview = (TextView) findViewById(R.id.title_name_textview);
		title_name_textview.setText("个人信息");
		imageView1 = (ImageView) findViewById(R.id.imageView1);

		bitmapUtils = new BitmapUtils(getApplicationContext());
		// The local avatar path is SD_PATH + "/mm/" + the cached avatar name; showTouXiang and
		// downTouXiang build the same path, so all three must stay in step.
		bitmapUtils.display(imageView1, PublicFinals.SD_PATH + "/mm" + "/"
				+ spUtil.getData("user_avatar_name"));
		tv_nicheng = (TextView) findViewById(R.id.tv_nicheng);
		Log.e("mylog", "user_nickname=========" + spUtil.getData("user_nickname"));
		tv_jianjie = (TextView) findViewById(R.id.tv_jianjie);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_jianjie.setText(spUtil.getData("user_jianjie"));
		tv_city.setText(spUtil.getData("user_city"));
		tv_nicheng.setText(spUtil.getData("user_nickname"));
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.linear1).setOnClickListener(this);
		findViewById(R.id.linear2).setOnClickListener(this);
		findViewById(R.id.linear3).setOnClickListener(this);
		findViewById(R.id.linear_note).setOnClickListener(this);
		findViewById(R.id.linear_city).setOnClickListener(this);
		imageView1.setOnClickListener(this);

		// Runs after bitmapUtils.display on the same view, so when the file exists, the rounded
		// bitmap set here is what ends up shown.
		showTouXiang();
		showStudentId();
	}

	private void showTouXiang() {
		String imageFile = PublicFinals.SD_PATH + "/mm" + "/"
				+ spUtil.getData("user_avatar_name");
		showTouXiang(imageFile);
	}

	/**
	 * Decodes with inSampleSize 2, which halves each side (a 400x400 file gives a 200x200 bitmap),
	 * then rounds the corners; if the file is missing, the view keeps whatever it already showed.
	 */
	private void showTouXiang(String imageFile) {
		File file = null;
		Bitmap toubit = null;
		Bitmap touround = null;
		try {
			file = new File(imageFile);
			if (file.exists()) { // 若该文件存在
				hastou = true;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				toubit = BitmapFactory.decodeFile(imageFile, opts);
				touround = ImageUtils.getRoundedCornerBitmap(toubit);
				imageView1.setImageBitmap(touround);
			}
		} catch (Exception e) {
			// On failure, any bitmap already decoded is recycled so its memory is not held until
			// garbage collection.
			if ((toubit != null && !toubit.isRecycled())) {
				toubit.recycle();
			}
			if ((touround != null && !touround.isRecycled())) {
				touround.recycle();
			}
			LoggerUtils.logError("处理头像失败", e);
		}
	}

	private void showGuestTouXiang() {
		Bitmap touround = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inSampleSize 4 decodes the resource at a quarter of each side, e.g. 256x256 becomes
			// 64x64.
			opts.inSampleSize = 4;
			touround = ImageUtils.getRoundedCornerBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.ic_whats_hot,
							opts)
			);
			imageView1.setImageBitmap(touround);
		} catch (Exception e) {
			LoggerUtils.logError("处理头像失败", e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the last picked or captured avatar, which onActivityResult keeps in this field
		// between uploads.
		if (myBitmap != null) {
			myBitmap.recycle();
			myBitmap = null;
		}
	}

	private void isFileTouXiang() {
		String imageURL = spUtil.getData("user_avatar");
		String imageFile = PublicFinals.SD_PATH + "/mm" + "/"
				+ spUtil.getData("user_avatar_name");
		downTouXiang(imageURL, imageFile);
	}

	private void downTouXiang(String imageURL, String imageFile) {
		httpDown = new HttpUtils();
		// On success the view is reloaded from the local path, not from the returned File, so the
		// target path must match the one built in isFileTouXiang.
		httpDown.download(imageURL, imageFile, true,
				true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Log.e("下载头像返回", responseInfo.result + "_");
						bitmapUtils.display(imageView1, PublicFinals.SD_PATH
								+ "/mm" + "/"
								+ spUtil.getData("user_avatar_name"));
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	// 当重新从设置昵称界面返回之后就会触发这个方法
	protected void onRestart() {
		// Runs when a child screen such as the nickname or city editor finishes, so the fields are
		// read again from the cache those screens write to.
		super.onRestart();
		try {
			tv_jianjie.setText(spUtil.getData("user_jianjie"));
			// Guests keep whatever city text onCreate set.
			if (us.isGuest()) {
			} else {
				tv_city.setText(spUtil.getData("user_city"));
			}
			tv_nicheng.setText(spUtil.getData("user_nickname"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	};

	@Override
	public void onClick(View v) {
		UserRoleService userroleservice = new UserRoleService(UserInformationActivity.this);
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.imageView1: {
			if (hastou) {
				Intent intent = new Intent(
						UserInformationActivity.this,
						BigIvActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.linear1: { // 头像处理
			// Checks the network before opening the chooser, because an avatar change always ends
			// in an upload.
			if (!NetworkState.isNetworkConnected(getApplicationContext())) {
				Toast("修改头像失败："+"请联接WIFI或打开数据连接");
			} else {
				addpic();
			}
		}
			break;
		case R.id.linear2: { // 设置用户昵称
			Intent intent = new Intent(
					UserInformationActivity.this,
					SystemSetUserNickNameActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.linear3: { // 修改密码
			Intent intent = new Intent(
					UserInformationActivity.this,
					SetPassWordActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.linear_note: {
			Intent intent = new Intent(
					UserInformationActivity.this,
					MyNoteActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.linear_city: {
			Intent intent = new Intent(
					UserInformationActivity.this,
					ChooseCityActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	protected void addpic() {
		new AlertDialog.Builder(this)
				.setItems(new String[] { "拍照", "从手机相册选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the index into the items array: 0 is the camera and 1
								// is the gallery; request codes 1 and 2 must match the cases in
								// onActivityResult.
								switch (which) {
								case 0:
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE); // 启动照相程序，源为1
									intent.putExtra("return-data", true);
									startActivityForResult(intent, 1);
									break;
								case 1:
									Intent intentFromGallery;

									intentFromGallery = new Intent(
											Intent.ACTION_PICK,
											android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); // 启动图库程序，源为2
									startActivityForResult(intentFromGallery, 2);

									break;

								default:
									break;
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick skips everything, so no dialog is shown and no upload starts.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					// The camera returns its picture as a Bitmap in the "data" extra; it is also
					// compressed at JPEG quality 10 into mContent.
					myBitmap = (Bitmap) data.getExtras().get("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
					mContent = baos.toByteArray();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					// The gallery returns a content Uri, and the file path is taken from its DATA
					// column so that Yasuo_tu can read the file directly.
					Uri FileUri1 = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(FileUri1,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					// Recycles the bitmap from any earlier pick before the field is replaced.
					if (myBitmap != null) {
						myBitmap.recycle();
						myBitmap = null;
					}

					myBitmap = Yasuo_tu.yasuo(100, picturePath);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			// Once shown, the dialog is closed either by the else branch below or by a Handler
			// message; every path through saveBitmap and upImageDoPost ends in one.
			mDialog = Utils.createLoadingDialog(UserInformationActivity.this, "正在保存...");
			mDialog.show();
			// uploadImageAndSend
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

	private byte[] mContent;
	String returnStr;

	/**
	 * Sends HTTP_ERROR, which the Handler turns into a network-error toast and closes the dialog.
	 */
	private void safeCloseProgressDialog() {
		try {
			sendMessage(PublicFinals.HTTP_ERROR, "uploadImage Fail");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a worker thread and writes the avatar to "m/sity.jpg" on external storage at JPEG
	 * quality 10, replacing any earlier copy.
	 */
	public void saveBitmap() {
		Log.e("保存图片", "保存图片");
		try {
			File tempdir = new File(Environment.getExternalStorageDirectory(),
					"/m/");
			if (!tempdir.exists())
				tempdir.mkdirs();
			File f = new File(tempdir, "sity.jpg");
			// Deleting an existing file is enough, because FileOutputStream creates the file
			// again.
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

			// upImageDoPost starts its own thread, so this method returns before the upload ends.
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
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and can touch views posted from worker threads.
	 */
	Handler Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PublicFinals.THREAD_MES:
				Toast(msg.obj.toString());
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case PublicFinals.HTTP_ERROR:
				Toast("网络连接失败，请检查网络设置");
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case PublicFinals.HTTP_200: { // 状态码200表示提交图片成功
				try {
					// returnStr is set by the upload thread before it sends HTTP_200, so it holds
					// that response here. The body's own status must also equal HTTP_200 for the
					// change to count.
					JSONObject root = JSONObject.fromObject(returnStr);
					if (root.getInt("status") == PublicFinals.HTTP_200) {
						JSONObject data = JSONObject.fromObject(root
								.getString("data"));
						Log.e("修改头像成功", data.getString("avatar"));
						LoginModel lm = new LoginModel();
						lm.setAvatar(data.getString("avatar"));
						// Stores the new avatar URL and name in the cache, so later screens and
						// the next onCreate use the new image.
						spUtil.addStringData("user_avatar", lm.getAvatar());
						spUtil.addStringData("user_avatar_name",
								lm.getAvatar_name());
						// Downloads the new avatar from the stored URL into the local path; when
						// it completes, the callback displays it.
						isFileTouXiang();
					} else {
						Toast("头像修改失败：" + root.getString("message"));
					}
				} catch (JSONException e) {
					Toast("头像修改失败");
				}
				// Runs at once, before the download has finished, so it shows whatever file is
				// already at the avatar path.
				showTouXiang();
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void sendMessage(int what, String obj) {
		Message mes = new Message();
		mes.what = what;
		mes.obj = obj;
		// Handler.sendMessage queues the message for the main thread, which is why the worker
		// threads report only through this method.
		Handler.sendMessage(mes);
	}

	private void Toast(String str) {

		Toast toast = Toast.makeText(getApplicationContext(), str,
				Toast.LENGTH_SHORT);
		// Centres the toast on the screen instead of its default position near the bottom.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@SuppressLint("NewApi")
	public String encodeBase64File(String path) throws Exception {
		File file = new File(path);
		FileInputStream inputFile = new FileInputStream(file);
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}

	private void upImageDoPost(final File touxiangfile) {
		final Http http = new Http();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The form carries the Base64 image as "avatar" and a fixed "jpg" extension;
					// the user's token goes in the query string.
					params.add(new BasicNameValuePair("avatar",
							encodeBase64File(touxiangfile.getAbsolutePath())));
					params.add(new BasicNameValuePair("ext", "jpg"));
					returnStr = http.doPost(
							"http://www.exam-app.example/api/update/avatar?token="
									+ spUtil.getData("user_token"), params);
					Log.e("上传图片返回", returnStr);
					// Any response that contains the text "error" anywhere counts as a failure;
					// any other response goes to the Handler, which parses it as JSON.
					if (returnStr.indexOf("error") > -1) {
						sendMessage(PublicFinals.HTTP_ERROR, returnStr);
					} else {
						sendMessage(PublicFinals.HTTP_200, "");
					}
				} catch (ClientProtocolException e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				} catch (IOException e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				} catch (Exception e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				}
			}
		}).start();
	}
}
