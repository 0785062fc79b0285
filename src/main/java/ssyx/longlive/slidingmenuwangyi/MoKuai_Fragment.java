/*
 * Shows the local question bank as an expandable list: each undeleted book from app_book is a
 * group, and its undeleted chapters from app_charpter are the children. All chapter lists are
 * loaded up front, one query per book, into charpters. Its outer index matches the book's group
 * position, so a child click finds its chapter without another query. Opening a chapter goes
 * through ZhenTi_Fragment.openTopics with chapter=true.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.adapter.BuddyAdapter;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_book_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_charpter_dao;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_book;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_charpter;

/**
 * 模块练习: the books of the downloaded bank with their chapters; a chapter opens
 * ZuoTi_Cache_Activity over its topics.
 */
public class MoKuai_Fragment extends Fragment implements ExpandableListView.OnChildClickListener {

	/**
	 * charpters.get(g).get(c) is the chapter at group g, child c. Every book has an entry,
	 * possibly empty.
	 */
	private ArrayList<ArrayList<Tab_app_charpter>> charpters;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_mokuai, container, false);
		Tab_app_book_dao bookdao = new Tab_app_book_dao();
		bookdao.openDefaultDatabase();
		ArrayList<Tab_app_book> books = (ArrayList<Tab_app_book>) bookdao.rawQuery(
				"select * from app_book where is_delete=0 order by display_order desc, book_id", null);
		bookdao.Release();
		// A null result counts as no books, so the list shows empty instead of failing.
		if (books == null) {
			books = new ArrayList<Tab_app_book>();
		}
		charpters = new ArrayList<ArrayList<Tab_app_charpter>>();
		Tab_app_charpter_dao chdao = new Tab_app_charpter_dao();
		chdao.openDefaultDatabase();
		for (Tab_app_book book : books) {
			ArrayList<Tab_app_charpter> list = (ArrayList<Tab_app_charpter>) chdao.rawQuery(
					"select * from app_charpter where book_id=? and is_delete=0 order by charpter_id",
					new String[] { book.getBook_id() });
			// An empty list replaces null so the indexes stay aligned with books.
			charpters.add(list == null ? new ArrayList<Tab_app_charpter>() : list);
		}
		chdao.Release();
		ExpandableListView elv = (ExpandableListView) v.findViewById(R.id.eplv_mokuai);
		elv.setAdapter(new BuddyAdapter(getActivity(), books, charpters));
		elv.setOnChildClickListener(this);
		return v;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Tab_app_charpter ch = charpters.get(groupPosition).get(childPosition);
		// Topics are selected by charpter_id. Returning true marks the click as handled.
		ZhenTi_Fragment.openTopics(getActivity(), "charpter_id", ch.getCharpter_id(), ch.getCharpter_name(), true);
		return true;
	}
}
