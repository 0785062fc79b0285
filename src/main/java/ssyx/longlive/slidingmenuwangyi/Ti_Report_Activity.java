/*
 * Shows a two-tab practice-report screen that swaps between ZhenTi_Report_Fragment (index 0) and
 * Mokaui_Report_Fragment (index 1) in one container, and adds a share button. onCreate first asks
 * UserRoleService whether the FUNCTION_WOYATI action is allowed, then needs a chosen category in
 * the "user_info" preferences before it builds the views. The starting tab comes from the "reprot"
 * intent extra. showHomeFragment writes the tab back into that extra and records the shown
 * fragment's class name, which onClick checks so that tapping the active tab does nothing.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.fragment.Mokaui_Report_Fragment;
import ssyx.longlive.slidingmenuwangyi.fragment.ZhenTi_Report_Fragment;
import ssyx.longlive.slidingmenuwangyi.service.UserRoleService;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;

public class Ti_Report_Activity extends FragmentActivity implements View.OnClickListener
{
	private TextView tv_zhen_report;
	private LinearLayout llTabSwipPager;
	private TextView tv_mo_report;
	private ArrayList<Fragment> fragmentsList;
	private String[] tags;
	private SharePreferenceUtil spUtil;
	private String cat_id,cat_id2;
	private LinearLayout ll_share;
	private String currentDisplayFragment = null;
	private int reprot=0;
	/** The default handler when this class was loaded, on Android the one that ends the process; failures go on to it. */
	private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	/**
	 * Prints the stack trace, then passes the failure to the handler captured when the class
	 * loaded. That capture happens before onCreate installs this handler, so the delegation never
	 * calls back into itself, even when several instances of this activity install their own
	 * handler.
	 */
	Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler()
	{
		@Override
		public void uncaughtException(Thread thread, Throwable ex)
		{
			ex.printStackTrace();
			if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
		}
	};
	/**
	 * When the permission check fails, nothing after super.onCreate runs: no layout is set and no
	 * listener is attached.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UserRoleService us =  UserRoleService.create(this);
		boolean checked= us.checkAuthorityForAction("",UserRoleService.FUNCTION_WOYATI);
		if(checked){
		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
		setContentView(R.layout.activity_my_yati);
		spUtil=new SharePreferenceUtil(this, "user_info");
		cat_id=spUtil.getData("cat_id");
		cat_id2=spUtil.getData("cat_id2");
		/**
		 * 分享按钮可见，点击事件
		 */
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setVisibility(View.VISIBLE);
		ll_share.setOnClickListener(this);
		// With both category ids empty, the screen stays on its empty tabs and opens the category
		// picker on top. It does not finish, so returning from the picker comes back here without
		// initView having run.
		if (cat_id.equals("") && cat_id2.equals("")){
			Toast.makeText(this, "您没有选择职业，暂时无法做题。", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, MenuListViewActivity.class);
			startActivity(intent);
		}else{
		initView();}}
	}

	private void initView()
	{
		initData();
		findViewById(R.id.title_back_btn).setOnClickListener(this);// 左上角返回按钮
		tv_zhen_report = (TextView) findViewById(R.id.tv_zhen_report);
		tv_zhen_report.setOnClickListener(this);
		tv_mo_report=(TextView) findViewById(R.id.tv_mo_report);
		tv_mo_report.setOnClickListener(this);
		TextView title_name_textview = (TextView) findViewById(R.id.title_name_textview);
		title_name_textview.setText("练习记录");
		
		// The extra is read only if present, so a missing extra keeps the field's initial value
		// and opens tab 0.
		Intent intent = getIntent();
		if (intent.hasExtra("reprot")) {
			reprot = intent.getIntExtra("reprot", 0);
		}
		
		showHomeFragment(reprot);
		llTabSwipPager = (LinearLayout) findViewById(R.id.llTabSwipPager);
		llTabSwipPager.setVisibility(View.GONE);// 隐藏掉滑动条

		
	}
	/**
	 * 标签
	 *显示对应的fragment   
	 */
	private void showHomeFragment(  int i) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		Fragment fragment = null;
	
		// Stores the chosen tab in this activity's own intent, so a later getIntent() call sees
		// the tab last shown rather than the one it was launched with.
		getIntent().putExtra("reprot", i );

		// Index 0 highlights the first tab label and builds a new ZhenTi_Report_Fragment, and
		// index 1 does the same for the second tab. Each switch creates a fresh fragment instead
		// of reusing the ones in fragmentsList.
		switch (i) {
		case 0:
			tv_zhen_report
					.setBackgroundResource(R.drawable.bg_view_pager_scroll_selected);
			tv_mo_report
					.setBackgroundResource(R.drawable.bg_view_pager_scroll_unselect);
			fragment = new ZhenTi_Report_Fragment();
			break;
		case 1:
			tv_mo_report
					.setBackgroundResource(R.drawable.bg_view_pager_scroll_selected);
			tv_zhen_report
					.setBackgroundResource(R.drawable.bg_view_pager_scroll_unselect);
			fragment = new Mokaui_Report_Fragment();
			break;
		}
		ft.replace(R.id.fragment_layout, fragment);
		// The fully qualified class name is kept so onClick can compare it against literal names.
		// Renaming or moving either fragment class would make those comparisons fail, and every
		// tap would then rebuild the fragment.
		currentDisplayFragment = fragment.getClass().getName();

		// commitAllowingStateLoss lets the replace go through even after the activity has saved
		// its state. The trade-off is that this fragment change may be lost if the state is later
		// restored.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Builds both fragments and the two tab titles in matching order. Nothing else in this class
	 * reads these fields, because showHomeFragment creates its own instances.
	 */
	private void initData()
	{
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new ZhenTi_Report_Fragment());
		fragmentsList.add(new Mokaui_Report_Fragment());
		tags = new String[]{ "真题练习报告", "模块练习报告" };
	}

	/**按钮点击事件
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_back_btn:
			  finish();
				break;
			case R.id.tv_zhen_report:
				// Tapping the tab that is already showing leaves the transaction untouched, which
				// avoids recreating the fragment and losing its state.
				if (!currentDisplayFragment
						.equals("ssyx.longlive.slidingmenuwangyi.fragment.ZhenTi_Report_Fragment")) {
					showHomeFragment(0);// 真题
				}
				break;
			case R.id.tv_mo_report:
				if (!currentDisplayFragment
						.equals("ssyx.longlive.slidingmenuwangyi.fragment.Mokaui_Report_Fragment")) {
					showHomeFragment(1);// 模块

				}
				break;
			/**
			 * 分享按钮点击方法
			 */
			case R.id.ll_share:
				showShare();
				break;
		}
	}
	/**
	 *分享
	 */
	private void showShare() 
	{
		// Sets up the SDK and builds a one-key share from string resources. The local image and
		// file path is SD_PATH + "/mm/" + FILE_NAME. Silent mode is on, so the share goes straight
		// out without an edit step.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();  
		 //关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		 // 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		 // title标题，微信、QQ和QQ空间等平台使用
		 oks.setTitle(getString(R.string.share));
		 // text是分享文本，所有平台都需要这个字段
		 oks.setText(getString(R.string.share_message));
		 // titleUrl标题网络链接，QQ和QQ空间等使用
		 oks.setTitleUrl(getString(R.string.down_address));
		 // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		 oks.setImagePath(PublicFinals.SD_PATH + "/mm" + "/" + PublicFinals.FILE_NAME);
		 // url仅在新浪微博使用，如果分享到微信朋友圈，currentPath必须使用URL中的url
		 oks.setUrl("http://openbox.mobilem.360.cn/qcms/view/t/detail?t=2&sid=2292324&from=timeline&isappinstalled=0");

		 // imageUrl是在线的图片地址，除Linked-In以外的平台都支持此参数
		 oks.setImageUrl(getString(R.string.image_address));
		 
		 // filePath是分享的本地文件路径，仅在微信（包括好友和朋友圈）中使用
		 oks.setFilePath(PublicFinals.SD_PATH + "/mm" + "/" + PublicFinals.FILE_NAME);

		 // comment是我对这条分享的评论，仅在人人网和QQ空间使用
		 oks.setComment("分享");

		 // site是分享此内容的网站名称，仅在QQ空间使用
		 oks.setSite(getString(R.string.app_name));

		 // siteUrl是分享此内容的网站地址，仅在QQ空间使用
		 oks.setSiteUrl(getString(R.string.down_address));

		// 是否直接分享（true则直接分享）
		 oks.setSilent(true);

		 // 启动分享GUI
		 oks.show(this);
	}
}
