/*
 * Shows cached questions one per page. onCreate takes a SelectTopicModel from the intent and sizes
 * both the model and the pager from JuanCache. It opens at the model's select_ada_index.
 * CacheTopicAdapter maps each position to a tid through JuanCache and builds a
 * ZuoTi_Cache_Fragment from it with the shared model. Page changes reach onPageOnFont, a hook for
 * subclasses. Title-bar views page back and forward, open the report screen, share through
 * ShareSDK, or close.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.entity.JuanCache;
import ssyx.longlive.slidingmenuwangyi.entity.SelectTopicModel;
import ssyx.longlive.slidingmenuwangyi.fragment.ZuoTi_Cache_Fragment;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

/**
 * 使用 FragmentStatePagerAdapter 显示缓存中的习题
 */
@SuppressLint("NewApi")
public class BaseZuoTi_Cache_Activity extends BaseActivity implements View.OnClickListener, SubTitleBuilder {
	/**
	 * Intent extra holding the text displayTitle puts in the title bar.
	 */
	public static String BUNDLE_KEY_ZUOTI_TITLE = "zuoti_title";
	public static String BUNDLE_KEY_LOAD_TOPIC_FROM_CACHE = "key_load_topic_in_cache";
	public static String BUNDLE_KEY_SUB_TITLE1 = "key_subtitle1";
	public static String BUNDLE_KEY_SUB_TITLE3 = "key_subtitle3";
	public static String BUNDLE_KEY_SINGLE_MODE = "key_single_mode";
	public static String BUNDLE_KEY_TID = "tid";

	/**
	 * Set once from JuanCache.getCacheSize and returned by getCount, so the page count stays at
	 * what the cache held when the screen opened.
	 */
	protected int NUM_ITEMS; // 总习题数

	/**
	 * Scratch for the previous-page index in goto_first.
	 */
	int page = 0;
	int num = 0;
	int i = 0;
	int flag = 0;

	CacheTopicAdapter mAdapter;
	ViewPager mPager;
	SelectTopicModel st_info;

	@Override
	public String subTitle1ByIndex(int index) {
		// Every index gets the same subtitle, the key_subtitle1 extra, or null when it is absent;
		// subTitle3ByIndex does the same with key_subtitle3.
		String title = null;
		
		try {
			if (getIntent().hasExtra(BUNDLE_KEY_SUB_TITLE1))
				title = getIntent().getStringExtra(BUNDLE_KEY_SUB_TITLE1);
		} catch (Exception e) {
		}
		return title;
	}

	@Override
	public String subTitle2ByIndex(int index) {
		return null;
	}
	private Handler hd;
	@Override
	public String subTitle3ByIndex(int index) {
		String title = null;
		try {
			if (getIntent().hasExtra(BUNDLE_KEY_SUB_TITLE3))
				title = getIntent().getStringExtra(BUNDLE_KEY_SUB_TITLE3);
		} catch (Exception e) {
		}
		return title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.fragment_pager);

			// The caller must put the model under "st_info" inside a Bundle extra named "bundle";
			// if either is missing this throws, the catch prints it and the rest of the setup is
			// skipped.
			st_info = (SelectTopicModel) this.getIntent().getBundleExtra("bundle").get("st_info");

			// Written into the shared model, which the adapter hands to every fragment it creates.
			st_info.select_ada_size = JuanCache.getCacheSize();

			page = st_info.select_ada_index;
			NUM_ITEMS = JuanCache.getCacheSize();
			mAdapter = new CacheTopicAdapter(getFragmentManager(), st_info);

			mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(mAdapter);
			// ViewPager clamps an index outside 0..count-1.
			mPager.setCurrentItem(st_info.select_ada_index);
			mPager.setOnPageChangeListener(selectPageListener);

			findViewById(R.id.title_back_btn).setOnClickListener(this);
			
			ll_share = (LinearLayout) findViewById(R.id.ll_share);
			ll_share.setVisibility(View.VISIBLE);
			ll_share.setOnClickListener(this);
			
			findViewById(R.id.goto_first).setOnClickListener(this);
			findViewById(R.id.goto_last).setOnClickListener(this);
			findViewById(R.id.title_report_btn).setOnClickListener(this);
			displayTitle();
			// Called by hand because the setCurrentItem above ran before the listener was
			// attached, so no selection event reached it.
			selectPageListener.onPageSelected(st_info.select_ada_index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	ViewPager.OnPageChangeListener selectPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pageindex) {
			onPageOnFont(pageindex);
		}
	};

	/**
	 * Subclasses override this to react to the shown page; here it only logs the index.
	 */
	protected void onPageOnFont(int pos) {
		LoggerUtils.logInfo("===============>显示第(" + pos + ")页");
	}

	private void displayTitle() {
		try {
			TextView titleView = (TextView) findViewById(R.id.title_name_textview);

			// When the extra is absent the title view is given null and shows empty text.
			String titleText = this.getIntent().getStringExtra(
					BUNDLE_KEY_ZUOTI_TITLE);
			titleView.setText(titleText);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class CacheTopicAdapter extends FragmentStatePagerAdapter {
		@SuppressLint("NewApi")
		SelectTopicModel st_info ;
		public CacheTopicAdapter(FragmentManager fm, SelectTopicModel stop) {
			super(fm);
			st_info = stop;
		}

		@TargetApi(11)
		@Override
		public int getCount() {
			return NUM_ITEMS;
		}
		int index = 1;
		@SuppressLint("NewApi")
		@Override
		public Fragment getItem(int position) {

			// Bumped each time position 1 is built; it only feeds the log line.
			if (position == 1)
				index++;
	
			Log.e("下表", position + "," + index);
			Fragment zuotiFragment = null;
			try {
				// The position picks the cached tid and is passed twice to the factory; if either
				// call throws, null is returned for that page.
				String tid = JuanCache.geTidFromPostion(position);
				zuotiFragment = ZuoTi_Cache_Fragment.newInstanceFromCache(position, st_info,tid,
						position);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return zuotiFragment;
		}

		@Override
		public void startUpdate(View container) {
		}
		 
		@Override
		public Object instantiateItem(View container, int position) {
			return null;
		}
		 
		@Override
		public void destroyItem(View container, int position, Object object) {
		}
		 
		@Override
		public void finishUpdate(View container) {
		}
	}

	private LinearLayout ll_share;
	private PopupWindow mPopWin;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.to_next:
		case R.id.goto_last:
			int ci = mPager.getCurrentItem();
			// Uses the adapter's live count; with 8 pages, index 3 moves to 4 and index 7 shows
			// the last-question toast instead.
			int total = mPager.getAdapter().getCount();
			Log.e("mylog", "ci===========" + ci);
			Log.e("mylog", "total===========" + total);
			if (ci < total - 1) {
				mPager.setCurrentItem(ci + 1);
			} else {
				Toast.makeText(getApplicationContext(), "已经是最后一道题",
						2000).show();
			}
			break;
		case R.id.goto_first:
			// Steps back one page, held at 0.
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
		case R.id.title_report_btn:
			Intent open = new Intent();
			open.setClass(this, Ti_Report_Activity.class);
			startActivity(open);
			// The current screen is finished after opening the report, so going back from the
			// report does not return here.
			finish();
			break;
		}

	}

	private void showShare() {
		// The SDK is initialized on every share tap before the dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		oks.setText(getString(R.string.share_message));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(getString(R.string.down_address));
		// imagePath是图片的本地路径
		oks.setImagePath(PublicFinals.SD_PATH + "/mm" + "/" + PublicFinals.FILE_NAME);
		oks.setUrl("http://openbox.mobilem.360.cn/qcms/view/t/detail?t=2&sid=2292324&from=timeline&isappinstalled=0");
		// imageUrl是图片的网络路径
		oks.setImageUrl(getString(R.string.image_address));
		// filePath是本地文件路径
		oks.setFilePath(PublicFinals.SD_PATH + "/mm" + "/" + PublicFinals.FILE_NAME);
		// comment是对这条分享的评论
		oks.setComment("分享");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(getString(R.string.down_address));
		// 是否直接分享（true则直接分享）
		oks.setSilent(true);
		// 启动分享
		oks.show(this);

	}

	@Override
	public boolean enableChangeSubTitle() {
		return true;
	}

}
