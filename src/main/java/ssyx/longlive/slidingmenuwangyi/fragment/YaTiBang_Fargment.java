/*
 * The two requests share BoardFragment.doGet and both come back to onData, which tells them apart
 * by URL. The category response fills subjects and the spinner, and choosing a spinner entry
 * requests that subject's topic list. The list response is read twice: Gson turns it into topics
 * (only @Expose fields) for the practice page, and its raw rows go to show. A tap hands topics to
 * YatiBangCache before opening the practice activity, so topics and the shown rows always come
 * from the same response.
 */
package ssyx.longlive.slidingmenuwangyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.ZuoYatibangTi_Cache_Activity;
import ssyx.longlive.slidingmenuwangyi.entity.YatiBanTopicModel;
import ssyx.longlive.slidingmenuwangyi.entity.YatiBangCache;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

/**
 * 押题榜: the subjects (read/yatibangCat) in spinner1, and the chosen subject's topics ranked by how
 * often they were predicted (押); a tapped topic opens ZuoYatibangTi_Cache_Activity.
 */
public class YaTiBang_Fargment extends BoardFragment implements AdapterView.OnItemSelectedListener {

	private Spinner spinner;
	/**
	 * Subject rows in spinner order, so a spinner position selects the matching subject_id.
	 */
	private JSONArray subjects;
	/**
	 * Topics of the last list response, in the same order as the shown rows, so a tapped position
	 * indexes it directly.
	 */
	private List<YatiBanTopicModel> topics;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = createBoard(inflater, container, R.layout.activity_ya_tibang_list);
		spinner = (Spinner) v.findViewById(R.id.spinner1);
		spinner.setOnItemSelectedListener(this);
		// The spinner gets its adapter only when this response arrives. Setting an adapter
		// normally makes Android call onItemSelected for the first entry, which loads that
		// subject's list.
		doGet(PublicFinals.URL_GET_YA_TI_BANG_FEN_LEI, "");
		return v;
	}

	@Override
	protected void onData(String url, JSONObject json) {
		if (url.equals(PublicFinals.URL_GET_YA_TI_BANG_FEN_LEI)) {
			subjects = list(json);
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < subjects.size(); i++) {
				// A subject named X with num 12 is listed as "X(12)".
				names.add(subjects.getJSONObject(i).getString("subject_name") + "(" + subjects.getJSONObject(i).getString("num") + ")");
			}
			spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names));
		} else {
			// excludeFieldsWithoutExposeAnnotation makes Gson fill only the fields of
			// YatiBanTopicModel marked @Expose.
			topics = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
					.fromJson(list(json).toString(), new TypeToken<List<YatiBanTopicModel>>() {}.getType());
			// The marktime field fills "被押%s次", so a value of 7 appears as "被押7次".
			show(list(json), "被押%s次", "marktime");
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		doGet(PublicFinals.URL_GET_YA_TI_BANG_LIST, "&subject_id=" + subjects.getJSONObject(position).getString("subject_id"));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cache is filled at tap time, so the practice page gets the list currently on screen.
		YatiBangCache.setCacheDatas(topics);
		open(ZuoYatibangTi_Cache_Activity.class, position, "押题榜");
	}
}
