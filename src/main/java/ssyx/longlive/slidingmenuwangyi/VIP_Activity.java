package ssyx.longlive.slidingmenuwangyi;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;

public class VIP_Activity extends BaseActivity {
}
