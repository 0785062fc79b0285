/*
 * Pages through questions whose count and pages come from subclasses through getTopicTotal and
 * getTopicPage. onCreate installs a process-wide crash logger and reads the start page from the
 * intent. It then snapshots the total into NUM_ITEMS and attaches GroupUserTopicPagerAdapter,
 * which asks the subclass for every page it builds. onClick moves one page forward or back, held
 * at the ends, or closes the screen. All three subtitle lookups return null here.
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

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.entity.SelectTopicModel;

/**
 * 默认显示第几页(默认第0页)<br>
 */
@SuppressLint("NewApi")
public abstract class BaseUserTopicGroup_Cache_Activity extends BaseActivity
		implements View.OnClickListener, SubTitleBuilder {

	public static String BUNDLE_KEY_TID = "key_tid";
	public static String BUNDLE_KEY_PAGENO = "key_page_no";
	SelectTopicModel st_info;
	
	/**
	 * Snapshot of getTopicTotal taken once in onCreate, used only as the upper bound in onClick;
	 * with 10 topics forward paging stops at index 9.
	 */
	int NUM_ITEMS; 
	GroupUserTopicPagerAdapter mAdapter;
	ViewPager mPager;
	/**
	 * Start index from key_page_no, 0 when the extra is absent; goto_first later reuses it for the
	 * previous-page index.
	 */
	int page = 0;
	@Override
	public String subTitle1ByIndex(int index) {
		return null;
	}

	@Override
	public String subTitle2ByIndex(int index) {
		return null;
	}

	@Override
	public String subTitle3ByIndex(int index) {
		return null;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installed before super.onCreate and process-wide, so from here on an uncaught exception
		// on any thread goes to this handler, which logs it and passes it on.
		UnknowExceptionViewer ukv = new UnknowExceptionViewer();  
		Thread.setDefaultUncaughtExceptionHandler(ukv);  
		
		super.onCreate(savedInstanceState);

		// Any failure in layout or pager setup is printed and the activity stays open.
		try {
			setContentView(R.layout.fragment_fullwin_pager);
			page =  getIntent().getIntExtra(BUNDLE_KEY_PAGENO,0);
			// Subclasses must have what getTopicTotal reads ready before calling super.onCreate,
			// since it runs here and again when the pager asks the adapter for its count.
			NUM_ITEMS = getTopicTotal();
			mAdapter = new GroupUserTopicPagerAdapter(getFragmentManager());

			mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(mAdapter);
			// ViewPager clamps an out-of-range start index into 0..count-1.
			mPager.setCurrentItem(page);


			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 获得习题总数 */
	public abstract int getTopicTotal();

	/*** 题目标题 */
	public abstract String getTopTitle();

	/** 根据当前显示面板获得习题信息 */
	public abstract Object getTopicInfoOnPage(int position);

	public abstract Fragment getTopicPage(int position);

	public class GroupUserTopicPagerAdapter extends FragmentStatePagerAdapter {
		public GroupUserTopicPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Asks the subclass on every call, so it can differ from NUM_ITEMS if the total
			// changes after onCreate.
			return getTopicTotal();
		}
		/**
		 * Bumped each time position 1 is built; it only feeds the log line below.
		 */
		int index = 1;	
		@Override
		public Fragment getItem(int position) {
			if (position == 1)
				index++;

			Log.e("下表", position + "," + index);
			Fragment zuotiFragment = null;
			// FragmentStatePagerAdapter drops far-away fragments, so a position can be requested
			// again; a throwing getTopicPage yields null for it.
			try {
				zuotiFragment = getTopicPage(position);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return zuotiFragment;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		// Both ids step forward one page; at NUM_ITEMS - 1 the index stays, so with 5 items 2 goes
		// to 3 but 4 stays 4.
		case R.id.to_next:
		case R.id.goto_last:
			int currentpage = mPager.getCurrentItem();
			if(currentpage == NUM_ITEMS -1){
				currentpage = NUM_ITEMS-1;
			}
			else
			{
				currentpage++;
			}
			mPager.setCurrentItem(currentpage);
			break;
		// Steps back one page, held at 0.
		case R.id.goto_first:
			page = mPager.getCurrentItem();
			if(page == 0){
				page=0;
			}
			else
			{
				page--;
			}
			mPager.setCurrentItem(page);
			break;
		}

	}

	@Override
	public boolean enableChangeSubTitle() {
		return true;
	}
	
	
	/** The default handler when this class was loaded, on Android the one that ends the process; failures go on to it. */
	private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	/**
	 * Logs, then passes the failure on to defaultHandler.
	 */
	class UnknowExceptionViewer implements Thread.UncaughtExceptionHandler 
	{    
		@Override  
		public void uncaughtException(Thread thread, Throwable ex) 
		{    
			try 
			{    
				ex.printStackTrace();
				Log.i("error", "发现页面未知错误", ex);
			} 
			catch (Exception e) 
			{           
			}    
			// If no handler existed when the class loaded, the failure ends here after logging.
			if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
		}    
	} 
}
