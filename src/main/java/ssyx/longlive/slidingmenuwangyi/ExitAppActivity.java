/*
 * Finishes itself right in onCreate, so starting it shows no screen of its own.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.os.Bundle;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;

public class ExitAppActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

}
