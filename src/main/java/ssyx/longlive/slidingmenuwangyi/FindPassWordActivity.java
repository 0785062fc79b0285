package ssyx.longlive.slidingmenuwangyi;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;

public class FindPassWordActivity extends BaseActivity {
}
