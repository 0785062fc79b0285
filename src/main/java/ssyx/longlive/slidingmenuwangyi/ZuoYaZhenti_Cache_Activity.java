/*
 * Builds the subtitle lines for a pager of cached exam questions. For a pager index it gets the
 * topic id from JuanCache. It then reads the question type from the app_topic table, and the
 * source paper from app_juan joined through app_topic. Each lookup opens and releases its own DAO.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;

import java.util.List;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_juan_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_topic_dao;
import ssyx.longlive.slidingmenuwangyi.dao.TableBase;
import ssyx.longlive.slidingmenuwangyi.entity.JuanCache;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_juan;
import ssyx.longlive.slidingmenuwangyi.entity.TopicModel;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

@SuppressLint("NewApi")
public class ZuoYaZhenti_Cache_Activity extends BaseZuoTi_Cache_Activity
		implements View.OnClickListener, SubTitleBuilder {

	

	@Override
	public String subTitle3ByIndex(int index) {
		String stitle = null;
		try {
			// The index is mapped to a tid by JuanCache's position order; any exception below,
			// such as tm being null, is caught and the method returns null.
			String tid = JuanCache.geTidFromPostion(index);
			String qtype = getQtype(tid);
			Log.e("mylog", "qtype=========" + qtype);
			TopicModel tm = JuanCache.getTopicInCache(tid);
			// Example: qtype "Q" and tm.number 3 give "Q  被押3次".
			stitle = qtype + "  被押" + tm.number + "次";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stitle;
	}

	private String getQtype(String tid) {
		TableBase tb = new Tab_app_topic_dao();
		tb.init(PublicFinals.DB_SIXTY);
		// Reads qtype_desc from the app_topic row with this tid; the DAO is released straight
		// away, so no handle is kept between calls.
		String qtype = tb.queryStringByWhere("tid=" + tid, "qtype_desc");
		tb.Release();
		return qtype;
	}

	@Override
	public String subTitle1ByIndex(int index) {
		String title = null;
		try {
			String tid = JuanCache.geTidFromPostion(index);
			Tab_app_juan_dao juandao = new Tab_app_juan_dao();
			juandao.openDefaultDatabase();
			// The join finds the paper that owns the topic through juan_id; only the first
			// matching row is used.
			String getjuanByTidSql = "SELECT [app_juan].* FROM [app_juan]  INNER JOIN [app_topic] ON [app_topic].[juan_id] = [app_juan].[juan_id] WHERE [app_topic].[tid] = "
					+ tid;
			List<Tab_app_juan> juans = (List<Tab_app_juan>) juandao.rawQuery(
					getjuanByTidSql, null);
			// Stays empty when no paper matches, so the title is then just the "来源：" prefix.
			String juandisplay = "";
			if (juans != null && juans.size() > 0) {
				Tab_app_juan juan = juans.get(0);
				juandisplay = juan.getYear_month() + "  " + juan.getJuan_name();
			}
			Log.e("mylog", "juandisplay=========" + juandisplay);
			juandao.Release();
			title = "来源：" + juandisplay;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}

	/**
	 * Logs any uncaught throwable with its stack trace and swallows errors raised while logging.
	 */
	class UnknowExceptionViewer implements Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				ex.printStackTrace();
				Log.i("error", "发现页面未知错误", ex);
			} catch (Exception e) {
			}
		}

	}

}
