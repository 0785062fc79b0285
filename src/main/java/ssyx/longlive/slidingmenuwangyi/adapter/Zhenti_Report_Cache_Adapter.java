/*
 * Shows a read-only list of report entries, each a map whose "addtime", "num_answer", "num_right"
 * and "score" values fill four text columns. Rows are disabled both through isEnabled and on the
 * view itself, so they cannot be clicked or selected.
 */
package ssyx.longlive.slidingmenuwangyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import ssyx.longlive.slidingmenuwangyi.R;

public class Zhenti_Report_Cache_Adapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mlist;
	private Boolean mbaogao;
	public Zhenti_Report_Cache_Adapter(Context c,
									   List<Map<String, Object>> list,Boolean baogao) {
		mContext = c;
		mlist = list;
		mbaogao=baogao;
		// 得到一个LayoutInflater对象用来导入布局
		mInflater = LayoutInflater.from(c);
	}

	public int getCount() {
		// mlist must not be null; its size is the row count.
		return mlist.size();
	}



	public Object getItem(int position) {
		// No item object is exposed; callers work with the map list they passed in.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	private ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_zreport_cache_list, null);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.tv_zpcl_name);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.tv_zpcl_duinum);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.tv_zpcl_duifen);
			holder.textView4 = (TextView) convertView
					.findViewById(R.id.tv_zpcl_duifenlv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(mbaogao){

		}
		else{

		}
		// Each map must hold all four keys with non-null values. A missing one throws
		// NullPointerException from toString, and nothing here catches it.
		holder.textView1.setText(mlist.get(position).get("addtime").toString());
		holder.textView2.setText(mlist.get(position).get("num_answer").toString());
		holder.textView3.setText(mlist.get(position).get("num_right").toString());
		holder.textView4.setText(mlist.get(position).get("score").toString());
		// Disables the row view as well, to match isEnabled returning false for every position.
		convertView.setEnabled(false);
		return convertView;
	}
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	 public final class ViewHolder {
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
	}
}
