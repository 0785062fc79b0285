/*
 * Fetches the user's wrong topics when the view opens. onData keeps them as MyCuoTiTopicModel
 * objects for the practice screen and also shows the raw list with the board row. A row's cancel
 * button sends the delete request through the same doGet. Its reply lands in onData too, which
 * then fetches the list again.
 */
package ssyx.longlive.slidingmenuwangyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.ZuoMyCuoti_Cache_Activity;
import ssyx.longlive.slidingmenuwangyi.entity.MyCuoTICache;
import ssyx.longlive.slidingmenuwangyi.entity.MyCuoTiTopicModel;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * 我错的题: the user's wrongly answered topics, newest first; each row's button removes it from the
 * list (read/delwrong), a tapped row opens the list in ZuoMyCuoti_Cache_Activity.
 */
public class MyCuoTi_Fargment extends BoardFragment {

	private List<MyCuoTiTopicModel> topics;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = createBoard(inflater, container, R.layout.activity_mycuoti_list);
		doGet(PublicFinals.URL_MYCUO_LIST, "");
		return v;
	}

	@Override
	protected void onData(String url, JSONObject json) {
		// After a delete the message is shown and the whole list reloads, which rebuilds rows
		// through show.
		if (url.equals(PublicFinals.URL_MYCUO_CANCEL)) {
			Utils.Toast(json.getString("message"), getActivity());
			doGet(PublicFinals.URL_MYCUO_LIST, "");
			return;
		}
		topics = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
				.fromJson(list(json).toString(), new TypeToken<List<MyCuoTiTopicModel>>() {}.getType());
		show(list(json), "%s", "marktime");
	}

	@Override
	protected void bindRow(View v, final Map<String, Object> row) {
		// The button is made visible on every bind, because row views are reused.
		View cancel = v.findViewById(R.id.bt_cancel_mycuo);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tid comes from the server fields copied into the row, for example "&tid=35".
				doGet(PublicFinals.URL_MYCUO_CANCEL, "&tid=" + row.get("tid"));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cache is filled before open, which also puts the rows' tids into JuanCache.
		MyCuoTICache.setCacheDatas(topics);
		open(ZuoMyCuoti_Cache_Activity.class, position, "我错的题");
	}
}
