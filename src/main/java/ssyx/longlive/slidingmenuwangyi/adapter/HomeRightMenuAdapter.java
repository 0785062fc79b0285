/*
 * Right-hand home menu: the base text-list adapter given seven labels, its own row layout and its
 * own text view.
 */
package ssyx.longlive.slidingmenuwangyi.adapter;

import android.content.Context;

import ssyx.longlive.slidingmenuwangyi.R;

/**
 * 主页右边菜单，顺序与 HomeActivity.DrawerItemClickListenerRight 的 position 一致
 */
public class HomeRightMenuAdapter extends HomeLeftMenuAdapter {

	public HomeRightMenuAdapter(Context context) {
		// Seven rows, at positions 0 to 6 in this order.
		super(context, new String[] { "练习记录", "我错的题", "会员入口", "分享", "个人设置", "我押的题", "我贡献的题" },
				R.layout.item_right_menu_adapter, R.id.right_menu);
	}
}
