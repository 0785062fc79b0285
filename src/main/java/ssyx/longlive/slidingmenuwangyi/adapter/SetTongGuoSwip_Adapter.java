/*
 * Backs a swipeable list of the user's own topics. The list comes from running a caller-supplied
 * SQL query on the topic table when the adapter is built, and it does not change afterwards. Each
 * row shows a one-based rank, the "text" field of the topic's JSON question, and a third column
 * chosen by isShowNum. Each row also gets edit and delete buttons that pass the topic's tid to the
 * external listener. Callers reach the entities through getInfo and getTopics, because getItem
 * returns only the position.
 */
package ssyx.longlive.slidingmenuwangyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.UserTopicActionListener;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_usertopic_dao;
import ssyx.longlive.slidingmenuwangyi.dao.TableBase;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.models.QType;
import ssyx.longlive.slidingmenuwangyi.util.JSonObjectWrapper;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

public class SetTongGuoSwip_Adapter extends BaseAdapter {

	private ArrayList<Tab_app_usertopic> userTopicList;

	private String sql;
	private Context context;
	private ViewHolder holder;
	//0流行排行，1是正常排行
	private int isShowNum;
	private Long t;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	public SetTongGuoSwip_Adapter(Context context,String sql,int isShowNum,UserTopicActionListener externalUserTopicActionListener) {
		this.context = context;
		this.sql=sql;
		this.isShowNum=isShowNum;

		userTopicList=getAppUserTopic();
		userTopicActionListener=externalUserTopicActionListener;
	}

	/**
	 * Opens the DAO on PublicFinals.DB_SIXTY, runs sql with no bind arguments and releases the DAO
	 * before returning, so the query runs once, synchronously, during construction.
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
		// Returns the position itself, not the topic; use getInfo for the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The null initializer runs before the constructor body, so the listener assigned there is
	 * kept. The click handlers read this field when clicked, not when bound.
	 */
	UserTopicActionListener userTopicActionListener=null;
	public void configTopicAction()
	{

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		try {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_my_set_topic_swiplistview, null);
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


			// Buttons are bound first and inside their own try block, so a bad qtype there does
			// not stop the row's text from being set.
			allocationUserTopicAction(convertView,userTopicList.get(position));

			holder.textView1.setText(position + 1 + "");
			JSONObject root= JSonObjectWrapper.fromObject(userTopicList.get(position).getQuestion());
			holder.textView2.setText(root.getString( "text"));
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
				// Status "0" selects the first label and any other value selects the second; a
				// null status throws and is caught below.
				case 2:
					holder.textView3.setText(userTopicList.get(position)
							.getStatus().equals("0") ? "未审核" : "未通过");
					break;
				case 3:
					// Both colours are set on every bind, because a recycled view from the top
					// three would otherwise keep its highlight.
					if (position < 3) {
						holder.textView1.setTextColor(0xffff0000);
					} else {
						holder.textView1.setTextColor(0xff000000);
					}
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

	public void allocationUserTopicAction(final View lineview,final Tab_app_usertopic linemodel){

		try{

			AQuery aq=new AQuery(lineview);
			// Each handler carries the tid of the row it was last bound to; rebinding a recycled
			// view replaces both handlers.
			final String tid=linemodel.getTid();

			View.OnClickListener editclick=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userTopicActionListener.onEditUserTopic(tid);
				}
			};
			View.OnClickListener delclick=new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					userTopicActionListener.onDelUserTopic(tid);

				}
			};

			aq.id(R.id.button_edit_usertopic).clicked(editclick);
			aq.id(R.id.button_del_usertopic).clicked(delclick);


			//如果是图片试题，就隐藏修改按钮：
			if(Integer.parseInt(linemodel.getQtype())== QType.QTYPE_IMAGE)
			{
				// qtype is parsed on every bind; a non-numeric value throws, is caught below, and
				// skips this step and the log.
				aq.id(R.id.button_edit_usertopic).gone();
			}
			else
			{

				// Made visible explicitly because a recycled view may have had the button hidden
				// for an image topic.
				aq.id(R.id.button_edit_usertopic).visible();
			}
			LoggerUtils.logInfo("试题类型:"+linemodel.getQtype());



		}catch (Exception e)
		{ e.printStackTrace(); }
	}

	public final class ViewHolder {
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;

	}

	/**
	 * Treats phpTime as seconds: appending "000" turns "1400000000" into 1400000000000
	 * milliseconds, which df formats as yyyy-MM-dd. Non-numeric input throws
	 * NumberFormatException, which getView catches.
	 */
	public String toTime(String phpTime) {
		t = Long.parseLong(phpTime + "000");
		return df.format(t);
	}


}
