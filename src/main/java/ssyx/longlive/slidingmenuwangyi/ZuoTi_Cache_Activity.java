/*
 * Shows cached exam questions in a ViewPager sized from JuanCache and answers the subtitle
 * requests that pages make through SubTitleBuilder. onCreate reads a SelectTopicModel from the
 * intent's "bundle" extra, builds the adapter, jumps to the chosen index and then calls the page
 * listener by hand, so the first page gets the same setup as later swipes. Each selected page goes
 * through onPageOnFont, which stores a source name in juan_name. subTitle1ByIndex reads that
 * field, so it reflects the last selected page, not the index it is given. Coming to rest on the
 * last page opens an overlay popup, which a Handler closes after a timer or a cancel tap.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.List;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_charpter_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_juan_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_topic_dao;
import ssyx.longlive.slidingmenuwangyi.dao.TableBase;
import ssyx.longlive.slidingmenuwangyi.entity.JuanCache;
import ssyx.longlive.slidingmenuwangyi.entity.SelectTopicModel;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_juan;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

@SuppressLint("NewApi")
public class ZuoTi_Cache_Activity extends BaseZuoTi_Cache_Activity implements
		OnClickListener,SubTitleBuilder {
	/**
	 * Of these intent keys, this class reads only the title key and the exercise-report key.
	 */
	public static String BUNDLE_KEY_ZUOTI_TITLE="zuoti_title";
	public static String BUNDLE_KEY_LOAD_TOPIC_FROM_CACHE="key_load_topic_in_cache";
	public static String BUNDLE_KEY_SUB_TITLE1="key_subtitle1";
	public static String BUNDLE_KEY_SUB_TITLE3="key_subtitle3";
	public static String BUNDLE_KEY_SINGLE_MODE="key_single_mode";
	public static String BUNDLE_KEY_TID="tid";
	public static String BUNDLE_KEY_FROM_EXE_REPORT="bundle_key_from_exe_report";
	/**
	 * Copied from JuanCache.getCacheSize() in onCreate; the scroll listener compares positions
	 * against it to detect the last page.
	 */
	protected int NUM_ITEMS;
	private Handler hd;
	/**
	 * page holds the target index for backward navigation. num equals NUM_ITEMS while the previous
	 * scroll callback was on the last page. i is 1 while a popup is open, which blocks another
	 * one. flag counts timeout messages.
	 */
	int page = 0,num=0,i=0,flag=0;
	private LinearLayout ll_share;
	private PopupWindow mPopWin;

	/**
	 * Logs every launch from this activity, then delegates unchanged.
	 */
	@Override
	public void startActivity(Intent intent) {
		LoggerUtils.logInfo("==================>启动新界面");
		super.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.fragment_pager);
			st_info = (SelectTopicModel) getIntent().getBundleExtra("bundle")
					.get("st_info");

			// Overwrites the model's size with the cache size, so the st_info handed to the
			// adapter carries the number of cached pages rather than the caller's value.
			st_info.select_ada_size = JuanCache.getCacheSize();
			page = st_info.select_ada_index;
			NUM_ITEMS = JuanCache.getCacheSize();
			mAdapter = new CacheTopicAdapter(getFragmentManager(), st_info);
			mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(mAdapter);
			mPager.setCurrentItem(st_info.select_ada_index);
			// The listener is attached after setCurrentItem, so the initial jump fires no
			// onPageSelected; the explicit call at the end of setup makes up for it.
			mPager.setOnPageChangeListener(selectPageListener);

			// 加载titile
			findViewById(R.id.title_back_btn).setOnClickListener(this);
			ll_share = (LinearLayout) findViewById(R.id.ll_share);
			// Made visible here, but onPageOnFont hides it again during the same onCreate, so the
			// share button ends up hidden.
			ll_share.setVisibility(View.VISIBLE);
			ll_share.setOnClickListener(this);
			findViewById(R.id.goto_first).setOnClickListener(this);
			findViewById(R.id.goto_last).setOnClickListener(this);
			findViewById(R.id.title_report_btn).setOnClickListener(this);
			displayTitle();
			selectPageListener.onPageSelected(st_info.select_ada_index);

		} catch (Exception ex) {
			// Any setup failure, such as a missing "bundle" extra, is only printed; the activity
			// stays open with whatever was initialized before the exception.
			ex.printStackTrace();
		}

	}

	private void displayTitle() {
		try {
			// 写在自己的页面中
			TextView titleView = (TextView) findViewById(R.id.title_name_textview);
			String titleText = getIntent()
					.getStringExtra(BUNDLE_KEY_ZUOTI_TITLE);
			titleView.setText(titleText);
		} catch (Exception z) {
			z.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;

		// Moves forward one page while ci < total - 1. With 10 pages and ci at 9, it shows a toast
		// and does not move.
		case R.id.to_next:
		case R.id.goto_last:
			int ci = mPager.getCurrentItem();
			int total = mPager.getAdapter().getCount();
			if (ci < total - 1) {
				mPager.setCurrentItem(ci + 1);
			} else {

				Toast.makeText(getApplicationContext(), "已经是最后一道题", 2000)
						.show();

			}
			break;

		// Steps back one page and stays at 0 on the first page; the result is also kept in page.
		case R.id.goto_first:
			page = mPager.getCurrentItem();
			if (page == 0) {
				page = 0;

			} else {
				page--;

			}
			mPager.setCurrentItem(page);
			break;

		case R.id.ll_share:
			showShare();
			break;
		// Finishing after the launch removes this screen from the back stack, so returning from
		// the report does not land here.
		case R.id.title_report_btn:
			Intent open = new Intent();
			open.setClass(this, Ti_Report_Activity.class);
			startActivity(open);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Initializes ShareSDK on every call, then fills a OnekeyShare with app string resources and a
	 * local image before showing it.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 在自动授权时禁用SSO方式
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题,微信和QQ空间等使用 
		oks.setTitle(getString(R.string.share));
		// text是分享文本，所有平台都需要这个字段 
		oks.setText(getString(R.string.share_message));
		// titleUrl是标题的网络链接，QQ和QQ空间等使用 
		oks.setTitleUrl(getString(R.string.down_address));
		// The image path and the file path both point at PublicFinals.FILE_NAME inside the mm
		// folder under PublicFinals.SD_PATH.
		oks.setImagePath(PublicFinals.SD_PATH+"/mm"+"/"+PublicFinals.FILE_NAME);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://openbox.mobilem.360.cn/qcms/view/t/detail?t=2&sid=2292324&from=timeline&isappinstalled=0"); 
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间、
		// 微信的两个平台、Linked-In支持此字段  
		oks.setImageUrl(getString(R.string.image_address)); 
		// filePath是待分享应用程序的本地路劲，仅在微信等平台使用
		oks.setFilePath(PublicFinals.SD_PATH+"/mm"+"/"+PublicFinals.FILE_NAME); 
		oks.setComment("分享"); 
		oks.setSite(getString(R.string.app_name));
		//站点地址，此项仅在QQ空间使用 
		oks.setSiteUrl(getString(R.string.down_address));
		// 是否直接分享（true则直接分享） 
		oks.setSilent(true);
		oks.show(this);
	}

	OnPageChangeListener selectPageListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int pageindex) {

			ZuoTi_Cache_Activity.this.onPageOnFont(pageindex);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
				// The popup needs the previous callback to have been on the last page (num ==
				// NUM_ITEMS), the pager at rest there with zero pixel offset, and no popup open.
				// With 10 items, a callback at position 9 only sets num to 10 at the bottom; a
				// later callback at position 9 with offset 0 shows the popup.
				if(num==NUM_ITEMS&&(position==NUM_ITEMS-1)&&positionOffsetPixels==0&(i==0)){
					// The num reset is undone at the bottom because position is still last, so i
					// is what stops repeats until a dismissal sets it back to 0.
					i++;
					num=0;
					Log.e("mylog","已经是最后一道题");
					//监听本页，如果是最后一道，显示提示窗口
					LinearLayout toast_info = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_info, null);
					TextView tv_mess = (TextView) toast_info.findViewById(R.id.tv_mess);
					tv_mess.setText("已经是本卷最后一道试题了，点击“生成报告”按钮在练习记录里生成练习报告吧！");
			
					// The popup covers the whole screen and takes focus. A background drawable is
					// required for a PopupWindow to close on outside touches and the back key.
					mPopWin = new PopupWindow(toast_info, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
					mPopWin.setBackgroundDrawable(new BitmapDrawable());
					mPopWin.showAtLocation(ll_share,Gravity.TOP, 0, 0);
					mPopWin.setFocusable(true);
					mPopWin.update();
					View ll_help_cancel = toast_info.findViewById(R.id.ll_help_cancel);//取消
					// The cancel listener reads hd when it is clicked, and by then the handler
					// below has been assigned.
					ll_help_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//发送消息，关闭
							hd.sendEmptyMessage(2);
							Log.e("mylog", "来着里了吗");
						}
					});
					//3 秒后，关闭提示窗口
					
					hd = new Handler() {  
						@Override  
						public void handleMessage(Message msg) {  
							switch (msg.what) {  
							case 1:
								// The popup is dismissed only on the first timeout since the last
								// reset. i and flag then return to 0 so the popup can appear
								// again.
								flag++;
								if (flag==1&&mPopWin.isShowing()) {
									mPopWin.dismiss();
									i = 0;flag=0;
								}
								break;
							case 2:{
								Log.e("mylog", "来着里了吗ddddddddddddddddddddd");
								// Removing the pending timeout stops the timer from acting after a
								// manual close.
								removeMessages(1);
								if (mPopWin.isShowing()) {
									mPopWin.dismiss();
									i = 0;flag=0;
								}
								
							break;}
							}  
							super.handleMessage(msg);  
						}
					}; 
					hd.sendEmptyMessageDelayed(1, 3000);
							
			}
			
			// Records whether this callback was on the last page; the condition above reads it on
			// the next callback.
			if(position==NUM_ITEMS-1){
				num=NUM_ITEMS;
			}
			else{
				num=0;
			}
		}

		@Override
		public void onPageScrollStateChanged(int pos) {
			
		}
	};

	/**
	 * After the base class runs, this resets the title, hides share, shows the report button and
	 * fills juan_name for the page's tid. Without the exercise-report extra, it joins app_topic to
	 * app_juan and builds "year_month  juan_name" from the first row. With the extra, it stores
	 * the chapter name instead.
	 */
	protected void onPageOnFont(int pos) {
		super.onPageOnFont(pos);
		try{
			TextView titleView = (TextView) findViewById(R.id.title_name_textview);
			titleView.setText("真题练习");
			LinearLayout ll_share = (LinearLayout) findViewById(R.id.ll_share);
			ll_share.setVisibility(View.GONE);
			findViewById(R.id.title_report_btn).setVisibility(View.VISIBLE);
			String tid = JuanCache.geTidFromPostion(pos);
			if(!getIntent().hasExtra(BUNDLE_KEY_FROM_EXE_REPORT)){
				JuanCache.getTopicInCache(tid);
				
				Tab_app_juan_dao juandao=new Tab_app_juan_dao();
				juandao.openDefaultDatabase();
				//getjuanByTidSql
				String getjuanByTidSql="SELECT [app_juan].* FROM [app_juan]  INNER JOIN [app_topic] ON [app_topic].[juan_id] = [app_juan].[juan_id] WHERE [app_topic].[tid] = "+tid;
				List<Tab_app_juan> juans = (List<Tab_app_juan>) juandao.rawQuery(getjuanByTidSql, null);
				String juandisplay="";
				if(juans!=null&&juans.size()>0){
					Tab_app_juan  juan=juans.get(0);
					juandisplay=juan.getYear_month()+"  "+juan.getJuan_name();
				}
				// When no paper row matches, an empty string is stored, so the source subtitle
				// shows its prefix followed by nothing.
				juan_name=juandisplay;
				juandao.Release();
			}
			else{
				//getchrpternamesql
				String getchrpternamesql="SELECT [app_charpter].[charpter_name]  FROM [app_topic]   INNER JOIN [app_charpter] ON [app_topic].[charpter_id] = [app_charpter].[charpter_id] WHERE [app_topic].[tid] = "+tid;
				Tab_app_charpter_dao tcd=new Tab_app_charpter_dao();
				tcd.openDefaultDatabase();
				String chname=tcd.queryColValue(getchrpternamesql, "charpter_name");
				juan_name=chname;
				tcd.Release();
			}
		}
		catch(Exception ep){
			ep.printStackTrace();
		}
		
	}
	/**
	 * Reads qtype_desc for the tid from the database chosen by PublicFinals.DB_SIXTY, not the
	 * default one that onPageOnFont opens.
	 */
	private String getQtype(String tid){
		TableBase tb=new Tab_app_topic_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String qtype= tb.queryStringByWhere("tid="+tid, "qtype_desc");
		tb.Release();
		return qtype;
	}
	/**
	 * Written by onPageOnFont and read by subTitle1ByIndex; it is null until the first page has
	 * been selected.
	 */
	private String juan_name;

	/**
	 * The index is ignored. String concatenation turns a null juan_name into the literal text null
	 * after the prefix.
	 */
	public String subTitle1ByIndex(int index) {
		String subtitle=null;
		try{
			subtitle="来源："+juan_name;
		}
		catch(Exception ep){
			ep.printStackTrace();
		}
		return subtitle;
	}

	
	/**
	 * Resolves the tid for index, loads it into the cache and pads its question-type description
	 * with three spaces. If any step throws, the result is null.
	 */
	public String subTitle3ByIndex(int index) {
		String subtitle=null;
		try{
			String tid = JuanCache.geTidFromPostion(index);
			JuanCache.getTopicInCache(tid);
			String qtype= getQtype(tid);
			subtitle=qtype+"   ";
		}
		catch(Exception ep){
			ep.printStackTrace();
		}
		return subtitle;
	}
	@Override
	public String subTitle2ByIndex(int index) {
		return "zhenti";
	}

	class UnknowExceptionViewer implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				ex.printStackTrace();
				Log.i("error", "发现页面未知错误", ex);
			} catch (Exception e) {

			}
		}
	}

}
