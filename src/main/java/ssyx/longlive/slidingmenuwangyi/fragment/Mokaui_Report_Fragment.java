/*
 * Reuses the real-paper report with the chapter URLs and key. The overrides supply the user's
 * practised chapters from the local database, submit a chapter's log and reopen a chapter's
 * practice.
 */
package ssyx.longlive.slidingmenuwangyi.fragment;

import java.util.ArrayList;
import java.util.List;

import ssyx.longlive.slidingmenuwangyi.HomeActivity;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_charpter_dao;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_charpter;
import ssyx.longlive.slidingmenuwangyi.service.ExerciseRecordService;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

/**
 * 模块练习报告：与真题报告相同，按做过的章节。
 */
public class Mokaui_Report_Fragment extends ZhenTi_Report_Fragment {

	public Mokaui_Report_Fragment() {
		listUrl = PublicFinals.URL_MOKUAI_REPORT_LIST;
		clearUrl = PublicFinals.URL_MOKUAI_REPORT_CLEAR;
		key = "charpter_id";
	}

	/** 本地题库中用户做过的章节 */
	@Override
	protected List<String[]> practised() {
		// Chapters come ordered by book, then chapter. Each item is {charpter_id, charpter_name,
		// subject_id}: submit sends item[0], and reopen passes item[2] and item[1].
		Tab_app_charpter_dao dao = new Tab_app_charpter_dao();
		@SuppressWarnings("unchecked")
		List<Tab_app_charpter> charpters = (List<Tab_app_charpter>) dao.rawQuery("select * from app_charpter where charpter_id in"
				+ " (select charpter_id from app_user_record_module where uid=?) order by book_id, charpter_id",
				new String[] { spUtil.getData("user_uid") });
		dao.Release();
		// A null query result is passed on as null rather than as an empty list.
		if (charpters == null) {
			return null;
		}
		List<String[]> list = new ArrayList<String[]>();
		for (Tab_app_charpter c : charpters) {
			list.add(new String[] { c.getCharpter_id(), c.getCharpter_name(), c.getSubject_id() });
		}
		return list;
	}

	@Override
	protected String submit(String[] item) {
		// Returns whatever ExerciseRecordService gives for the chapter id.
		return new ExerciseRecordService(getActivity().getApplicationContext()).submitLog_mokuai(item[0]);
	}

	/** 继续做这一科 */
	@Override
	protected void reopen(String[] item) {
		HomeActivity.actionOpenZuotiByExeriseReport(getActivity(), item[2], item[1]);
	}
}
