/*
 * Fetches the contributed topics once when the view is created. Instead of using show, onData
 * turns the list into Tab_app_usertopic objects with Gson and lists them with
 * TaGongXianList_Adapter. The same topics list feeds the tap, so a position indexes both the
 * screen and the pager.
 */
package ssyx.longlive.slidingmenuwangyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.sf.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.ZuoTaGongXian_Activity;
import ssyx.longlive.slidingmenuwangyi.adapter.TaGongXianList_Adapter;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

/**
 * 贡献榜: the passed topics that other users contributed to the category (TA贡献的题); a tapped row
 * pages through them in ZuoTaGongXian_Activity from that row.
 */
public class GongXianBang_Fargment extends BoardFragment {

	/**
	 * Null until the reply arrives.
	 */
	private ArrayList<Tab_app_usertopic> topics;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = createBoard(inflater, container, R.layout.fragment_xueba_bang);
		doGet(PublicFinals.URL_READ_TA_GONGXIANTI, "");
		return v;
	}

	@Override
	protected void onData(String url, JSONObject json) {
		// json-lib has turned the JSON text of question and option into objects: they are kept as text again
		JsonDeserializer<String> text = (e, type, context) -> e.isJsonPrimitive() ? e.getAsString() : e.toString();
		topics = new GsonBuilder().registerTypeAdapter(String.class, text).create()
				.fromJson(list(json).toString(), new TypeToken<ArrayList<Tab_app_usertopic>>() {}.getType());
		listView.setAdapter(new TaGongXianList_Adapter(getActivity(), null, 1, topics));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// rows stays empty on this board, so open is not used; the parsed topics go to
		// openUserTopics instead.
		openUserTopics(this, ZuoTaGongXian_Activity.class, topics, position);
	}
}
