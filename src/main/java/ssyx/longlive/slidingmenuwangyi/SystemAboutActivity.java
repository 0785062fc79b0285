/*
 * Shows the app's about screen: it injects the annotated views, sets the title bar text, reads
 * this package's version name from the PackageManager and displays it, and makes the title back
 * button close the activity.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;

/**
 * 
 * @ClassName: SystemAboutActivity
 * @Description: 软件介绍
 */
public class SystemAboutActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.shang_text)
	TextView shang_text;
	private TextView title_name_textview;
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_about);
		// ViewUtils.inject runs after setContentView so that the annotated shang_text field can be
		// found in the inflated layout.
		ViewUtils.inject(this);
		title_name_textview = (TextView) findViewById(R.id.title_name_textview);
		title_name_textview.setText("软件介绍");
		tvVersion = (TextView) findViewById(R.id.tv_version);
		// 获取软件版本号
		try {
			PackageManager pm = getPackageManager();
			// If the lookup of this package throws NameNotFoundException, the exception is
			// swallowed and tv_version keeps whatever text the layout gave it. Otherwise the
			// versionName is appended after the "当前版本:v" prefix.
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			String versionName = pinfo.versionName;
			tvVersion.setText("当前版本:v"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		findViewById(R.id.title_back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
