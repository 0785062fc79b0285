/*
 * Requests the wrong-answer board once when the view is created and lists it with the shared board
 * row.
 */
package ssyx.longlive.slidingmenuwangyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import net.sf.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.ZuoTi_Cache_Activity;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

/**
 * 错题榜: the topics most often answered wrongly, opened for practice from the tapped one.
 */
public class CuoTiBang_Fargment extends BoardFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = createBoard(inflater, container, R.layout.fragment_xueba_bang);
		doGet(PublicFinals.URL_GET_CUO_TI_BANG_LIST, "");
		return v;
	}

	@Override
	protected void onData(String url, JSONObject json) {
		// Each row's count comes from num; for example, num 7 shows "错7次".
		show(list(json), "错%s次", "num");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// All listed topics open, starting at the tapped one.
		open(ZuoTi_Cache_Activity.class, position, "错题榜");
	}
}
