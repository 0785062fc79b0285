/*
 * Settings screen that shows the user's avatar and sends taps to other screens, to logout and to a
 * store rating page, and replaces the avatar by uploading a new photo. Guests get a bundled image
 * and a login button; signed-in users get the cached avatar file named in the "user_info"
 * preferences. A new avatar goes from the camera or gallery result into myBitmap. It is written to
 * external storage and posted base64-encoded on worker threads, then reported back through the
 * main-thread Handler, which saves the returned URL, downloads the image to the local avatar path
 * and redraws it. The loading dialog opened before the upload is dismissed by whichever Handler
 * message ends the attempt.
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
import android.os.AsyncTask;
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
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_user_record_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_user_record_module_dao;
import ssyx.longlive.slidingmenuwangyi.entity.LoginModel;
import ssyx.longlive.slidingmenuwangyi.service.ExerciseRecordService;
import ssyx.longlive.slidingmenuwangyi.service.UserRoleService;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.ImageUtils;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * Serves as the click listener for every row registered in onCreate, so each registered row id
 * needs a matching case in onClick.
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_name_textview;

    private ImageView imageView1;
    private BitmapUtils bitmapUtils;
    /**
     * Wraps the "user_info" preferences; it is created only on the signed-in path of onCreate, so
     * the avatar, download and cache-clearing methods that read it depend on that path having run.
     */
    private SharePreferenceUtil spUtil;
    /**
     * Loading dialog created in onActivityResult; it stays null until the first photo result,
     * which is why each Handler branch checks it before dismissing.
     */
    private Dialog mDialog;
    private TextView tv_tuichu;
    /**
     * Photo chosen for upload; it is recycled in onDestroy and before a gallery image replaces it.
     */
    private Bitmap myBitmap;
    /**
     * JPEG bytes of the camera bitmap at quality 10, filled only on the camera path.
     */
    private byte[] mContent;
    /**
     * Downloader from the most recent avatar download; each call to downTouXiang replaces it.
     */
    HttpUtils httpDown;
    String returnStr;
    /**
     * Built on the main thread, so it runs on the UI looper. Worker threads post to it through
     * sendMessage to touch views and dialogs. HTTP_200 means the upload returned, HTTP_ERROR a network or file
     * failure, and THREAD_MES a toast with msg.obj as its text.
     */
    Handler Handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PublicFinals.HTTP_200:
                    try {
                        JSONObject root = JSONObject.fromObject(returnStr);
                        // The body must be JSON with an int "status" and a "data" object holding
                        // "avatar". Anything else is shown as a failed change.
                        if (root.getInt("status") == PublicFinals.HTTP_200) {
                            JSONObject data = JSONObject.fromObject(root
                                    .getString("data"));
                            Log.e("修改头像成功", data.getString("avatar"));
                            LoginModel lm = new LoginModel();
                            lm.setAvatar(data.getString("avatar"));
                            // The new avatar URL is stored first because isFileTouXiang reads both
                            // keys back from preferences to build the download source and target.
                            spUtil.addStringData("user_avatar", lm.getAvatar());
                            spUtil.addStringData("user_avatar_name",
                                    lm.getAvatar_name());
                            isFileTouXiang();
                        } else {
                            // A non-success status puts the server's "message" text into the
                            // failure toast.
                            Toast("头像修改失败：" + root.getString("message"));
                        }
                    } catch (JSONException e) {
                        Toast("头像修改失败");
                    }
                    // Runs after both success and failure and redraws from whatever local file
                    // exists now; on success the download has only been started, so the new image
                    // appears later through the download's onSuccess callback.
                    showTouXiang();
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
                case PublicFinals.THREAD_MES:
                    Toast(msg.obj.toString());
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    private void showStudentId() {
        try {
            String studentId = spUtil.getData("user_uid");
            AQuery aq = new AQuery(UserSettingActivity.this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);

        UserRoleService us = UserRoleService.create(this);
        tv_tuichu = (TextView) findViewById(R.id.tv_tuichu);
        // Guests never get spUtil or bitmapUtils, so code reachable on the guest path must not use
        // them; apart from that, both paths register the same rows.
        if (us.isGuest()) {
            title_name_textview = (TextView) findViewById(R.id.title_name_textview);
            title_name_textview.setText("个人设置");
            imageView1 = (ImageView) findViewById(R.id.imageView1);
            findViewById(R.id.title_back_btn).setOnClickListener(this);
            findViewById(R.id.linear1).setOnClickListener(this);
            findViewById(R.id.lineachangezhi).setOnClickListener(this);
            findViewById(R.id.lineaExit).setOnClickListener(this);
            findViewById(R.id.xi_linear2).setOnClickListener(this); //关于我们
            findViewById(R.id.xi_linear3).setOnClickListener(this);
            findViewById(R.id.xi_linear4).setOnClickListener(this);
            findViewById(R.id.xi_linear5).setOnClickListener(this); //点评
            findViewById(R.id.ll_zhinan).setOnClickListener(this);
            tv_tuichu.setText("马上登陆");
            showGuestTouXiang();
        } else {
            spUtil = new SharePreferenceUtil(getApplicationContext(),
                    "user_info");
            title_name_textview = (TextView) findViewById(R.id.title_name_textview);
            title_name_textview.setText("个人设置");
            imageView1 = (ImageView) findViewById(R.id.imageView1);
            bitmapUtils = new BitmapUtils(getApplicationContext());
            // The cached avatar lives at SD_PATH/mm/<user_avatar_name>; the same path is built
            // here, in showTouXiang, in isFileTouXiang and in the download callback, so all four
            // must change together.
            bitmapUtils.display(imageView1, PublicFinals.SD_PATH + "/mm" + "/"
                    + spUtil.getData("user_avatar_name"));
            findViewById(R.id.title_back_btn).setOnClickListener(this);
            findViewById(R.id.linear1).setOnClickListener(this);
            findViewById(R.id.lineachangezhi).setOnClickListener(this);
            findViewById(R.id.lineaExit).setOnClickListener(this);
            findViewById(R.id.xi_linear2).setOnClickListener(this); //关于我们
            findViewById(R.id.xi_linear3).setOnClickListener(this);
            findViewById(R.id.xi_linear5).setOnClickListener(this);
            findViewById(R.id.xi_linear4).setOnClickListener(this);
            findViewById(R.id.ll_zhinan).setOnClickListener(this);
            tv_tuichu.setText("退出账号");
            // Also decodes the same file synchronously to draw it with rounded corners.
            showTouXiang();
            showStudentId();
        }
    }

    /**
     * Builds the local avatar path from the stored file name and delegates to the overload below.
     */
    private void showTouXiang() {
        String oldtouxiang = PublicFinals.SD_PATH + "/mm" + "/"
                + spUtil.getData("user_avatar_name");
        showTouXiang(oldtouxiang);
    }

    /**
     * Draws the file only if it exists, so a missing file leaves the ImageView as it was.
     * inSampleSize 2 halves each dimension, so an 800x800 file decodes to 400x400 before
     * ImageUtils rounds its corners; any decode or rounding exception is logged, not thrown.
     */
    private void showTouXiang(String oldtouxiang) {
        BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
        File file;
        file = new File(oldtouxiang);
        try {
            if (file.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 2;
                Bitmap touround = ImageUtils
                        .getRoundedCornerBitmap(BitmapFactory.decodeFile(
                                oldtouxiang, opts));
                imageView1.setImageBitmap(touround);
            }
        } catch (Exception e) {
            LoggerUtils.logError("处理头像失败", e);
        }
    }

    /**
     * 游客头像展示
     */
    private void showGuestTouXiang() {
        BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes the bundled drawable at a quarter of its width and height, so a
            // 400-pixel-wide resource becomes 100 pixels wide before its corners are rounded.
            opts.inSampleSize = 4;
            Bitmap touround = ImageUtils
                    .getRoundedCornerBitmap(BitmapFactory.decodeResource(
                            this.getResources(), R.drawable.ic_whats_hot, opts));
            imageView1.setImageBitmap(touround);
        } catch (Exception e) {
            LoggerUtils.logError("处理头像失败", e);
        }
    }

    /**
     * Releases the pixel memory of the last picked photo when the screen is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (myBitmap != null) {
            myBitmap.recycle();
            myBitmap = null;
        }
    }

    /*
     * 从服务器下载头像到本地
     */
    private void isFileTouXiang() {
        // Called from the Handler after a successful upload, once the new URL is in preferences;
        // it downloads from that URL straight onto the local avatar file.
        String imageURL = spUtil.getData("user_avatar");
        String imageFile = PublicFinals.SD_PATH + "/mm" + "/"
                + spUtil.getData("user_avatar_name");
        downTouXiang(imageURL, imageFile);
    }

    /**
     * 下载头像
     *
     * @param imageURL
     * @param imageFile
     */
    private void downTouXiang(String imageURL, final String imageFile) {
        httpDown = new HttpUtils();
        // The download writes to imageFile; on success the image is shown again through the field
        // bitmapUtils, and a failure is ignored, leaving the earlier image on screen.
        httpDown.download(imageURL, imageFile, true, true,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Log.e("下载头像返回", responseInfo.result + "_");
                        bitmapUtils.display(imageView1,
                                PublicFinals.SD_PATH + "/mm" + "/"
                                        + spUtil.getData("user_avatar_name"));

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    ;

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * The positive button is labelled cancel and only dismisses; the neutral button confirms and
     * calls exitApp.
     */
    public void askforExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage("确认退出账号?");
        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                exitApp();
            }
        });
        builder.show();
    }

    /**
     * Starts the exercise-record upload on an AsyncTask, then at once opens LoginActivity and
     * finishes, so the upload is not awaited and its outcome is not checked here.
     */
    public void exitApp() {
        try {
            uploadExerciseRecord();
            Intent i = new Intent();
            i.setClass(UserSettingActivity.this, LoginActivity.class);
            startActivity(i);
            UserSettingActivity.this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the current user's rows, matched by uid, from both record tables in the DB_SIXTY
     * database. Returns true only when both deletes and both releases finish without an exception;
     * any exception skips the remaining steps and yields false.
     */
    private boolean clearUserCache() {
        boolean userCacheCleaned = false;
        String clearSql = null;
        try {
            Tab_app_user_record_dao dao = new Tab_app_user_record_dao();
            Tab_app_user_record_module_dao dao1 = new Tab_app_user_record_module_dao();
            dao1.init(PublicFinals.DB_SIXTY);
            dao.init(PublicFinals.DB_SIXTY);
            LoggerUtils.logInfo("清理SQL:" + clearSql);
            dao.delete("uid=" + spUtil.getData("user_uid"));
            dao1.delete("uid=" + spUtil.getData("user_uid"));
            dao.Release();
            dao1.Release();
            userCacheCleaned = true;
        } catch (Exception e) {
            LoggerUtils.logError("清理用户缓存错误!", e);
        }
        return userCacheCleaned;
    }

    /**
     * Submits both kinds of records in the background; if submitLog throws, submitLog_mo is
     * skipped. The Boolean result reaches onPostExecute, which does nothing with it.
     */
    public void uploadExerciseRecord() {
        AsyncTask<Void, Void, Boolean> uploadTask = new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... params) {
                boolean success = false;
                try {
                    ExerciseRecordService es = new ExerciseRecordService(
                            getApplicationContext());
                    es.submitLog();
                    es.submitLog_mo();
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
            }

        };

        uploadTask.execute();
    }

    // 回调方法
    @Override
    public void onClick(View v) {
        // Only the exit row uses this instance; the profile row builds its own through create.
        UserRoleService us = new UserRoleService(this);
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.linear1: // 个人信息
                UserRoleService us1 = UserRoleService.create(this);
                // The profile screen opens only when checkAuthority1 returns false; a true result
                // means this tap does no navigation here.
                boolean checked1 = us1.checkAuthority1();
                if (!checked1) {
                    Intent intent = new Intent();
                    intent.setClass(UserSettingActivity.this,
                            UserInformationActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lineachangezhi:
                // This screen finishes after starting the menu, so pressing back from the menu
                // does not come back to settings.
                Intent intent = new Intent(this, MenuListViewActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.xi_linear2:
                Intent intent1 = new Intent(this, SystemAboutActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_zhinan:
                Intent intent4 = new Intent(this, SystemXinshouActivity.class);
                startActivity(intent4);
                break;
            case R.id.xi_linear4:
                Intent intent5 = new Intent(this, CleDataActivity.class);
                startActivity(intent5);
                break;
            case R.id.xi_linear3:
                Intent intent2 = new Intent(this, SystemSetUserActivity.class);
                startActivity(intent2);
                break;
            case R.id.xi_linear5:
                try {
                    // Opens this app's own store page; when no app handles market: URIs,
                    // startActivity throws and the catch shows a toast instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.e("mylog", "intent2=============" + intent3);
                    if (intent3 != null) {
                        startActivity(intent3);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "你的手机没有安装相关的应用市场，无法给60分万岁评分",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lineaExit:// 退出账号
                // Guests go straight to the login screen; signed-in users must confirm first.
                if (us.isGuest()) {
                    Intent intent3 = new Intent();
                    intent3.setClass(UserSettingActivity.this, LoginActivity.class);
                    startActivity(intent3);
                    finish();
                } else {
                    askforExit();
                }
                break;
        }
    }


    protected void addpic() {
        // Offers camera or gallery; the request codes 1 and 2 used here are the ones
        // onActivityResult switches on.
        new AlertDialog.Builder(this).setItems(
                new String[]{"拍照", "从手机相册选择"},
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // which 0 拍照 1 相册选择
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(
                                        "android.media.action.IMAGE_CAPTURE");
                                // The camera returns a small bitmap in the "data" extra, which
                                // onActivityResult case 1 reads.
                                intent.putExtra("return-data", true);
                                startActivityForResult(intent, 1);
                                break;
                            case 1:
                                Intent intent1 = new Intent(Intent.ACTION_PICK,
                                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent1, 2);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    // 拍照或相册选择返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery screen skips both decoding and the upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        // Camera case: keeps the returned bitmap as myBitmap, which is what gets
                        // saved and uploaded, and also compresses it at JPEG quality 10 into
                        // mContent.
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
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Here we query the media store then get the file path
                        // from the returned cursor
                        Cursor cursor = getContentResolver().query(
                                selectedImage, filePathColumn, null, null, null);
                        // The file path comes from the DATA column of the first row the media
                        // store returns.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        // The earlier photo is recycled before the new one is decoded, so two full
                        // bitmaps are not held at once.
                        if (myBitmap != null) {
                            myBitmap.recycle();
                            myBitmap = null;
                        }
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // The decoder rounds inSampleSize down to a power of two, so 5 acts as 4
                        // and a 4000x3000 photo decodes to about 1000x750.
                        opts.inSampleSize = 5;
                        myBitmap = BitmapFactory
                                .decodeFile(picturePath, opts);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // 开始保存
            mDialog = Utils.createLoadingDialog(UserSettingActivity.this, "正在保存...");
            mDialog.show();
            if (myBitmap != null) {
                // Saving runs off the main thread, and saveBitmap then starts a second thread for
                // the POST.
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

    private void safeCloseProgressDialog() {
        try {
            // Sends HTTP_ERROR, which makes the Handler dismiss mDialog and show the network-failure
            // toast.
            sendMessage(PublicFinals.HTTP_ERROR, "uploadImage Fail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes myBitmap as a JPEG at quality 10 to the fixed file sity.jpg under /m/ on external
     * storage, replacing any earlier one, then passes that file to upImageDoPost. On a file error
     * two messages are queued, HTTP_ERROR and then THREAD_MES, so the Handler shows the network
     * toast followed by the read-failure toast.
     */
    public void saveBitmap() {
        Log.e("保存图片", "保存图片");
        FileOutputStream fos;
        try {
            File tempdir = new File(Environment.getExternalStorageDirectory(),
                    "/m/");
            if (!tempdir.exists())
                tempdir.mkdirs();
            File f = new File(tempdir, "sity.jpg");
            // An existing file is deleted and then recreated by the FileOutputStream below; a
            // missing one is created first.
            if (f.exists()) {
                f.delete();
            } else {
                f.createNewFile();
            }
            fos = new FileOutputStream(f);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos);
            fos.flush();
            fos.close();
            Log.e("保存图片", "已经保存");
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
     * Worker threads reach the UI only through this method: what selects the Handler case, and obj
     * carries the text that THREAD_MES shows as a toast.
     */
    private void sendMessage(int what, String obj) {
        Message mes = new Message();
        mes.what = what;
        mes.obj = obj;
        Handler.sendMessage(mes);
    }

    /**
     * Shows a short toast centred on screen; it has to run on the main thread, which is why
     * background code goes through sendMessage instead.
     */
    private void Toast(String str) {
        Toast toast = Toast
                .makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // 文件转换成base64 字符串
    @SuppressLint("NewApi")
    public String encodeBase64File(String path) throws Exception {
        // Loads the whole file into one array sized by file.length() and encodes it with
        // Base64.DEFAULT, which inserts line breaks; a 3000-byte JPEG becomes 4000 base64
        // characters plus those breaks.
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 上传图片接口
     *
     * @param touxiangfile
     */
    private void upImageDoPost(final File touxiangfile) {
        // Posts the saved JPEG as base64 in the "avatar" field with "ext" set to jpg, with the
        // stored token in the query string. Each outcome, including any thrown exception, ends in
        // exactly one Handler message, and that message is what dismisses the loading dialog.
        final Http http = new Http();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("avatar",
                            encodeBase64File(touxiangfile.getAbsolutePath())));
                    params.add(new BasicNameValuePair("ext", "jpg"));
                    // returnStr is a shared field that this worker thread writes and the Handler
                    // reads under HTTP_200. It must be assigned before HTTP_200 is posted.
                    returnStr = http.doPost(
                            "https://www.app.example/api/update/avatar?token="
                                    + spUtil.getData("user_token"), params);
                    Log.e("上传图片返回", returnStr);
                    // A response containing "error" anywhere in its text posts HTTP_ERROR, the failure.
                    // Otherwise HTTP_200 is posted and the Handler checks the JSON "status" itself.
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
