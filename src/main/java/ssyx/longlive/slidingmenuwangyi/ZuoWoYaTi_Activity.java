/*
 * Pages through question fragments made by ZuoTi_Cache_Fragment, with the page count taken from
 * st_info.select_ada_size. onCreate first installs a process-wide uncaught-exception handler, then
 * reads the SelectTopicModel from the "bundle" extra, attaches the adapter, jumps to the selected
 * index and wires the navigation buttons. Every page gets the same source subtitle, built from the
 * tid intent extra through lookups in the topic, category and paper tables.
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
import android.view.View.OnClickListener;
import android.widget.TextView;

import org.apache.commons.lang.StringUtils;

import ssyx.longlive.slidingmenuwangyi.core.BaseActivity;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_category_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_juan_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_topic_dao;
import ssyx.longlive.slidingmenuwangyi.entity.SelectTopicModel;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_topic;
import ssyx.longlive.slidingmenuwangyi.fragment.ZuoTi_Cache_Fragment;

@SuppressLint("NewApi")
public class ZuoWoYaTi_Activity extends BaseActivity implements
		OnClickListener,SubTitleBuilder {
	public static String BUNDLE_KEY_ZUOTI_TITLE="zuoti_title";
	public static String BUNDLE_KEY_TID="tid";
	/**
	 * Set in onCreate before setAdapter, because MyAdapter.getCount returns it and the pager asks
	 * for the count as soon as the adapter is attached.
	 */
	int NUM_ITEMS ;

	MyAdapter mAdapter;
	ViewPager mPager;
	SelectTopicModel st_info;
	int page=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installed before super.onCreate so that failures there are also logged. It replaces the
		// default handler for every thread in the process.
		UnknowExceptionViewer ukv = new UnknowExceptionViewer();
		Thread.setDefaultUncaughtExceptionHandler(ukv);
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.fragment_pager);
			st_info = (SelectTopicModel) getIntent().getBundleExtra("bundle")
					.get("st_info");

			NUM_ITEMS=st_info.select_ada_size;
			mAdapter = new MyAdapter(getFragmentManager(), st_info);
			mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(mAdapter);
			mPager.setCurrentItem(st_info.select_ada_index);

			// 加载titile
			findViewById(R.id.title_back_btn).setOnClickListener(this);
			findViewById(R.id.goto_first).setOnClickListener(this);
			findViewById(R.id.goto_last).setOnClickListener(this);
			displayTitle();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void displayTitle(){
		try {
			// 写在自己的页面中
			TextView titleView = (TextView) findViewById(R.id.title_name_textview);
			String titleText=getIntent().getStringExtra(BUNDLE_KEY_ZUOTI_TITLE);
			titleView.setText(titleText);
		} catch (Exception z) {
		}
	
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;

		// Forward navigation stops at NUM_ITEMS - 1. With 5 items on page 4, page stays 4 and the
		// pager is set to the page it already shows.
		case  R.id.to_next:
		case R.id.goto_last:
			page = mPager.getCurrentItem();
			if (page==NUM_ITEMS-1) {		
				page=NUM_ITEMS-1;
			

			} else {
				page++;

			}
			mPager.setCurrentItem(page);
			break;

		// Backward navigation stops at 0 in the same way.
		case R.id.goto_first:
			page = mPager.getCurrentItem();
			if (page== 0) {
				page=0;

			} else {
					page--;

			}
			mPager.setCurrentItem(page);

			break;
		
		
		default:
			break;
		}

	}

	@Override
	public String subTitle1ByIndex(int index) {
		String subtitle = null;
		try {
			String tid=this.getIntent().getStringExtra(BUNDLE_KEY_TID);
			if(StringUtils.isEmpty(tid)){
				subtitle=null;
			}
			else{
			Tab_app_topic_dao topicdao = new Tab_app_topic_dao();
			topicdao.openDefaultDatabase();
			Tab_app_topic topic=topicdao.getTopicByTid(tid);
			topicdao.Release();
			//catname
			Tab_app_category_dao catdao = new Tab_app_category_dao();
			catdao.openDefaultDatabase();
			catdao.queryStringByWhere("cat_id="+topic.getCat_id(), "cat_name");
			catdao.Release();
			//juan
			Tab_app_juan_dao  juandao=new Tab_app_juan_dao();
			juandao.openDefaultDatabase();
			//juan_name
			String juanname=juandao.queryStringByWhere("juan_id="+topic.getJuan_id(), "juan_name");
			//year_month
			String juanyearmonth=juandao.queryStringByWhere("juan_id="+topic.getJuan_id(), "year_month");
			juandao.Release();	
			
			subtitle ="来源："+juanyearmonth+" "+juanname;
			}
		}
		catch (Exception ep) {
			ep.printStackTrace();
		}
		return subtitle;
	}
	public String subTitle2ByIndex(int index) {
		return null;
	}

	
	public String subTitle3ByIndex(int index) {
		return null;
	}

	/**
	 * Always true.
	 */
	public boolean enableChangeSubTitle() {
		return true;
	}

	/**
	 * Builds a new ZuoTi_Cache_Fragment for every position in getItem; the page count is read live
	 * from the activity's NUM_ITEMS.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {
		int index=1;
		SelectTopicModel st_info;

		public MyAdapter(FragmentManager fm, SelectTopicModel info) {
			super(fm);
			st_info = info;
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}
		
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			
		}

		@Override
		public void finishUpdate(View arg0) {
		
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		
		}

		@Override
		public Fragment getItem(int position) {
			// index counts how many times position 1 is built and is only used in the log line.
			if(position==1){
				index++;
			}
			Log.e("下表", position + "," + index);
			return ZuoTi_Cache_Fragment.newInstance(position, st_info,false);
		}
	}

	/** The default handler when this class was loaded, on Android the one that ends the process; failures go on to it. */
	private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	class UnknowExceptionViewer implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				ex.printStackTrace();
				Log.i("error", "发现页面未知错误", ex);
			} catch (Exception e) {

			}
			// When no default handler existed at class load, the exception is only logged.
			if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
		}
	}

	
}
