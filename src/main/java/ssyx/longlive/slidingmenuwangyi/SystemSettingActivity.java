/*
 * Shows the system settings menu once UserRoleService approves FUNCTION_SETTING_SYSNTEM, then
 * sends taps on its rows to the about, feedback and CleDataActivity screens.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.service.UserRoleService;

/**
 * 
 * @ClassName: SystemSettingActivity
 * @Description: 系统设置
 */
public class SystemSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title_name_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserRoleService us = UserRoleService.create(this);
		boolean checked = us.checkAuthorityForAction("",
				UserRoleService.FUNCTION_SETTING_SYSNTEM);
		// The layout is set and the listeners attached only when the check passes. Otherwise
		// onCreate adds no content, and nothing here calls finish.
		if (checked) {
			setContentView(R.layout.activity_system_setting);
			title_name_textview = (TextView) findViewById(R.id.title_name_textview);
			title_name_textview.setText("系统设置");
			findViewById(R.id.title_back_btn).setOnClickListener(this);
			findViewById(R.id.linear2).setOnClickListener(this);
			findViewById(R.id.linear3).setOnClickListener(this);
			findViewById(R.id.linear4).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// linear2 opens SystemAboutActivity, linear3 opens SystemSetUserActivity and linear4 opens
		// CleDataActivity. Each starts on top of this activity, so finishing it returns here.
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.linear2:
			intent = new Intent(this, SystemAboutActivity.class);
			startActivity(intent);
			break;
		case R.id.linear3:
			intent = new Intent(this, SystemSetUserActivity.class);
			startActivity(intent);
			break;
		case R.id.linear4:
			intent = new Intent(this, CleDataActivity.class);

			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
