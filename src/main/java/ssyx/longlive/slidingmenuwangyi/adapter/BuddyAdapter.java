/*
 * Feeds a two-level expandable list in which each group is a book and its children are the
 * chapters under it. Groups come from book_info and children from list_charpter, and the two are
 * paired by index: the chapter list at index i belongs to the book at index i. Each row shows a
 * name and a topic count, and group rows also show an arrow that reflects whether the group is
 * expanded. Both view methods inflate a fresh layout on every call instead of reusing convertView.
 */
package ssyx.longlive.slidingmenuwangyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_book;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_charpter;

/**
 * 
 * @ClassName: BuddyAdapter 
 * @Description: 二级列表适配器
 */
public class BuddyAdapter extends BaseExpandableListAdapter {
	private Context context;

	LayoutInflater inflater;

	private ArrayList<Tab_app_book> book_info;
	//用于保存每个章节下的小标题的集合
	private ArrayList<Tab_app_charpter> charpter_info;
	//用于保存每个大目录下的小目录集合,采用二维数组形式
	private ArrayList<ArrayList<Tab_app_charpter>> list_charpter;

	/**
	 * list_charpter must hold at least one inner list per book, in the same order as book_info. If
	 * it does not, getChildrenCount and getChild throw IndexOutOfBoundsException for the missing
	 * group.
	 */
	public BuddyAdapter(Context context, ArrayList<Tab_app_book> book_info,
			ArrayList<ArrayList<Tab_app_charpter>> list_charpter) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.book_info = book_info;
		this.list_charpter = list_charpter;
	}

	@Override
	public int getGroupCount() {
		return book_info.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list_charpter.get(groupPosition).size();
	}

	@Override
	public Tab_app_book getGroup(int groupPosition) {
		return book_info.get(groupPosition);
	}

	@Override
	public Tab_app_charpter getChild(int groupPosition, int childPosition) {
		return list_charpter.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions, and a child id ignores its group, so children at the same index in
	 * different groups report the same id.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		//获取一级列表的Item界面
		convertView = inflater.inflate(R.layout.item_exlv_big, null);

		TextView groupNameTextView = (TextView) convertView
				.findViewById(R.id.buddy_listview_group_name);
		groupNameTextView.setText(getGroup(groupPosition).getBook_name());
		TextView buddy_listview_group_num = (TextView) convertView
				.findViewById(R.id.buddy_listview_group_num);
		buddy_listview_group_num.setText(getGroup(groupPosition).getTopic_nums());
		// 设置组视图的图片
		ImageView image = (ImageView) convertView
				.findViewById(R.id.buddy_listview_image);
		// The fold arrow is the default and is swapped for the unfold arrow only when the group is
		// collapsed.
		image.setImageResource(R.drawable.group_fold_arrow);
		if (!isExpanded) {// 注意条件
			image.setImageResource(R.drawable.group_unfold_arrow);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		//获取二级列表的Item界面
		convertView = inflater.inflate(R.layout.item_exlv_samll, null);

		// Fills the row only if the outer chapter list has an entry for this group. For example,
		// with 3 inner lists, group 2 passes (3 >= 3), while group 3 returns the blank inflated
		// row instead of throwing.
		if (list_charpter.size() >= groupPosition + 1) {

			TextView nickTextView = (TextView) convertView
					.findViewById(R.id.buddy_listview_group_name);
			nickTextView.setText(getChild(groupPosition,
					childPosition).getCharpter_name().toString());
			TextView buddy_listview_group_num = (TextView) convertView
					.findViewById(R.id.buddy_listview_group_num);
			buddy_listview_group_num.setText(getChild(groupPosition,
					childPosition).getTopic_nums());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
