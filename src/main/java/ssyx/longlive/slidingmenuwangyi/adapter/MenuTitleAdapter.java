/*
 * Text list where the one row chosen by setSelectItem gets the selection background and text
 * colour, and every other row gets the plain ones. The base adapter fills the text first, and
 * getView then recolours each row it returns.
 */
package ssyx.longlive.slidingmenuwangyi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ssyx.longlive.slidingmenuwangyi.R;

/**
 * 一级菜单(省份)列表，选中的一行换底色和字色
 */
public class MenuTitleAdapter extends HomeLeftMenuAdapter {
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public MenuTitleAdapter(Context context, String[] titles) {
		this(context, titles, R.layout.item_menu_title_adapter);
	}

	protected MenuTitleAdapter(Context context, String[] titles, int layout) {
		super(context, titles, layout, R.id.textView1);
	}

	public void setSelectItem(int selectItem) {
		// Only stores the index; colours change the next time getView runs for each row.
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		boolean selected = position == selectItem;
		// Both branches set a colour because a recycled view may come from the previously selected
		// row and would otherwise keep its highlight.
		convertView.setBackgroundColor(context.getResources().getColor(
				selected ? R.color.list_select_bg : R.color.list_bg));
		((TextView) convertView.findViewById(R.id.textView1)).setTextColor(context.getResources().getColor(
				selected ? R.color.select_text_color : R.color.TextColorBlack));
		return convertView;
	}
}
