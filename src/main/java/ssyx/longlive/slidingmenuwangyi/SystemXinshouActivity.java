/*
 * Shows the static beginner-guide screen. It inflates the layout, lets xUtils ViewUtils fill the
 * @ViewInject field shang_text, sets the title and closes on the back button.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;

/**
 * 新手指南
 */
public class SystemXinshouActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.shang_text)
	TextView shang_text;
	private TextView title_name_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_xinshou);
		// inject must follow setContentView so the annotated view can be found in the inflated
		// layout.
		ViewUtils.inject(this);

		title_name_textview = (TextView) findViewById(R.id.title_name_textview);
		title_name_textview.setText("新手指南");

		findViewById(R.id.title_back_btn).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		}

	}
}
