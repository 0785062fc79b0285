/*
 * Shows the user's avatar full screen. The name stored under user_avatar_name in the user_info
 * preferences is joined to the mm folder under SD_PATH. The image is decoded and shown only if
 * that file exists, and the cancel view closes the screen.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;

/**头像放大展示页**/
public class BigIvActivity extends Activity {
	private SharePreferenceUtil spUtil;
	private ImageView iv_bigtou;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iv_big);
		spUtil = new SharePreferenceUtil(getApplicationContext(),"user_info");
		iv_bigtou = (ImageView) findViewById(R.id.iv_bigtou);
		showTouXiang();
		findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * 显示头像
	 */
	private void showTouXiang() {
		String imageFile = PublicFinals.SD_PATH + "/mm" + "/"+spUtil.getData("user_avatar_name");
		showTouXiang(imageFile);

		
	}
	
	/**
	 * 设置头像
	 */
	private void showTouXiang(String imageFile)
	{
		File file = new File(imageFile);
		Bitmap toubit = null;
		try {
			// A missing file leaves the ImageView with whatever the layout gives it, and nothing
			// is logged.
			if (file.exists()) {
				toubit = BitmapFactory.decodeFile(imageFile);
				iv_bigtou.setImageBitmap(toubit);
			}
		} catch (Exception e) {
			if(!toubit.isRecycled())
				toubit.recycle();
			LoggerUtils.logError("处理头像失败", e);
		}
	}
}
