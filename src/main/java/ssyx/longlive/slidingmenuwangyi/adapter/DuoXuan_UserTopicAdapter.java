/*
 * Shows the answer options of a user topic as checkboxes, one row per option key a to f, and keeps
 * the ticked positions in state. The option JSON is parsed into root once. getCount decides the
 * row count from which of keys e and f are present. getView reuses or inflates a row and passes
 * the key for its position to getPo, which fills the row and wires the checkbox to state. getPo
 * relies on getView having first set the shared holder field and renumbered the image view.
 */
package ssyx.longlive.slidingmenuwangyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

import net.sf.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;

/*
 * 选择题部分展示和备选答案部分
 * 
 */
public class DuoXuan_UserTopicAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Positions of ticked options. An entry exists only while its box is checked, since unchecking
	 * deletes it.
	 */
	public HashMap<Integer, Boolean> state=new HashMap<Integer, Boolean>() ;
	private ViewHolder holder;
	//保存相应的信息
	private Tab_app_usertopic info;
	private JSONObject root;
	BitmapUtils bitmapUtils;	//xUtils图像缓存工具
	public DuoXuan_UserTopicAdapter(Context context,Tab_app_usertopic info){
		this.context=context;
		this.info=info;
		root=JSONObject.fromObject(info.getOption());
		bitmapUtils=new BitmapUtils(context);
	}
	
	@Override
	public int getCount() {
		// Options with the key e give 5 rows, with the key f 6, and others 4.
		if(root.containsKey("e") && !root.containsKey("f"))
			return 5;
		else if(root.containsKey("f"))
			return 6;
		else
			return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		/*
		 * 包括数据适配器相关的信息，当我们调用AdapterView对象的setAdapter()方法后，
		 * 该AdapterView对象即可获取对应的列表项， 并将他们显示出来，而AdapterView显示的外观形式由数据适配器决定；
		 */
		LayoutInflater inflater = LayoutInflater.from(context);
		/*
		 * 我们的自定义视图存储在xml文件中,我们通过LayoutInflater类和它的inflate()方法将xml描述转化为View对象，
		 */
		if (convertView == null){
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.item_duo_xuan_view, null);
			holder.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder); //绑定ViewHolder对象
		} else {
			holder = (ViewHolder)convertView.getTag();//取出ViewHolder对象
		}
		
		// getPo finds the image only by this position id, so this call must stay before the switch
		// or the lookup in getPo fails.
		holder.imageView1.setId(position);
		switch (position) {
		case 0:
			getPo(position,"a",convertView);
		
			break;
		case 1:
			getPo(position,"b",convertView);

			break;
		case 2:
			getPo(position,"c",convertView);

			break;
		case 3:
			getPo(position,"d",convertView);

			break;
		case 4:
			getPo(position,"e",convertView);

			break;
		case 5:
			getPo(position,"f",convertView);

			break;
 
		default:
			break;
		}
		return convertView;
	}
	public final class ViewHolder{
		public ImageView imageView1;
		public CheckBox checkBox1;
	}
	/*
	 * 取出对应选项
	 * @param:position,x  选项索引
	 */
	public void getPo(int position,String x,View convertView){
		String name = root.getString(x);
		// Values of ten characters or fewer are skipped. Longer ones are parsed for text and url,
		// and empty text means the option is an image fetched from the url.
		if(name.length()>10){
				JSONObject data = JSONObject.fromObject(name);
				final int pos_index=position;
				holder.checkBox1.setText(x.toUpperCase() + "." + data.getString("text"));
    			
				ImageView image=(ImageView)convertView.findViewById(position);				
				if(data.getString("text").equals(""))
				{
					image.setVisibility(View.VISIBLE);
					bitmapUtils.display(image,data.getString("url"));
				}		
				else	{
					image.setVisibility(View.GONE);
				}
				
    			// Binding the listener before setChecked keeps a recycled row from writing its
    			// restored check state under the position it held earlier.
    			holder.checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked)
							state.put(pos_index, isChecked);						
						else
							state.remove(pos_index);
					}
				});
				holder.checkBox1.setChecked(state.containsKey(pos_index));
		}
	
	}
}
