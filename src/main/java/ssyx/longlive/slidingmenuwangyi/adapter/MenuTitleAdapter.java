package ssyx.longlive.slidingmenuwangyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ssyx.longlive.slidingmenuwangyi.R;

/**
 * 一级菜单(省份)列表，选中的一行换底色和字色
 */
public class MenuTitleAdapter extends BaseAdapter {
	private Context context;
	private String[] titles;
	private int layout;
	private int selectItem = -1;

	public MenuTitleAdapter(Context context, String[] titles) {
		this(context, titles, R.layout.item_menu_title_adapter);
	}

	protected MenuTitleAdapter(Context context, String[] titles, int layout) {
		this.context = context;
		this.titles = titles;
		this.layout = layout;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.textView1);
		tv.setText(titles[position]);
		boolean selected = position == selectItem;
		convertView.setBackgroundColor(context.getResources().getColor(
				selected ? R.color.list_select_bg : R.color.list_bg));
		tv.setTextColor(context.getResources().getColor(
				selected ? R.color.select_text_color : R.color.TextColorBlack));
		return convertView;
	}
}
