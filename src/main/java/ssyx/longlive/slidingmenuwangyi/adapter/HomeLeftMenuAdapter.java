/*
 * Supplies a list view with text rows: each position shows one string of a fixed array in the text
 * view textId of the inflated layout. A recycled row is reused and only its text is replaced.
 * Subclasses pass their own array, layout and text id to the protected constructor, and getItemId
 * is just the position.
 */
package ssyx.longlive.slidingmenuwangyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ssyx.longlive.slidingmenuwangyi.R;

/**
 * 主页左边菜单，顺序与 HomeActivity.DrawerItemClickListenerLeft 的 position 一致;
 * 也是其它文字菜单 (HomeRightMenuAdapter, MenuTitleAdapter) 的底类
 */
public class HomeLeftMenuAdapter extends BaseAdapter {
	/**
	 * Protected so MenuTitleAdapter can reach the colour resources through it.
	 */
	protected Context context;
	private String[] items;
	private int layout;
	private int textId;

	public HomeLeftMenuAdapter(Context context) {
		// getCount follows this array's length, so adding a label adds a row and shifts every
		// later position.
		this(context, new String[] { "学霸榜", "错题榜", "真题练习", "模块练习", "押题榜", "贡献榜" },
				R.layout.item_left_menu_adapter, R.id.left_menu);
	}

	protected HomeLeftMenuAdapter(Context context, String[] items, int layout, int textId) {
		this.context = context;
		this.items = items;
		this.layout = layout;
		this.textId = textId;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing false leaves the row out of parent, because the list adds the row itself.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(textId)).setText(items[position]);
		return convertView;
	}
}
