/*
 * Reads question rows of app_topic. TableBase runs the SQL, then _queryList walks the cursor and
 * copies fourteen columns into one Tab_app_topic per row. getTopicByTid builds on that to fetch
 * one question. The table name and key are set in _init, which TableBase's constructor calls.
 */
package ssyx.longlive.slidingmenuwangyi.dao;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_topic;

/**
 * Maps app_topic rows to Tab_app_topic objects.
 */
public class Tab_app_topic_dao extends TableBase {

	@Override
	protected void _init() {
		this.tableKey="tid";
		this.tableName="app_topic";
	}

	/**
	 * The topic with this tid, or null.
	 */
	@SuppressWarnings("unchecked")
	public Tab_app_topic getTopicByTid(String tid){
		// rawQuery returns whatever _queryList built, so the cast holds. The result is null when
		// no row matched or the query failed.
		ArrayList<Tab_app_topic> list=(ArrayList<Tab_app_topic>) rawQuery("select * from app_topic where tid=?", new String[]{tid});
		// If several rows share the tid, only the first row read is returned.
		return list==null ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object _queryList(Cursor c) {
		// Null for a null or empty cursor; absent columns become "-1".
		ArrayList<Tab_app_topic> apptopics = null;
		try{
			if(c!=null){
				if(c.getCount()>0){
					apptopics = new ArrayList<Tab_app_topic>();
					// moveToFirst restarts from the first row whatever the cursor's position was,
					// and rows are added in cursor order.
					for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
						Tab_app_topic obj = new Tab_app_topic();
						// A column absent from the select list becomes the string "-1" rather than
						// null, e.g. select tid, answer leaves question as "-1". A present column
						// holding SQL NULL gives null.
						obj.setTid((c.getColumnIndex("tid")==-1?"-1":c.getString(c.getColumnIndex("tid"))));
						obj.setCat_id((c.getColumnIndex("cat_id")==-1?"-1":c.getString(c.getColumnIndex("cat_id"))));
						obj.setJuan_id((c.getColumnIndex("juan_id")==-1?"-1":c.getString(c.getColumnIndex("juan_id"))));
						obj.setBook_id((c.getColumnIndex("book_id")==-1?"-1":c.getString(c.getColumnIndex("book_id"))));
						obj.setCharpter_id((c.getColumnIndex("charpter_id")==-1?"-1":c.getString(c.getColumnIndex("charpter_id"))));
						obj.setQtype((c.getColumnIndex("qtype")==-1?"-1":c.getString(c.getColumnIndex("qtype"))));
						obj.setScore((c.getColumnIndex("score")==-1?"-1":c.getString(c.getColumnIndex("score"))));
						obj.setQuestion((c.getColumnIndex("question")==-1?"-1":c.getString(c.getColumnIndex("question"))));
						obj.setOption((c.getColumnIndex("option")==-1?"-1":c.getString(c.getColumnIndex("option"))));
						obj.setAnswer((c.getColumnIndex("answer")==-1?"-1":c.getString(c.getColumnIndex("answer"))));
						obj.setAnalysis((c.getColumnIndex("analysis")==-1?"-1":c.getString(c.getColumnIndex("analysis"))));
						obj.setAnalysis_audio((c.getColumnIndex("analysis_audio")==-1?"-1":c.getString(c.getColumnIndex("analysis_audio"))));
						obj.setAnalysis_video((c.getColumnIndex("analysis_video")==-1?"-1":c.getString(c.getColumnIndex("analysis_video"))));
						obj.setUpdatetime((c.getColumnIndex("updatetime")==-1?"-1":c.getString(c.getColumnIndex("updatetime"))));

						apptopics.add(obj);
					}
					// TableBase.rawQuery closes the same cursor again in its finally block.
					c.close();
				}
			}
			// Null when the cursor was null or had no rows, so callers must check before calling
			// get(0).
			return apptopics;
		}catch(Exception e){
			// A read failure is logged with this class's name and yields null, the same as no
			// rows.
			Log.e("查询异常："+getClass(), e.toString()+"_");
			return null;
		}
	}

}
