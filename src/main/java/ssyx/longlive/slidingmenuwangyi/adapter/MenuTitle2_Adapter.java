/*
 * Second-level list that keeps MenuTitleAdapter's highlighting and only inflates a different row
 * layout.
 */
package ssyx.longlive.slidingmenuwangyi.adapter;

import android.content.Context;

import ssyx.longlive.slidingmenuwangyi.R;

/**
 * 二级菜单(城市)列表，选中的一行换底色和字色
 */
public class MenuTitle2_Adapter extends MenuTitleAdapter {

	public MenuTitle2_Adapter(Context context, String[] titles) {
		// This layout must contain textView1, which the parent constructor fixes as the text view.
		super(context, titles, R.layout.item_menu_title_too_adapter);
	}
}
