/*
 * Shows a one-tab pager holding TabYaTi_1_Fragment, but only after UserRoleService grants
 * FUNCTION_WOYATI. When the check fails nothing is laid out, and the activity stays open with no
 * content view. On success it installs a process-wide uncaught-exception handler that prints the
 * trace and then defers to the prior default. It then builds the fragment list and hands it to
 * TabSwipPager.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.fragment.TabYaTi_1_Fragment;
import ssyx.longlive.slidingmenuwangyi.service.UserRoleService;
import ssyx.longlive.slidingmenuwangyi.views.TabSwipPager;

public class TabYaTiActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout llTabSwipPager;
	private TabSwipPager tabSwipPager;
	private String[] tags;
	private ArrayList<Fragment> fragmentsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UserRoleService us = UserRoleService.create(this);
		// The result alone decides whether the handler, layout and views are set up at all.
		boolean checked = us.checkAuthorityForAction("", UserRoleService.FUNCTION_WOYATI);
		if(checked){
			Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
			setContentView(R.layout.activity_my_yati);
			initView();
		}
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
	 * Runs only after setContentView, since it looks up views from activity_my_yati; a rejected
	 * fragment list closes the activity.
	 */
	private void initView() {
		initData();
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		TextView title_name_textview = (TextView) findViewById(R.id.title_name_textview);
		title_name_textview.setText("我押的题");

		llTabSwipPager = (LinearLayout) findViewById(R.id.llTabSwipPager);
		tabSwipPager = new TabSwipPager(getApplicationContext(),
				getSupportFragmentManager(), llTabSwipPager);
		if (!tabSwipPager.setFragmentList(fragmentsList, tags)) {
			System.out.println("初始化失败");
			this.finish();
		}
	}

	/**
	 * Only logs the total; nothing here stores or shows it.
	 */
	public void updateMyZhentiTotal(long total){
		Log.i("info", "更新历年真题总数:" + total);
	}
	public void updateTaGongxianTotal(long total){
		Log.i("info", "更新他贡献题总数:" + total);
	}
	// 初始化 数据
	private void initData() {
		// A single fragment; initView needs this list to exist before TabSwipPager is set up.
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new TabYaTi_1_Fragment());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		default:
			break;
		}

	}
}
