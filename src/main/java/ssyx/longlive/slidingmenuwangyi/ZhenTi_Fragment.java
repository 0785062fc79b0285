/*
 * Lists the undeleted exam papers from the local app_juan table and opens a paper's questions on
 * tap. The list can be narrowed by subject, paper id and year-month extras on the hosting
 * activity's intent. openTopics is shared with MoKuai_Fragment: it queries the ids of the
 * questions matching one column, builds a practice intent through BoardFragment.practice starting
 * at index 0, and starts ZuoTi_Cache_Activity.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_juan_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_topic_dao;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_juan;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_topic;
import ssyx.longlive.slidingmenuwangyi.fragment.BoardFragment;

/**
 * 真题练习: the papers (app_juan) of the downloaded bank, narrowed by HomeActivity's
 * BUNDLE_KEY_FILTER_BY_* extras. A paper opens ZuoTi_Cache_Activity over its topics.
 */
public class ZhenTi_Fragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Kept in the same order as the list rows, so a row position indexes the tapped paper.
	 */
	private List<Tab_app_juan> juans;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_zhen_ti_list, container, false);
		Intent in = getActivity().getIntent();
		// Each extra that is present adds one condition and one argument in the same order, which
		// keeps placeholders and arguments aligned. With subject and year-month set, args is
		// [subject, yearMonth].
		String sql = "select * from app_juan where is_delete=0";
		List<String> args = new ArrayList<String>();
		if (in.hasExtra(HomeActivity.BUNDLE_KEY_FILTER_BY_SUBJECTID)) {
			sql += " and juan_id in (select juan_id from app_topic where subject_id=?)";
			args.add(in.getStringExtra(HomeActivity.BUNDLE_KEY_FILTER_BY_SUBJECTID));
		}
		if (in.hasExtra(HomeActivity.BUNDLE_KEY_FILTER_BY_JUANID)) {
			sql += " and juan_id=?";
			args.add(in.getStringExtra(HomeActivity.BUNDLE_KEY_FILTER_BY_JUANID));
		}
		if (in.hasExtra(HomeActivity.BUNDLE_KEY_FILTER_BY_YEARMONTH)) {
			sql += " and year_month=?";
			args.add(in.getStringExtra(HomeActivity.BUNDLE_KEY_FILTER_BY_YEARMONTH));
		}
		Tab_app_juan_dao dao = new Tab_app_juan_dao();
		dao.openDefaultDatabase();
		juans = (List<Tab_app_juan>) dao.rawQuery(sql + " order by display_order desc, juan_id",
				args.toArray(new String[args.size()]));
		dao.Release();
		// A null result counts as no papers.
		if (juans == null) {
			juans = new ArrayList<Tab_app_juan>();
		}
		List<String> names = new ArrayList<String>();
		for (Tab_app_juan juan : juans) {
			// The row label is the year-month and the paper name, separated by two spaces.
			names.add(juan.getYear_month() + "  " + juan.getJuan_name());
		}
		ListView lv = (ListView) v.findViewById(R.id.listView1);
		lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		lv.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Tab_app_juan juan = juans.get(position);
		openTopics(getActivity(), "juan_id", juan.getJuan_id(), juan.getJuan_name(), false);
	}

	/**
	 * Fills JuanCache with the topics whose column col is value, in their order, and pages
	 * through them in ZuoTi_Cache_Activity; a chapter carries BUNDLE_KEY_FROM_EXE_REPORT.
	 */
	@SuppressWarnings("unchecked")
	static void openTopics(Activity activity, String col, String value, String title, boolean chapter) {
		Tab_app_topic_dao dao = new Tab_app_topic_dao();
		dao.openDefaultDatabase();
		// col is joined into the SQL text, so callers pass fixed column names (juan_id,
		// charpter_id), while value is bound as a parameter.
		List<Tab_app_topic> topics = (List<Tab_app_topic>) dao.rawQuery("select tid from app_topic where "
				+ col + "=? and is_delete=0 order by display_order, tid", new String[] { value });
		dao.Release();
		// Only a null result shows the toast and stops.
		if (topics == null) {
			Toast.makeText(activity, "暂无试题", Toast.LENGTH_SHORT).show();
			return;
		}
		List<String> tids = new ArrayList<String>();
		for (Tab_app_topic t : topics) {
			tids.add(t.getTid());
		}
		// Paging starts at the first question.
		Intent open = BoardFragment.practice(activity, ZuoTi_Cache_Activity.class, tids, 0, title);
		if (chapter) {
			// The flag is passed as the string "true", not as a boolean.
			open.putExtra(ZuoTi_Cache_Activity.BUNDLE_KEY_FROM_EXE_REPORT, "true");
		}
		activity.startActivity(open);
	}
}
