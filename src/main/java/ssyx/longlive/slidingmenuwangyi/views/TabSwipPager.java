/*
 * Builds the UI inside a caller-given LinearLayout, which is turned vertical. An optional row of
 * equal-width tab TextViews sits above a ViewPager that takes the remaining height, backed by a
 * FragmentPagerAdapter over the given list. Tabs and pages stay in step both ways: clicking a tab
 * sets the current page, and a page-selected listener repaints the tab backgrounds. Each call to
 * setFragmentList appends new views to the parent.
 */
package ssyx.longlive.slidingmenuwangyi.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.R;

/**
 * 在给定的LinearLayout中放一排标签和一个可左右滑动的ViewPager，标签与页面一一对应
 */
public class TabSwipPager {
	private Context context;
	private FragmentManager fm;
	private LinearLayout parent;
	private TextView[] tabs;
	private ViewPager viewPager;

	public TabSwipPager(Context context, FragmentManager fm, LinearLayout parent) {
		this.context = context;
		this.fm = fm;
		this.parent = parent;
	}

	/**
	 * @param tags 每页的标签文字，为null时不显示标签
	 * @return 页面为空或标签数与页面数不同时返回false
	 */
	public boolean setFragmentList(final ArrayList<Fragment> fragments, String[] tags) {
		// All checks run before any view is touched, so a false return leaves the parent
		// unchanged.
		if (fragments == null || fragments.isEmpty()
				|| (tags != null && tags.length != fragments.size())) {
			return false;
		}
		parent.setOrientation(LinearLayout.VERTICAL);
		viewPager = new ViewPager(context);
		// A generated id makes the ViewPager's id unique; FragmentPagerAdapter uses the container
		// id in the tags it gives its fragments.
		viewPager.setId(View.generateViewId());
		if (tags != null) {
			LinearLayout strip = new LinearLayout(context);
			strip.setOrientation(LinearLayout.HORIZONTAL);
			tabs = new TextView[tags.length];
			for (int i = 0; i < tags.length; i++) {
				// Copied into a final local so each listener keeps its own page index, since the
				// loop variable cannot be captured.
				final int page = i;
				tabs[i] = new TextView(context);
				tabs[i].setText(tags[i]);
				tabs[i].setGravity(Gravity.CENTER);
				tabs[i].setTextSize(16);
				tabs[i].setPadding(0, 20, 0, 20);
				tabs[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(page);
					}
				});
				// Width 0 with weight 1 splits the row evenly, so three tags each get a third of
				// the width.
				strip.addView(tabs[i], new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			parent.addView(strip, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The first tab is marked here because the pager starts on page 0 and no page-selected
			// event fires for it.
			markTab(0);
			viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					markTab(position);
				}
			});
		}
		// Height 0 with weight 1 lets the pager fill whatever height the tab row leaves.
		parent.addView(viewPager, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		viewPager.setAdapter(new FragmentPagerAdapter(fm) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		return true;
	}

	/**
	 * Called only from inside the tags != null branch, which is where tabs is created.
	 */
	private void markTab(int selected) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setBackgroundResource(i == selected ? R.drawable.bg_view_pager_scroll_selected
					: R.drawable.bg_view_pager_scroll_unselect);
		}
	}
}
