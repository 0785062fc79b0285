/*
 * Clears locally cached data after a confirmation. The clear button opens a dialog, and only its
 * confirming button calls clearLocalData. That call removes the "app_usetime" preference and
 * deletes the "mm" folder on external storage. The back button just finishes.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

import org.apache.commons.io.FileUtils;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;

public class CleDataActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.shang_text)
	TextView shang_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_data);
		// ViewUtils.inject fills the @ViewInject fields such as shang_text, so it has to come
		// after setContentView.
		ViewUtils.inject(this);

		((TextView)findViewById(R.id.title_name_textview)).setText("清空历史");
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.cl_btn).setOnClickListener(this);
		 
	}
	
	
	 /**
	  * The preference is removed before the folder is deleted, so it is gone even if deletion
	  * throws. FileUtils.deleteDirectory removes the folder recursively; any failure is only
	  * printed, with no toast.
	  */
	 private void clearLocalData() {
	        try {

	            String sdCardDir = Environment.getExternalStorageDirectory().toString();
	            File sdCardDirectory = new File(sdCardDir, "/mm");
	            
	            SharePreferenceUtil spUtil = new SharePreferenceUtil(
						getApplicationContext(), "user_info");
				spUtil.removeData("app_usetime");
	            
	            LoggerUtils.logInfo("本地缓存目录:" + sdCardDirectory.getAbsolutePath());
	            FileUtils.deleteDirectory(sdCardDirectory);
	            Toast.makeText(getApplicationContext(), "已清空本地缓存数据。", Toast.LENGTH_SHORT)
	                    .show();
	        } catch (Exception e) {
	            e.printStackTrace();  
	        } 
	    }
	 
	// 清除缓存确认框
	 	public void askforClear() {
	 		Log.e("mylog","到了11111111111");
	 		// The positive button, labelled as cancel, only dismisses; the negative button
	 		// dismisses and then clears.
	 		Dialog alertDialog = new AlertDialog.Builder(this)
	 				.setTitle("提示")
	 				.setMessage("确定要清除缓存吗？")
	 				.setIcon(R.drawable.ic_launcher)
	 				.setPositiveButton("取消",
	 						new DialogInterface.OnClickListener() {
	 							@Override
	 							public void onClick(DialogInterface dialog, int which) {
	 								dialog.dismiss();
	 							}
	 						})
	 				.setNegativeButton("确定",
	 						new DialogInterface.OnClickListener() {
	 							@Override
	 							public void onClick(DialogInterface dialog, int which) {
	 								dialog.dismiss();
	 								clearLocalData();
	 							}
	 						}).create();

	 		Log.e("mylog","到了1111呚呚呚呚呚呚呚呚呚呚呚呚呚呚呚呚呚呚呚呚呚呚呚11");
	 		alertDialog.show();

	 	}

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.cl_btn:
				askforClear(); 
				break;
			// 点击上一步
			case R.id.title_back_btn:
				finish();
				break;
			}
		}

}
