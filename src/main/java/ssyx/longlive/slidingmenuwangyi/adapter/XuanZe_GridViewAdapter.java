/*
 * Fills a grid with one cell per TopicModel. Each cell shows the model's number and an image and
 * text colour chosen from its is_true value. The list passed in is used as is and is not copied or
 * reloaded.
 */
package ssyx.longlive.slidingmenuwangyi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_topic;
import ssyx.longlive.slidingmenuwangyi.entity.TopicModel;

@SuppressLint("ResourceAsColor")
public class XuanZe_GridViewAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<TopicModel> tModel;
	ViewHolder holder;
	public XuanZe_GridViewAdapter(Context context, ArrayList<TopicModel> tModel) {
		this.context = context;
		this.tModel = tModel;

	}

	@Override
	public int getCount() {
		// tModel must not be null; there is no guard here.
		return tModel.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the model.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private LayoutInflater inflater;
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_grid_view_ti, null);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// number is joined with "" so numeric and null values both become text.
		holder.textView1.setText(tModel.get(position).number+"");

		// A null is_true gives the no image with black text. "1", "2", "3" or the SCORE_LUIDONG
		// value as a string each pick their own image with white text. Any other value changes
		// neither image nor colour.
		if (tModel.get(position).is_true==null) {
			holder.imageView1.setImageResource(R.drawable.no);
			holder.textView1.setTextColor(0xff000000);

		} else if (tModel.get(position).is_true.equals("1")) {
			holder.imageView1.setImageResource(R.drawable.ye);

			holder.textView1.setTextColor(0xffffffff);

		} else if (tModel.get(position).is_true.equals("2")) {
			holder.imageView1.setImageResource(R.drawable.no_2);

			holder.textView1.setTextColor(0xffffffff);

		}
		else if (tModel.get(position).is_true.equals("3")) {
			holder.imageView1.setImageResource(R.drawable.ye2);

			holder.textView1.setTextColor(0xffffffff);

		}
		else if (tModel.get(position).is_true.equals(""+Tab_app_topic.SCORE_LUIDONG)) {
			holder.imageView1.setImageResource(R.drawable.luidong);

			holder.textView1.setTextColor(0xffffffff);

		}
		return convertView;
	}

	public final class ViewHolder {
		public ImageView imageView1;
		public TextView textView1;


	}

}
