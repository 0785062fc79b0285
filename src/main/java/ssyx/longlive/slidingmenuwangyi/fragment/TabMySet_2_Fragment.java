/*
 * Lists the user's own topics that have not passed, read from the local table by
 * SetTongGuoSwip_Adapter. The fragment is also that adapter's listener for editing and deleting a
 * topic. Editing opens MyGongXianActivity for a result on the host activity. Deleting calls the
 * server on a worker thread, and the handler reports the outcome, refreshing the host's lists on
 * success.
 */
package ssyx.longlive.slidingmenuwangyi.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import net.sf.json.JSONObject;

import org.apache.commons.lang.math.NumberUtils;

import ssyx.longlive.slidingmenuwangyi.MyGongXianActivity;
import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.TabMySetActivity;
import ssyx.longlive.slidingmenuwangyi.UserTopicActionListener;
import ssyx.longlive.slidingmenuwangyi.ZuoMyGongXian_Activity;
import ssyx.longlive.slidingmenuwangyi.adapter.SetTongGuoSwip_Adapter;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;
import ssyx.longlive.slidingmenuwangyi.util.Utils;

/**
 * 我贡献的题: 未通过 (自己的、未审核或未通过的题), 可修改、删除
 */
public class TabMySet_2_Fragment extends Fragment implements AdapterView.OnItemClickListener,
		UserTopicActionListener {
	private ListView listView1;
	private SetTongGuoSwip_Adapter adapter;
	private SharePreferenceUtil spUtil;
	/**
	 * Shown only while a delete is in flight.
	 */
	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_set2, container, false);
		spUtil = new SharePreferenceUtil(getActivity(), "user_info");
		dialog = Utils.createLoadingDialog(getActivity(), "正在删除...");
		listView1 = (ListView) view.findViewById(R.id.listView1);
		listView1.setOnItemClickListener(this);
		reload();
		return view;
	}

	/** 重新读取本地数据 (TabMySetActivity.reloadData 按名字调用) */
	public void reload() {
		// Does nothing until onCreateView has run, since spUtil and the list do not exist before
		// then.
		if (listView1 == null)
			return;
		// 适配器不带参数执行SQL, 用户编号按数字写入
		long uid = NumberUtils.toLong(spUtil.getData("user_uid"));
		// status<>1 takes every status except passed, and passing this as the listener lets each
		// row call onEditUserTopic and onDelUserTopic.
		adapter = new SetTongGuoSwip_Adapter(getActivity(),
				"SELECT * FROM app_usertopic WHERE status<>1 AND uid=" + uid + " ORDER BY tid", 2, this);
		listView1.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BoardFragment.openUserTopics(this, ZuoMyGongXian_Activity.class, adapter.getTopics(), position);
	}

	@Override
	public void onEditUserTopic(String tid) {
		Intent intent = new Intent(getActivity(), MyGongXianActivity.class);
		intent.putExtra(MyGongXianActivity.EXTRA_TID, tid);
		// Started from the activity, so the result with REQ_CODE_EDIT_TOPIC arrives in
		// TabMySetActivity, not in this fragment.
		getActivity().startActivityForResult(intent, TabMySetActivity.REQ_CODE_EDIT_TOPIC);
	}

	@Override
	public void onDelUserTopic(final String tid) {
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any failure, including a reply that is not JSON or lacks status, lands in
					// the catch as HTTP_ERROR.
					String returnStr = new Http().doGet(PublicFinals.URL_DEL_USERTOPIC + "?token="
							+ spUtil.getData("user_token") + "&tid=" + tid);
					JSONObject root = JSONObject.fromObject(returnStr);
					// Status 200 becomes HTTP_200 and any other status becomes THREAD_MES, both
					// carrying the server's message.
					sendMessage("200".equals(root.getString("status")) ? PublicFinals.HTTP_200 : PublicFinals.THREAD_MES, root.getString("message"));
				} catch (Exception e) {
					sendMessage(PublicFinals.HTTP_ERROR, e.toString());
				}
			}
		}).start();
	}

	private void sendMessage(int what, String obj) {
		Message mes = new Message();
		mes.what = what;
		mes.obj = obj;
		handler.sendMessage(mes);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog closes on every outcome, even when the fragment has already left its
			// activity.
			dialog.dismiss();
			if (getActivity() == null)
				return;
			switch (msg.what) {
			// Success also calls refreshList on the host, which must be a TabMySetActivity for the
			// cast to hold.
			case PublicFinals.HTTP_200:
				Utils.Toast(msg.obj.toString(), getActivity());
				((TabMySetActivity) getActivity()).refreshList();
				break;
			case PublicFinals.HTTP_ERROR:
				Utils.Toast("网络连接失败，请检查网络设置", getActivity());
				break;
			case PublicFinals.THREAD_MES:
				Utils.Toast(msg.obj.toString(), getActivity());
				break;
			default:
				break;
			}
		}
	};
}
