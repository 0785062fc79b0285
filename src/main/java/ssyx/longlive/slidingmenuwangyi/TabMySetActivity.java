/*
 * Hosts a two-tab pager of fragments for the user's contributed questions, labelled passed and not
 * passed. On create, and again when MyGongXianActivity returns, an AsyncTask clears the local
 * topic table and re-downloads it through DownCategoryJob behind a loading dialog. The first run
 * builds the tabs afterwards, while later runs call reload on each existing fragment by
 * reflection. It also installs a process-wide uncaught-exception handler that prints the trace and
 * then defers to the prior default.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.commons.beanutils.MethodUtils;

import ssyx.longlive.slidingmenuwangyi.fragment.TabMySet_1_Fragment;
import ssyx.longlive.slidingmenuwangyi.fragment.TabMySet_2_Fragment;
import ssyx.longlive.slidingmenuwangyi.service.DownCategoryJob;
import ssyx.longlive.slidingmenuwangyi.util.Utils;
import ssyx.longlive.slidingmenuwangyi.views.TabSwipPager;

public class TabMySetActivity extends FragmentActivity implements View.OnClickListener {
	private LinearLayout llTabSwipPager;
	private TabSwipPager tabSwipPager;
	private String[] tags;
	private ArrayList<Fragment> fragmentsList;
	private LinearLayout btn_gong_xian;
	/**
	 * Request code for the contribute screen; onActivityResult refreshes on it whatever the result
	 * code.
	 */
	public static int REQ_CODE_EDIT_TOPIC=1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the default handler for every thread in the process, not just for this
		// activity.
		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
		setContentView(R.layout.activity_my_set);
		init();
	}
	
	/** The default handler when this class was loaded, on Android the one that ends the process; failures go on to it. */
	private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		// 在这个函数里面进行异常捕获后的操作
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
		}
	};
	
	/**
	 * The sync runs before initView, so the fragments are created only after the local table holds
	 * fresh data. Failures are printed and the view is built anyway.
	 */
	private void init(){
		AsyncTask<Void, Void, Boolean> synctask = new AsyncTask<Void, Void, Boolean>() {
			Dialog pd = null;
			@Override
			protected void onPreExecute() {
				pd = Utils.createLoadingDialog(TabMySetActivity.this, "加载中...");
				pd.show();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isok = false;
				
				try{
						DownCategoryJob dj = new DownCategoryJob(getApplicationContext());
						dj.clearAllMyTopic();//清楚旧数据
						dj.myQuestion_doPost(1);//同步最新数据到本地数据表.
						
				}catch(Exception e){
					e.printStackTrace();
				}
				
				return isok;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				// Dismiss errors are ignored so that initView always runs.
				try{
					pd.dismiss();
				}catch(Exception e){
					
				}
				initView();
			}
		};
		synctask.execute();		
	}
	
	
	/**
	 * Same clear-and-download as init, but afterwards it refreshes the fragments already in the
	 * pager instead of building new ones. It therefore expects init to have finished and
	 * fragmentsList to be set.
	 */
	public void refreshList(){
		AsyncTask<Void, Void, Boolean> synctask = new AsyncTask<Void, Void, Boolean>() {
			Dialog pd = null;
			@Override
			protected void onPreExecute() {
				pd = Utils.createLoadingDialog(TabMySetActivity.this, "加载中...");
				pd.show();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isok = false;
				
				try{
						DownCategoryJob dj = new DownCategoryJob(getApplicationContext());
						dj.clearAllMyTopic();//清楚旧数据
						dj.myQuestion_doPost(1);//同步最新数据到本地数据表.
						
				}catch(Exception e){
					e.printStackTrace();
				}
				
				return isok;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				try{
					pd.dismiss();
					reloadData();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		synctask.execute();		
	}
	
	@Override
	protected void onActivityResult(int reqcode, int respcode, Intent data){
		if(TabMySetActivity.REQ_CODE_EDIT_TOPIC==reqcode){
			refreshList();
		}
	}
	
	
    @SuppressLint("NewApi")
	public void reloadData(){
    	try{
	    	for(Fragment fragment : fragmentsList){
	    		MethodUtils.invokeMethod(fragment, "reload", null);
	    	}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
    }
	
	/**
	 * initTabFragment must run first so fragmentsList and tags exist for TabSwipPager; if
	 * setFragmentList rejects them, the activity closes.
	 */
	private void initView(){
		initTabFragment();
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		TextView title_name_textview = (TextView) findViewById(R.id.title_name_textview);
		title_name_textview.setText("我贡献的题");
		
		llTabSwipPager = (LinearLayout) findViewById(R.id.llTabSwipPager);
		btn_gong_xian = (LinearLayout) findViewById(R.id.btn_gong_xian);
		btn_gong_xian.setOnClickListener(this);
				
		tabSwipPager = new TabSwipPager(getApplicationContext(),
				getSupportFragmentManager(), llTabSwipPager);
		if (!tabSwipPager.setFragmentList(fragmentsList, tags)) {
			System.out.println("初始化失败");
			this.finish();
		}
	}
	
	private void initTabFragment() {
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new TabMySet_1_Fragment());
		fragmentsList.add(new TabMySet_2_Fragment());
		// tags label the tabs in the same order as fragmentsList.
		tags = new String[] { "已通过", "未通过" };
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.btn_gong_xian:
			Intent intent = new Intent(this, MyGongXianActivity.class);
			// Started for a result, so its return triggers refreshList through onActivityResult.
			this.startActivityForResult(intent, REQ_CODE_EDIT_TOPIC);
			break;
		default:
			break;
		}
	}
}
