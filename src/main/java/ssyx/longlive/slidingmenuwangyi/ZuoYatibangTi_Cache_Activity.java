/*
 * Shows a ranked list of cached questions in a ViewPager, one fragment per entry of YatiBangCache.
 * onCreate reads a SelectTopicModel from the intent's "bundle" extra, sizes the pager from
 * YatiBangCache and opens at st_info.select_ada_index. The SubTitleBuilder methods build rank,
 * question type and source-paper text for the same positions, looking up the tid in YatiBangCache
 * each time. The back, forward, previous and share buttons are wired in onCreate and handled in
 * onClick.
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
import ssyx.longlive.slidingmenuwangyi.entity.SelectTopicModel;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_juan;
import ssyx.longlive.slidingmenuwangyi.entity.YatiBangCache;
import ssyx.longlive.slidingmenuwangyi.fragment.ZuoTi_Cache_Fragment;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

@SuppressLint("NewApi")
public class ZuoYatibangTi_Cache_Activity extends BaseZuoTi_Cache_Activity
		implements View.OnClickListener, SubTitleBuilder {
	/**
	 * Holds the page index; set from st_info on create and refreshed from the pager on each
	 * navigation click.
	 */
	int page = 0;
	public static String BUNDLE_KEY_ZUOTI_TITLE = "zuoti_title";

	public static String BUNDLE_KEY_LOAD_TOPIC_FROM_CACHE = "key_load_topic_in_cache";// 缓存中

	public static String BUNDLE_KEY_SUB_TITLE1 = "key_subtitle1";
	public static String BUNDLE_KEY_SUB_TITLE3 = "key_subtitle3";

	public static String BUNDLE_KEY_FROM_EXE_REPORT = "bundle_key_from_exe_report";// 做题报告

	public static String BUNDLE_KEY_SINGLE_MODE = "key_single_mode";// 单题演示

	public static String BUNDLE_KEY_TID = "tid";

	/**
	 * Captured once in onCreate from YatiBangCache, and getCount returns this field, so the pager
	 * keeps that count for the activity's life.
	 */
	int NUM_ITEMS;

	// 初始化数据
	SelectTopicModel st_info;

	CacheTopicAdapter mAdapter;

	ViewPager mPager;

	@Override
	public String subTitle3ByIndex(int index) {
		String title = null;
		// getQtype runs outside the try, so a bad index or a failed query here reaches the caller
		// instead of returning null.
		String qtype = getQtype(YatiBangCache.getCacheDatas().get(index)
				.getTid());
		try {
			// Rank is index + 1, so index 0 gives "第1名 "; marktime is inserted as the count in the
			// second template.
			String template = "第%s名 ";
			String template1 = "被押%s次 ";
			String marktime = YatiBangCache.getCacheDatas().get(index)
					.getMarktime();
			// Example: qtype "Q", index 2, marktime "5" give "Q    第3名     被押5次 ".
			title = qtype
					+ "    "
					+ String.format(template, (index + 1))
					+ "    "
					+ String.format(template1, marktime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}

	private String getQtype(String tid) {
		TableBase tb = new Tab_app_topic_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String qtype = tb.queryStringByWhere("tid=" + tid, "qtype_desc");
		tb.Release();
		return qtype;
	}

	@Override
	public String subTitle2ByIndex(int index) {
		// No second subtitle is supplied for any position.
		return null;
	}

	@Override
	public String subTitle1ByIndex(int index) {
		String title = null;
		try {
			String tid = YatiBangCache.getCacheDatas().get(index).getTid();
			Log.e("mylog", "tid========" + tid);
			// The returned topic is not used; only the tid drives the query below.
			JuanCache.getTopicInCache(tid);
			Tab_app_juan_dao juandao = new Tab_app_juan_dao();
			juandao.openDefaultDatabase();
			// Same join as the other subtitle: the paper is found through the topic's juan_id, the
			// first row is used, and the display stays empty when none matches.
			String getjuanByTidSql = "SELECT [app_juan].* FROM [app_juan]  INNER JOIN [app_topic] ON [app_topic].[juan_id] = [app_juan].[juan_id] WHERE [app_topic].[tid] = "
					+ tid;
			List<Tab_app_juan> juans = (List<Tab_app_juan>) juandao.rawQuery(
					getjuanByTidSql, null);
			String juandisplay = "";
			if (juans != null && juans.size() > 0) {
				Tab_app_juan juan = juans.get(0);
				juandisplay = juan.getYear_month() + "  " + juan.getJuan_name();
			}
			juandao.Release();
			title = "来源：" + juandisplay;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}

	private LinearLayout ll_share;// 分享

	private String juan_name;

	@Override
	protected void onPageOnFont(int pos) {
		super.onPageOnFont(pos);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.fragment_pager);
			// st_info must be stored under "st_info" in the "bundle" extra; if it is missing, the
			// exception is caught and the rest of the setup below is skipped.
			st_info = (SelectTopicModel) getIntent().getBundleExtra("bundle")
					.get("st_info");
			// select_ada_size is taken from JuanCache, while the page count comes from
			// YatiBangCache.
			st_info.select_ada_size = JuanCache.getCacheSize();
			page = st_info.select_ada_index;
			NUM_ITEMS = YatiBangCache.getCacheDatas().size();
			mAdapter = new CacheTopicAdapter(getFragmentManager(), st_info);

			mPager = (ViewPager) findViewById(R.id.pager);
			// The adapter is set before setCurrentItem so the starting index is checked against
			// getCount.
			mPager.setAdapter(mAdapter);
			mPager.setCurrentItem(st_info.select_ada_index);

			findViewById(R.id.title_back_btn).setOnClickListener(this);
			ll_share = (LinearLayout) findViewById(R.id.ll_share);
			ll_share.setVisibility(View.VISIBLE);
			ll_share.setOnClickListener(this);
			findViewById(R.id.goto_first).setOnClickListener(this);
			findViewById(R.id.goto_last).setOnClickListener(this);
			// The title text comes from the BUNDLE_KEY_ZUOTI_TITLE extra; any failure while
			// showing it is ignored.
			displayTitle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void displayTitle() {
		try {
			TextView titleView = (TextView) findViewById(R.id.title_name_textview);
			String titleText = getIntent().getStringExtra(BUNDLE_KEY_ZUOTI_TITLE);
			titleView.setText(titleText);
		}catch (Exception e) {
			
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.to_next:
		case R.id.goto_last:
			// Reads the pager's current item rather than page, because swipes change the pager
			// without updating page.
			page = mPager.getCurrentItem();
			// Advances only if another page exists; on page 4 of 5 pages (index 4) nothing
			// happens.
			if ((page + 1) < mPager.getAdapter().getCount())
				mPager.setCurrentItem(page + 1);
			break;
		case R.id.goto_first:
			// Steps back one page, staying at 0 on the first page, rather than jumping to the
			// first page.
			page = mPager.getCurrentItem();
			if (page == 0) {
				page = 0;
			} else {
				page -= 1;
			}

			mPager.setCurrentItem(page);
			break;
		case R.id.ll_share:
			showShare();
			break;
		}
	}

	private void showShare() {
		// The share SDK is initialised on every share tap, before the dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// text是分享文本
		oks.setText(getString(R.string.share_message));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(getString(R.string.down_address));
		// imagePath是图片的本地路径
		String imagePath = PublicFinals.SD_PATH + "/"
				+ "mm" + "/"
				+ PublicFinals.FILE_NAME;

		oks.setImagePath(imagePath);
		// url是分享的网络链接
		oks.setUrl("http://openbox.mobilem.360.cn/qcms/view/t/detail?t=2&sid=2292324&from=timeline&isappinstalled=0");
		// imageUrl是图片的网络路径
		oks.setImageUrl(getString(R.string.image_address));
		// The same SD-card path is given as both the image and the file to share.
		String filePath = PublicFinals.SD_PATH + "/"
				+ "mm" + "/"
				+ PublicFinals.FILE_NAME;
		oks.setFilePath(filePath);
		// comment是对这条分享的评论
		oks.setComment("分享");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(getString(R.string.down_address));

		oks.setSilent(true);
		// 启动分享GUI
		oks.show(ZuoYatibangTi_Cache_Activity.this);
	}

	/**
	 * Builds each page's fragment from the tid at that position in YatiBangCache, with st_info
	 * passed from the activity.
	 */
	public class CacheTopicAdapter extends FragmentStatePagerAdapter {

		SelectTopicModel st_info;

		public CacheTopicAdapter(FragmentManager fm, SelectTopicModel st_info) {
			super(fm);
			this.st_info = st_info;
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		int index = 1;

		@Override
		public Fragment getItem(int position) {
			// index counts requests for position 1 and is only written to the log.
			if (position == 1)
				index++;
			Log.e("下表", position + "," + index);
			Fragment zuotiFragment = null;
			try {
				String tid = YatiBangCache.getCacheDatas().get(position)
						.getTid();
				// The position is passed as both index arguments; if the lookup fails, null is
				// returned to the pager.
				zuotiFragment = ZuoTi_Cache_Fragment.newInstanceFromCache(
						position, st_info, tid, position);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return zuotiFragment;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			return null;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void startUpdate(View container) {

		}
	}

	@Override
	public boolean enableChangeSubTitle() {
		return true;
	}

	/**
	 * Logs any uncaught throwable with its stack trace and swallows errors raised while logging.
	 */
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
