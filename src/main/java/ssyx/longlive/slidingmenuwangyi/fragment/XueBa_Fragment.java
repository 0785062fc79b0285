/*
 * Builds the board layout through BoardFragment.createBoard and requests the ranking once when the
 * view is created. onData then shows each row of the response list with its score formatted as
 * "N分".
 */
package ssyx.longlive.slidingmenuwangyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sf.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

/**
 * 学霸榜: the students of the category ranked by the server from their submitted answers.
 */
public class XueBa_Fragment extends BoardFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = createBoard(inflater, container, R.layout.fragment_xueba_bang);
		doGet(PublicFinals.URL_XueBaBang, "");
		return v;
	}

	@Override
	protected void onData(String url, JSONObject json) {
		// The score field of each row fills %s, so a score of 95 appears as "95分".
		show(list(json), "%s分", "score");
	}
}
