/*
 * Runs the home screen: a DrawerLayout whose left list switches between ranking and practice pages
 * and whose right list opens user actions, with each page shown as a fragment in
 * R.id.fragment_layout and its name put in the title. The current page number is written into the
 * activity's own Intent as the "index" extra, which is where safeUpdateUi, supportHelp and the
 * static openers all read or set it. onCreate fills the user header from the "user_info"
 * preferences, shows or downloads the avatar, shows the page chosen by the launching intent,
 * checks login and category in goTo_Cat, and registers the category-change receiver that onDestroy
 * unregisters.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import ssyx.longlive.slidingmenuwangyi.adapter.HomeLeftMenuAdapter;
import ssyx.longlive.slidingmenuwangyi.adapter.HomeRightMenuAdapter;
import ssyx.longlive.slidingmenuwangyi.core.BaseFragmentActivity;
import ssyx.longlive.slidingmenuwangyi.core.HelpSupport;
import ssyx.longlive.slidingmenuwangyi.fragment.CuoTiBang_Fargment;
import ssyx.longlive.slidingmenuwangyi.fragment.DaRen_Fragment;
import ssyx.longlive.slidingmenuwangyi.fragment.GongXianBang_Fargment;
import ssyx.longlive.slidingmenuwangyi.fragment.MyCuoTi_Fargment;
import ssyx.longlive.slidingmenuwangyi.fragment.XueBa_Fragment;
import ssyx.longlive.slidingmenuwangyi.fragment.YaTiBang_Fargment;
import ssyx.longlive.slidingmenuwangyi.service.DownCategoryService;
import ssyx.longlive.slidingmenuwangyi.service.UserRoleService;
import ssyx.longlive.slidingmenuwangyi.util.ImageUtils;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener,HelpSupport {

	/**
	 * Any broadcast sent with this action makes the activity rebuild its current page through
	 * safeUpdateUi.
	 */
	public static String ACTION_CATETORY_CHANGE = "action_category_change"; // 科目切换发生变化
	
	/**
	 * 如果有这个参数要需要行为为 按着back键来关闭并退出
	 */
	public static String EXTRA_TITLE_BUTTON_AS_BACK = "extra_title_button_as_back";
	/**
	 * Created and registered in bindChangeCategoryListener during onCreate, and passed to
	 * unregisterReceiver in onDestroy, so both calls must stay paired.
	 */
	BroadcastReceiver categoryChangeListener = null; // 科目切换时发生变化通知
	
	private TextView title_name_textview,title_cat_name_textview,textView2,textView13;
	private DrawerLayout mDrawer_layout;
	private RelativeLayout mMenu_layout_left, mMenu_layout_right;
	private ImageView imageView_tou;
	private SharePreferenceUtil spUtil;
	private Button titles_left_btn ;
	private Button titles_user_btn;
	private HomeLeftMenuAdapter homeLeftAdapter ;
	private HomeRightMenuAdapter homeRightAdapter;
	HttpUtils httpDown;
	
	
	/**
	 * 绑定广播以更新UI
	 */
	public void  bindChangeCategoryListener(){
		
		categoryChangeListener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A receiver registered without a Handler gets onReceive on the main thread, so
				// runOnUiThread runs the update at once instead of posting it.
				Runnable updateUiRunable = new Runnable(){
					@Override
					public void run() {
						safeUpdateUi();
					}
				};
				// 切换科目，则须要重新刷新UI界面
				runOnUiThread(updateUiRunable);
			}
		};
		
		IntentFilter categoryChangeFilter = new IntentFilter( ACTION_CATETORY_CHANGE );
		registerReceiver(categoryChangeListener, categoryChangeFilter);
	}
	/**
	 * 安全地更新UI界面
	 */
	public  void safeUpdateUi(){
		
		
		// The page is re-read from the "index" extra, falling back to 0 (学霸榜) when none was ever
		// set. Exceptions are caught so that a failed fragment switch during a broadcast does not
		// crash the activity.
		try
		{
			Log.i("info", "需要重新刷新UI界面" );
			int index_frag = getIntent().getIntExtra("index", 0);
			showHomeFragment(index_frag);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public static String EXTRA_MAIN_TITLE = "extra_main_title";
	/**
	 * 初始化顶部Title信息
	 */
	private void initTopBar(){
		try{
			// Only the presence of the extra matters, not its value; the static openers put
			// "true". In that mode both drawer buttons are hidden, so only the back button is left
			// in the title bar.
			if( getIntent().hasExtra( EXTRA_TITLE_BUTTON_AS_BACK) ){
				AQuery aq = new AQuery(this);
				aq.id(R.id.public_title_left_btn).gone();
				aq.id(R.id.public_title_user_btn).gone();
				// AQuery binds the click to the method by its name, so onTopBackClick must stay
				// public, take a View and keep that exact name.
				aq.id(R.id.title_back_btn).visible().clicked(this, "onTopBackClick");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void  onTopBackClick(View v){
		finish();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_main);
		
		initTopBar();
		
		// The nickname, uid, avatar, token and category shown here are all read from the
		// "user_info" preference file.
		spUtil = new SharePreferenceUtil(this.getApplicationContext() , "user_info");
		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setText(spUtil.getData("user_nickname"));
		textView13 = (TextView) findViewById(R.id.textView13);
		textView13.setText("学号:"+spUtil.getData("user_uid"));
		imageView_tou = (ImageView) findViewById(R.id.imageView_tou);
		// The avatar only needs imageView_tou, which is why it can load before the title and
		// drawer views are looked up.
		isFileTouXiang();
				
		title_name_textview = (TextView) findViewById(R.id.title_name_textview);
		title_cat_name_textview=(TextView) findViewById(R.id.title_cat_name_textview);
		mDrawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenu_layout_left = (RelativeLayout) findViewById(R.id.menu_layout_left);
		mMenu_layout_right = (RelativeLayout) findViewById(R.id.menu_layout_right);
		ListView menu_listview_l = (ListView) findViewById(R.id.menu_listView_l);
		ListView menu_listview_r = (ListView) mMenu_layout_right.findViewById(R.id.menu_listView_r);
		findViewById(R.id.public_title_left_btn).setOnClickListener(this);
		findViewById(R.id.public_title_user_btn).setOnClickListener(this);
		//左边菜单
		homeLeftAdapter = new HomeLeftMenuAdapter(this.getApplicationContext());
		//右边菜单
		homeRightAdapter = new HomeRightMenuAdapter(this.getApplicationContext());
		// 设置列表适配器
		menu_listview_l.setAdapter(homeLeftAdapter);
		menu_listview_r.setAdapter(homeRightAdapter);
		// 设置监听
		menu_listview_l.setOnItemClickListener(new DrawerItemClickListenerLeft());
		menu_listview_r.setOnItemClickListener(new DrawerItemClickListenerRight());
		// The launching intent picks the first page; without an "index" extra it opens page 0.
		int index_frag = getIntent().getIntExtra("index", 0);
		showHomeFragment(index_frag);
		// This runs after the first page is shown, and it may start the login screen or finish
		// this activity in favour of the category picker.
		goTo_Cat();
		
		bindChangeCategoryListener();
		
		findViewById(R.id.item_linear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeActivity.this.finish();
			}
		});
		
	}

	private void isFileTouXiang() {
		String imageURL = spUtil.getData("user_avatar");
		// The local avatar path is SD_PATH + "/mm/" + the stored avatar name. onSuccess rebuilds
		// the same path, so both places must change together.
		String imageFile =PublicFinals.SD_PATH+"/mm"+"/"+spUtil.getData("user_avatar_name");
		File file = new File(imageFile);
		if(file.exists()){
			showTouXiang(imageFile);
		}else{
			downTouXiang(imageURL, imageFile);
		}
	}
	private void downTouXiang(String imageURL, String imageFile) {
		// 1--创建httpUtils对象
		httpDown = new HttpUtils();
		// The two true flags are xUtils' resume and rename options. On success the file is read
		// back from the preference path, not from responseInfo.result, and on failure the image
		// view is left as it is.
		httpDown.download(imageURL, imageFile, true, true, new  RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

				Log.e("下载头像返回", responseInfo.result+"_");
				showTouXiang(PublicFinals.SD_PATH+"/mm"+"/"+spUtil.getData("user_avatar_name"));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
			
		});
		
	}
	
	/**
	 * Shows nothing when the file is missing, and logs any decode or scaling error instead of
	 * throwing it.
	 */
	private void showTouXiang(String imageFile) {
		BitmapUtils bitmapUtils = new BitmapUtils(this.getApplicationContext());
		File file = new File(imageFile);
		BitmapFactory.Options opts;
		Bitmap bmp ;
		Bitmap touround;
		
		try {
			if (file.exists()) {
				
				opts = new BitmapFactory.Options();
				// A sample size of 2 halves each side before decoding, so a 200x200 avatar is
				// decoded as 100x100, which is a quarter of the pixels.
				opts.inSampleSize = 2;	
				bmp = BitmapFactory.decodeFile(imageFile, opts);
				
				touround = ImageUtils.getRoundedCornerBitmap(bmp);
				imageView_tou.setImageBitmap(touround);
			
			} 
		} catch (Exception e) {
			LoggerUtils.logError("处理头像失败", e);
		} 

		
	}
	/**
	 * A Handler built without a Looper binds to the thread that creates it, here the main thread
	 * during field setup. A message whose what matches the case puts Utils.tou_bitmap into the
	 * avatar view.
	 */
	Handler Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12345:
				imageView_tou.setImageBitmap(Utils.tou_bitmap);
				
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Wraps what and obj in a Message and queues it on the field Handler above.
	 */
	private void sendMessage(int what, String obj) {
		Message mes = new Message();
		mes.what = what;
		mes.obj = obj;
		Handler.sendMessage(mes);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(categoryChangeListener);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		goTo_Cat();
		isFileTouXiang();
	}
	/**
	 * Holds the class name of the fragment last committed, and getHelpMessageTip matches against
	 * it. It is updated by showHomeFragment and by both drawer listeners.
	 */
	private String currentDisplayFragment = null;
	
	
	public static String BUNDLE_KEY_FILTER_BY_YEARMONTH = "filter_by_yearmonth"; // 按年月份过滤模拟真题
	public static String BUNDLE_KEY_FILTER_BY_JUANID = "filter_by_juan_id"; // 按卷序号模拟 真题
	/**
	 * 根据习题报告的分析打开的作题界面来打开习题报告,此处是按真题规则来打开
	 * @param ctx
	 * @param juan_id
	 * @param year_month
	 */
	public  static  void  actionOpenZuotiByExeriseReport1(Context ctx,String juan_id , String year_month){
		// Opens a new HomeActivity on page 3 (真题练习) in back-button mode. The year-month and
		// paper-id filters travel as extras on the Intent, and this class never reads them itself.
		try{
			Intent in = new Intent();
			in.setClass(ctx, HomeActivity.class);
			in.putExtra( BUNDLE_KEY_FILTER_BY_YEARMONTH, year_month);
			in.putExtra( BUNDLE_KEY_FILTER_BY_JUANID, juan_id );
			in.putExtra(EXTRA_TITLE_BUTTON_AS_BACK, "true" );
			in.putExtra("index", 3);
			ctx.startActivity(in);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the opener above, except that it filters by subject id instead of by paper and date.
	 */
	public  static  void  actionOpenZuotiByExeriseReport(Context ctx,String subjectid ,String subjectName){
		try{
			Intent in = new Intent();
			in.setClass(ctx, HomeActivity.class);
			in.putExtra(EXTRA_TITLE_BUTTON_AS_BACK, "true" );
			in.putExtra(BUNDLE_KEY_FILTER_BY_SUBJECTID, subjectid);
			in.putExtra("index", 3);
			ctx.startActivity(in);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static String BUNDLE_KEY_FILTER_BY_SUBJECTID = "filter_by_subject_id"; // 按单科模拟
	/**
	 * 显示不同的内容
	 */
	private void showHomeFragment( int i ){
		
		// The index is stored before displayHelp because supportHelp reads it from the Intent. In
		// case 5 it therefore stays at 5 even when the permission check returns early, and in that
		// case the title and fragment are not changed.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment fragment = null;
		
		getIntent().putExtra("index", i );
		displayHelp();
		
		switch( i )
		{
		case 0: //学霸榜
			title_name_textview.setText("学霸榜");
			fragment = new XueBa_Fragment();	
			break;
		case 1: //错题榜
			title_name_textview.setText("错题榜");
			fragment = new CuoTiBang_Fargment();	
			break;
		case 2: //押题榜
			title_name_textview.setText("押题榜");
			fragment = new YaTiBang_Fargment();
			break;
		case 3: //真题
			title_name_textview.setText("真题练习");
			fragment = new ZhenTi_Fragment();
			break;
		case 4: //模块练习
			title_name_textview.setText("模块练习");
			fragment = new MoKuai_Fragment();
			break;
		case 5: //我错的题
			{
				UserRoleService us = UserRoleService.create(this);
				boolean checked =	us.checkAuthorityForAction("", UserRoleService.FUNCTION_MYCUO);
				if( !checked ){
					return;
				}
				title_name_textview.setText("我错的题");
				fragment = new MyCuoTi_Fargment();
				break;
			}
		case 6: //贡献榜
			title_name_textview.setText("贡献榜");
			fragment = new GongXianBang_Fargment();
			break;
		}
		ft.replace(R.id.fragment_layout, fragment);
		currentDisplayFragment = fragment.getClass().getName();
		// commitAllowingStateLoss lets this succeed after onSaveInstanceState, for example when
		// the category broadcast arrives while the activity is in the background. The drawer
		// listeners use plain commit.
		ft.commitAllowingStateLoss();
	}
	private void goTo_Cat(){
		// The checks run in order. Without a token the login screen opens and this activity stays.
		// When both category ids are empty the picker opens and this activity finishes. Otherwise
		// the title shows cat_name alone, or for example "A(B)" when cat_name is "A" and cat_name2
		// is "B".
		if(spUtil.getData("user_token").equals("")){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}else if(spUtil.getData("cat_id").equals("")&&spUtil.getData("cat_id2").equals("")){
			Intent intent = new Intent(this,MenuListViewActivity.class);
			startActivity(intent);
			finish();
		}else if(spUtil.getData("cat_name2").equals("")){
			title_cat_name_textview.setText(spUtil.getData("cat_name"));
		}else{
			title_cat_name_textview.setText(spUtil.getData("cat_name")+"("+spUtil.getData("cat_name2")+")");
			
		}
	}

	private void openService(boolean state) {
		Intent intent = new Intent(HomeActivity.this,
				DownCategoryService.class);
		if (state) {
			startService(intent);
		} else {
			startService(intent);
		}

	}
	

	private void showShare() {
		// ShareSDK is initialised before the OnekeyShare panel is built. The same local file under
		// SD_PATH/mm is given both as the image path and as the file path.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		// 分享时Notification的图标和文字
		Log.e("mylog","oks.getClass().getSimpleName()"+oks.getCallback());
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share_message));
		// text分享文本
		oks.setText("");
		
		// titleUrl是标题的网络链接
		oks.setTitleUrl(getString(R.string.down_address));

		// 图片的本地路径
		oks.setImagePath(PublicFinals.SD_PATH+"/mm"+"/"+PublicFinals.FILE_NAME);
		// url分享的链接
		oks.setUrl("http://openbox.mobilem.360.cn/qcms/view/t/detail?t=2&sid=2292324&from=timeline&isappinstalled=0");
		// 图片的网络路径
		oks.setImageUrl(getString(R.string.image_address) );
		// 分享的本地文件路径
		oks.setFilePath(PublicFinals.SD_PATH+"/mm"+"/"+PublicFinals.FILE_NAME);
		// comment对分享内容的评论
		oks.setComment(getString(R.string.share_message));
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(getString(R.string.down_address));

		// 设置静默分享
		oks.setSilent(true);
		
		oks.show(this);

	}
	
	@Override
	public void onClick(View v) {
		// The title buttons only open the drawers; nothing here switches pages.
		switch (v.getId()) {
		case R.id.public_title_left_btn:
			mDrawer_layout.openDrawer(mMenu_layout_left);
			break;
		case R.id.public_title_user_btn:
			mDrawer_layout.openDrawer(mMenu_layout_right);
			break;
		default:
			break;
		}
		
	}
	/**
	 * 左边菜单的点击事件
	 * 
	 */
	public class DrawerItemClickListenerLeft implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Left positions use their own order, and the index extra is mapped back to
			// showHomeFragment numbering. Unlike page 5 in showHomeFragment, none of these pages
			// needs a permission check.
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			Fragment fragment = null;
			Intent intent = null;
			boolean isIntent = false;
			// showHomeFragment's index of each item: 押题榜 comes after 模块练习 here, 贡献榜 is 6
			getIntent().putExtra("index", new int[] { 0, 1, 3, 4, 2, 6 }[position] );
			
			switch (position) {
			case 0: //学霸榜
				title_name_textview.setText("学霸榜");
				fragment = new XueBa_Fragment();	
				break;
			case 1: //错题榜
				title_name_textview.setText("错题榜");
				fragment = new CuoTiBang_Fargment();	
				break;
			case 2: //真题
				title_name_textview.setText("真题练习");
				fragment = new ZhenTi_Fragment();
				break;
			case 3: //模块练习
				title_name_textview.setText("模块练习");
				fragment = new MoKuai_Fragment();
				break;
			case 4: //押题榜
				title_name_textview.setText("押题榜");
				fragment = new YaTiBang_Fargment();
				break;
			case 5: //贡献榜
				title_name_textview.setText("贡献榜");
				fragment = new GongXianBang_Fargment();
				break;
			
			}

			if (isIntent) {
				startActivity(intent);
			} else {
				displayHelp();
				ft.replace(R.id.fragment_layout, fragment);
				currentDisplayFragment = fragment.getClass().getName();
				ft.commit();
			}
			// The drawer is closed only after the new fragment has been committed.
			mDrawer_layout.closeDrawer(mMenu_layout_left);
		}
	}

	/**
	 * 右边菜单的点击事件
	 * 
	 */
	private class DrawerItemClickListenerRight implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment fragment = null;
			Intent intent = null;
			boolean isIntent = false;
			// Positions 0, 2, 4, 5 and 6 open other activities and leave the page and index
			// unchanged. Position 3 opens the share panel, and only position 1 replaces the
			// fragment.
			switch (position) {
			case 0:
				isIntent = true;
				intent = new Intent(HomeActivity.this,Ti_Report_Activity.class);
				break;
			case 1: 
				{//我错的题
					UserRoleService us = UserRoleService.create(HomeActivity.this );
					boolean checked =	us.checkAuthorityForAction("", UserRoleService.FUNCTION_MYCUO);
					// When permission is denied the method returns before closeDrawer, so the
					// right drawer stays open.
					if( !checked ){
						return;
					}
					// only 我错的题 changes the page; showHomeFragment shows it as 5
					getIntent().putExtra("index", 5 );
					title_name_textview.setText("我错的题");
					fragment = new MyCuoTi_Fargment();
					break;
					 
				}
			case 2://会员入口
				isIntent = true;
				intent = new Intent( HomeActivity.this ,VIP_Activity.class );
				break;
			case 3:
				fragment = null;
				showShare();
				break;
			case 4:
				isIntent = true;
				intent = new Intent(HomeActivity.this ,UserSettingActivity.class);
				// finish only marks this activity to close; the startActivity call below still
				// runs.
				HomeActivity.this.finish();
				break;
			case 5://我押的题
				isIntent = true;
				intent = new Intent(HomeActivity.this, TabYaTiActivity.class);
				break;
			case 6://我贡献的题
				isIntent = true;
				intent = new Intent(HomeActivity.this, TabMySetActivity.class);
				break;
			}

			if (isIntent) {
				startActivity( intent );
			} else {
				// A null fragment means an action that is not a page, such as sharing, so the
				// current fragment and help state stay as they are.
				if( fragment != null ){
					displayHelp();
					ft.replace(R.id.fragment_layout, fragment);
					currentDisplayFragment = fragment.getClass().getName();
					ft.commit();
				}
			}
			mDrawer_layout.closeDrawer(mMenu_layout_right);

		}
	}
	@Override
	public boolean supportHelp() {
		// With no extra the default is 1000, so help is hidden. Indices 0, 1 and 2 use
		// showHomeFragment numbering, so 押题榜 opened from left position 4 (index 2) also shows
		// help.
		int index_frag = getIntent().getIntExtra("index", 1000);
		boolean showhelp;
		
		// 只有学霸榜、错题榜、押题榜显示帮助
		if( index_frag !=  0 && index_frag != 1 && index_frag !=2 ){
			showhelp = false;
			Log.e("mylog" ,"先显false示着吧" );
		} else {
			showhelp = true;
		}
		 
		return showhelp ;
	}
	@Override
	public String getHelpMessageTip() {
		// Each check compares the stored class name, and the first five checks cannot match the
		// same name twice. Any other page, such as 真题练习, returns null.
		String message = null;
		try{
			LoggerUtils.logInfo("当前页面是:"+currentDisplayFragment);
			if (YaTiBang_Fargment.class.getName().equalsIgnoreCase(currentDisplayFragment)) {
				message  = getString(R.string.help_messsage_yatibang);
			}
			if (DaRen_Fragment.class.getName().equalsIgnoreCase(currentDisplayFragment)) {
				message  = getString(R.string.help_messsage_darenbang);		
			}
			if (XueBa_Fragment.class.getName().equalsIgnoreCase(currentDisplayFragment)) {
				message  = getString(R.string.help_messsage_xuebabang);		
			}
			if (GongXianBang_Fargment.class.getName().equalsIgnoreCase(currentDisplayFragment)) {
				message  = getString(R.string.help_messsage_gongxianbang);		
			}
			if (CuoTiBang_Fargment.class.getName().equalsIgnoreCase(currentDisplayFragment)) {
				message  = getString(R.string.help_messsage_cuotibang);		
			}
		}
		catch(Exception e ){
			e.printStackTrace();
		}
		return message;
	}

}
