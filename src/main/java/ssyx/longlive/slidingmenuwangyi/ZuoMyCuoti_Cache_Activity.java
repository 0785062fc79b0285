/*
 * Pages through the topics held in MyCuoTICache with a ViewPager, building one
 * ZuoTi_Cache_Fragment per cached entry and opening at the index carried in the SelectTopicModel
 * extra. onCreate sets NUM_ITEMS from the cache size before it attaches the adapter, because
 * getCount reads that field. The three subtitle methods take a page index, look up the topic at
 * that index in the same cache, and build its labels, querying the local database for the source
 * paper and the question type. Header buttons move the pager one page back or forward within
 * bounds, close the screen, or open a share dialog.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.List;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_juan_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_topic_dao;
import ssyx.longlive.slidingmenuwangyi.dao.TableBase;
import ssyx.longlive.slidingmenuwangyi.entity.JuanCache;
import ssyx.longlive.slidingmenuwangyi.entity.MyCuoTICache;
import ssyx.longlive.slidingmenuwangyi.entity.MyCuoTiTopicModel;
import ssyx.longlive.slidingmenuwangyi.entity.SelectTopicModel;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_juan;
import ssyx.longlive.slidingmenuwangyi.fragment.ZuoTi_Cache_Fragment;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

@SuppressLint("NewApi")
public class ZuoMyCuoti_Cache_Activity extends BaseZuoTi_Cache_Activity
		implements View.OnClickListener, SubTitleBuilder {
	/**
	 * Page count returned by the adapter; it is fixed at the cache size when the screen is
	 * created.
	 */
	int NUM_ITEMS;
	ViewPager mPager;
	int page = 0;
	CacheTopicAdapter mAdapter;
	SelectTopicModel st_info;
	/**
	 * Name of the intent string extra that displayTitle shows as the header text.
	 */
	public static String BUNDLE_KEY_ZUOTI_TITLE = "zuoti_title";
	private LinearLayout ll_share;
	private String juan_name;
	
	public static String BUNDLE_KEY_LOAD_TOPIC_FROM_CACHE="key_load_topic_in_cache";
	public static String BUNDLE_KEY_SUB_TITLE1 = "key_subtitle1";
	public static String BUNDLE_KEY_SUB_TITLE3 = "key_subtitle3";
	public static String BUNDLE_KEY_SINGLE_MODE="key_single_mode";
	public static String BUNDLE_KEY_FROM_EXE_REPORT="bundle_key_from_exe_report";
	public static String BUNDLE_KEY_TID = "tid";
	@Override
	public String subTitle1ByIndex(int index) {
		// Throws if index is outside the cache, and nothing here catches that, so callers must
		// pass a valid page index.
		MyCuoTiTopicModel topic = MyCuoTICache
				.getCacheDatas().get(index);
		String tid = topic.getTid();
		JuanCache.getTopicInCache(tid);
		Tab_app_juan_dao juandao= new Tab_app_juan_dao();
		juandao.openDefaultDatabase();
		// Joins each topic row to its paper row through juan_id and keeps only the topic with this
		// tid, so the query returns the paper that the topic belongs to.
		String getjuanByTidSql = "SELECT [app_juan].* FROM [app_juan]  INNER JOIN [app_topic] ON [app_topic].[juan_id] = [app_juan].[juan_id] WHERE [app_topic].[tid] = "
				+ tid;// 根据题号返回试卷信息
		@SuppressWarnings("unchecked")
		List<Tab_app_juan> juans=(List<Tab_app_juan>)juandao.rawQuery(getjuanByTidSql, null);
		String juandisplay="";
		// If no paper matches, the label keeps an empty source after the prefix; if several match,
		// the first row wins.
		if(juans!=null&&juans.size()>0){
			Tab_app_juan juan=juans.get(0);
			// Year_month and paper name are joined by two spaces.
			juandisplay=juan.getYear_month()+"  "+juan.getJuan_name();
		}
		// The DAO is released only after the rows are read, and before the method returns.
		juandao.Release();
		return "来源："+juandisplay;
	}
	/**
	 * Opens the topic table in the PublicFinals.DB_SIXTY database and reads the qtype_desc column
	 * of the row whose tid matches.
	 */
	private String getQtype(String tid){
		TableBase tb=new Tab_app_topic_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String qtype = tb.queryStringByWhere("tid="+tid, "qtype_desc");
		tb.Release();
		return qtype;
		
	}
	@Override
	public String subTitle2ByIndex(int index) {
		return "cuoti";
	}

	@Override
	public String subTitle3ByIndex(int index) {
		// Stays null if the lookup or the cache access throws, so the caller receives null rather
		// than an exception.
		String title = null;
		try {
			String qtype = getQtype(MyCuoTICache.getCacheDatas()
					.get(index).getTid());
			// Produces the question type, three spaces, then the time the entry was marked.
			title = qtype + "   "
					+ MyCuoTICache.getCacheDatas()
							.get(index).getMarktime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.fragment_pager);
			// The SelectTopicModel travels inside a nested bundle stored under the key "bundle"; a
			// missing bundle or model throws, and the catch below then skips the rest of the
			// setup.
			st_info = (SelectTopicModel) getIntent()
					.getBundleExtra("bundle").get("st_info");
			// The model's size and the pager count are both overwritten with the current cache
			// size, so they match the list the fragments read from.
			st_info.select_ada_size = MyCuoTICache.getCacheDatas().size();
			page = st_info.select_ada_index;
			NUM_ITEMS = MyCuoTICache.getCacheDatas().size();
			mAdapter = new CacheTopicAdapter(
					getFragmentManager(), st_info);
			mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(mAdapter);
			// Opens on the entry the caller selected instead of on page 0.
			mPager.setCurrentItem(st_info.select_ada_index);
			findViewById(R.id.title_back_btn).setOnClickListener(this);
			ll_share=(LinearLayout)findViewById(R.id.ll_share);
			ll_share.setVisibility(View.VISIBLE);
			ll_share.setOnClickListener(this);
			findViewById(R.id.show_help_btn).setVisibility(View.GONE);
			findViewById(R.id.goto_first).setOnClickListener(this);
			findViewById(R.id.goto_last).setOnClickListener(this);
			// Any failure earlier in this block skips the title, because the title is set last.
			displayTitle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void displayTitle(){
		try{
			TextView titleView= (TextView) findViewById(R.id.title_name_textview);
			
			// A missing extra sets null text; any exception here is swallowed, so the header
			// simply stays unchanged.
			String titleText=getIntent().getStringExtra(BUNDLE_KEY_ZUOTI_TITLE);
			titleView.setText(titleText);
		}catch(Exception e){
			
		}
	}
	@Override
	protected void onPageOnFont(int pos) {
		
		super.onPageOnFont(pos);
	}
	public class CacheTopicAdapter extends
			FragmentStatePagerAdapter {
		SelectTopicModel st_info;
		int index = 1;

		public CacheTopicAdapter(FragmentManager fm,
				SelectTopicModel st_info) {
			super(fm);
			this.st_info = st_info;
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		@Override
		public Fragment getItem(int position) {
			// The index counter is raised only when page 1 is built and is read only by the log
			// line.
			if (position == 1) {
				index++;
			}
			Log.e("下表", position + "," + index);
			Fragment zuotiFragment = null;
			try {
				// The fragment is built from the cache entry's tid, and the position is passed
				// twice. If the lookup fails, null is returned to the pager.
				String tid=MyCuoTICache.getCacheDatas().get(position).getTid();
				zuotiFragment = ZuoTi_Cache_Fragment.newInstanceFromCache(position,
						st_info,tid,position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return zuotiFragment;
		}

		@Override
		public void destroyItem(View container, int position,
				Object object) {
		}

		@Override
		public Object instantiateItem(View container,
				int position) {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		// Both the next button and the last button advance one page, and only while a later page
		// exists. At index count-1, page+1 equals the count, so nothing moves.
		case R.id.to_next:
		case R.id.goto_last:
			
			page = mPager.getCurrentItem();
			if((page + 1)<mPager.getAdapter().getCount()){
				mPager.setCurrentItem(page+1);
			}
			
			break;
		case R.id.goto_first:
			
			// Steps back one page, clamped at 0: page 3 goes to 2, while page 0 stays at 0.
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
		default:
			break;
		}

	}
	private void showShare() {
	 	// ShareSDK is initialised before the OnekeyShare dialog is configured and shown.
	 	ShareSDK.initSDK(this);
	 	OnekeyShare oks = new OnekeyShare();
	 	//关闭sso授权
	 	oks.disableSSOWhenAuthorize();

	 	// 分享时Notification的图标和文字
	 	oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
	 	// title标题
	 	oks.setTitle(getString(R.string.share));
	 	// text是分享文本
	 	oks.setText(getString(R.string.share_message));
	 	oks.setTitleUrl(getString(R.string.down_address));
	 	// The image and the file point to the same path: PublicFinals.SD_PATH, then "/mm/", then
	 	// PublicFinals.FILE_NAME.
	 	oks.setImagePath(PublicFinals.SD_PATH+"/mm"+"/"+PublicFinals.FILE_NAME);
	 	oks.setUrl("http://openbox.mobilem.360.cn/qcms/view/t/detail?t=2&sid=2292324&from=timeline&isappinstalled=0");
	 	oks.setImageUrl(getString(R.string.image_address));
	 	oks.setFilePath(PublicFinals.SD_PATH+"/mm"+"/"+PublicFinals.FILE_NAME);
	 	// comment是我对这条分享的评论
	 	oks.setComment("分享");
	 	// site是分享此内容的网站名称
	 	oks.setSite(getString(R.string.app_name));
	 	// siteUrl是分享此内容的网站地址
	 	oks.setSiteUrl(getString(R.string.down_address));

	 	// 直接分享
	 	oks.setSilent(true);
	 	// 启动分享GUI
	 	oks.show(this);
	 }
	class UnknowExceptionViewer implements
			java.lang.Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				// Logs the throwable and does not rethrow it or pass it to any other handler.
				ex.printStackTrace();
				Log.i("error", "发现页面未知错误", ex);
			} catch (Exception e) {

			}
		}
	}
	@Override
	public boolean enableChangeSubTitle() {
		return true;
	}
	
}
