/*
 * Renders the options of a user topic as a multiple-choice checkbox list and tracks the ticked
 * positions in state. root is parsed once from the option JSON. getView reuses or inflates a row,
 * maps positions 0 to 5 to keys a to f and passes each key to getPo, which labels the box, toggles
 * the option image and binds the box to state. getView and getPo each catch their own exceptions,
 * so a bad option is printed or logged and the row is returned as it stands rather than stopping
 * the list.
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

import org.apache.commons.lang.StringUtils;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;

/**可以多选的listView 适配器
 * @ClassName: DuoXuan_userTopic_Adapter 
 */
public class DuoXuan_userTopic_Adapter extends BaseAdapter{
	private Context context;
	/**
	 * Checked option positions. A key stays present only while its box is ticked, because
	 * unticking removes the key.
	 */
	public HashMap<Integer, Boolean> state=new HashMap<Integer, Boolean>() ;
	private ViewHolder holder;
	//保存相应的信息
	private Tab_app_usertopic info;
	private JSONObject root;
	private BitmapUtils bitmapUtils;	//xUtils图像缓存工具
	public DuoXuan_userTopic_Adapter(Context context,Tab_app_usertopic info){
		this.context=context;
		this.info=info;
		root=JSONObject.fromObject(info.getOption());
		bitmapUtils=new BitmapUtils(context);
	}
	
	@Override
	public int getCount() {
		// One row per key in the option JSON, so keys a to e give 5 rows. A parse failure leaves
		// the default of 4.
		int total = 4;
		try {
			JSONObject jo = JSONObject.fromObject(info.getOption());
			total = jo.keySet().size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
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
		try {
			// holder is a shared field that getPo reads, so it must be set here for this row
			// before the switch calls getPo.
			if (convertView == null){
				holder = new ViewHolder();
				convertView=inflater.inflate(R.layout.item_duo_xuan_view, null);
				holder.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
				holder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder); //绑定ViewHolder对象
			} else {
				holder = (ViewHolder)convertView.getTag();//取出ViewHolder对象
			}
			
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
		} catch (Exception e) {
			e.printStackTrace();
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
		String name;
		try {
			name = root.getString(x);
			if(name.length()>10){
					JSONObject data = JSONObject.fromObject(name);
					final int pos_index=position;
					holder.checkBox1.setText(x.toUpperCase() + "." + data.getString("text"));
	    			
					// This adapter never renumbers the image view, so the plain layout-id lookup
					// also works on recycled rows.
					ImageView image=(ImageView)convertView.findViewById(R.id.imageView1);
					// StringUtils.isEmpty treats both null and an empty string as no text, so
					// either case shows the option as its url image.
					if(StringUtils.isEmpty(data.getString("text")))
					{
						image.setVisibility(View.VISIBLE);
						bitmapUtils.display(image,data.getString("url"));
					}		
					else	{
						image.setVisibility(View.GONE);
					}
					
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
					// The listener is replaced before setChecked, so restoring the box on a
					// recycled row updates this position's entry and not the row's previous one.
					holder.checkBox1.setChecked(state.containsKey(pos_index));
			}		
		} catch (Exception e) {
			// A failed key lookup or nested parse ends up here, and the row keeps whatever it
			// showed before.
			LoggerUtils.logError("处理多选发生错误!", e);
		}
				

	
	}
}
