/*
 * Lists the user's own passed topics straight from the local app_usertopic table, with no network
 * call. reload queries the table and replaces the adapter. A tap hands that adapter's topics to
 * ZuoMyGongXian_Activity at the tapped position.
 */
package ssyx.longlive.slidingmenuwangyi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.ZuoMyGongXian_Activity;
import ssyx.longlive.slidingmenuwangyi.adapter.SetTongGuo_Adapter;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_usertopic_dao;
import ssyx.longlive.slidingmenuwangyi.dao.TableBase;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;

/**
 * 我贡献的题: 已通过 (本地 app_usertopic 中自己的、status=1 的题)
 */
public class TabMySet_1_Fragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView listView1;
	private SetTongGuo_Adapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_set1, container, false);
		listView1 = (ListView) view.findViewById(R.id.listView1);
		listView1.setOnItemClickListener(this);
		reload();
		return view;
	}

	/** 重新读取本地数据 (TabMySetActivity.reloadData 按名字调用) */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void reload() {
		// reload can be called before onCreateView has built the list, and in that case it does
		// nothing.
		if (listView1 == null)
			return;
		// The uid is read again on every reload.
		String uid = new SharePreferenceUtil(getActivity(), "user_info").getData("user_uid");
		TableBase tb = new Tab_app_usertopic_dao();
		tb.init(PublicFinals.DB_SIXTY);
		// uid is bound as a query parameter. Rows come in tid order, and that order is also the
		// paging order.
		ArrayList<Tab_app_usertopic> list = (ArrayList) tb.rawQuery(
				"SELECT * FROM app_usertopic WHERE status=1 AND uid=? ORDER BY tid", new String[] { uid });
		tb.Release();
		// A new adapter is made on each reload, so onItemClick always reads the latest list.
		adapter = new SetTongGuo_Adapter(getActivity(), null, 0, list);
		listView1.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BoardFragment.openUserTopics(this, ZuoMyGongXian_Activity.class, adapter.getTopics(), position);
	}
}
