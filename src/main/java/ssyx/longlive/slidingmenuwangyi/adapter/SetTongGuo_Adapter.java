/*
 * Adapts a list of user topics to rows without action buttons. The list comes either from a
 * caller-supplied SQL query run once in the constructor or from a list passed in directly. Each
 * row shows a one-based rank, the question's "text" field and a third column picked by isShowNum.
 * getInfo and getTopics give access to the entities, since getItem returns only the position.
 */
package ssyx.longlive.slidingmenuwangyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_usertopic_dao;
import ssyx.longlive.slidingmenuwangyi.dao.TableBase;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.util.JSonObjectWrapper;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

public class SetTongGuo_Adapter extends BaseAdapter {

	private ArrayList<Tab_app_usertopic> userTopicList;

	private String sql;
	private Context context;
	private ViewHolder holder;
	//0流行排行，1是正常排行
	private int isShowNum;
	private Long t;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	public SetTongGuo_Adapter(Context context,String sql,int isShowNum) {
		this.context = context;
		this.sql=sql;
		this.isShowNum=isShowNum;

		userTopicList=getAppUserTopic();

	}

	/**
	 * Uses the given list as is and never runs sql; a null list makes getCount return zero.
	 */
	public SetTongGuo_Adapter(Context context,String sql,int isShowNum,ArrayList<Tab_app_usertopic> paramtopics) {
		this.context = context;
		this.sql=sql;
		this.isShowNum=isShowNum;

		userTopicList=paramtopics;
	}


	/**
	 * Runs sql once on PublicFinals.DB_SIXTY with no bind arguments and releases the DAO before
	 * the list is returned.
	 */
	private ArrayList<Tab_app_usertopic> getAppUserTopic(){
		TableBase tb = new Tab_app_usertopic_dao();
		tb.init(PublicFinals.DB_SIXTY);
		ArrayList<Tab_app_usertopic> list=(ArrayList) tb.rawQuery(sql, null);
		tb.Release();
		return list;
	}
	public Tab_app_usertopic getInfo(int i)
	{
		return userTopicList.get(i);
	}
	public List<Tab_app_usertopic> getTopics()
	{
		return userTopicList;
	}

	@Override
	public int getCount() {
		return userTopicList == null ? 0 : userTopicList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the topic; callers use getInfo for the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		try {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_my_set_topic_listview, null);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.textView3 = (TextView) convertView
						.findViewById(R.id.textView3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView1.setText(position + 1 + "");
			// Clearing both columns before parsing keeps a recycled view from showing the previous
			// topic's text when this row fails.
			holder.textView2.setText("");
			holder.textView3.setText("");
			// The question is JSON and only its "text" key is shown. An exception is caught below
			// and leaves the row blank.
			JSONObject root= JSonObjectWrapper.fromObject(userTopicList.get(position).getQuestion());
			holder.textView2.setText(root.getString( "text"));
			// 0 shows the support count, 1 blank, 2 review status by "0" or other, 3 formatted
			// update date. Other values leave textView3 blank.
			switch (isShowNum) {

				case 0:
				//0热度
					holder.textView3

							.setText(userTopicList.get(position)
									.getSupport() + "");
					break;
				case 1:
					holder.textView3.setText("");
					break;
				case 2:
					holder.textView3.setText(userTopicList.get(position)
							.getStatus().equals("0") ? "未审核" : "未通过");
					break;
				case 3:
					// Positions 0 to 2 get one colour and the rest get another. Both branches set
					// a colour so a recycled view drops the highlight.
					if (position < 3) {
						holder.textView1.setTextColor(0xffff0000);
					} else {
						holder.textView1.setTextColor(0xff000000);
					}
					// A null updatetime shows a fixed literal instead of going through toTime.
					holder.textView3

							.setText(userTopicList.get(position)
									.getUpdatetime() == null ? "2014-07-13"
									: toTime(userTopicList.get(position)
									.getUpdatetime()));
					break;

				default:
					break;
			}


		}catch (Exception e)
		{e.printStackTrace();}
		return convertView;
	}

	public final class ViewHolder {
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;

	}

	/**
	 * Appends "000" to turn seconds into milliseconds, e.g. "1400000000" becomes 1400000000000,
	 * then formats it as yyyy-MM-dd. Non-numeric input throws, and getView catches it.
	 */
	public String toTime(String phpTime) {
		t = Long.parseLong(phpTime + "000");
		return df.format(t);
	}


}
