/*
 * Reads contributed questions of app_usertopic. TableBase runs the query, and _queryList copies
 * eight columns from each cursor row into one Tab_app_usertopic.
 */
package ssyx.longlive.slidingmenuwangyi.dao;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;

/**
 * Maps app_usertopic rows (the topics users contribute) to Tab_app_usertopic objects.
 */
public class Tab_app_usertopic_dao extends TableBase {

	@Override
	protected void _init() {
		this.tableKey="tid";
		this.tableName="app_usertopic";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object _queryList(Cursor c) {
		// Null for a null or empty cursor; absent columns become "-1".
		ArrayList<Tab_app_usertopic> appusertopics = null;
		try{
			if(c!=null){
				if(c.getCount()>0){
					appusertopics = new ArrayList<Tab_app_usertopic>();
					// Walks every row from the first in cursor order, one object per row.
					for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
						Tab_app_usertopic obj = new Tab_app_usertopic();
						// A column missing from the query's select list becomes "-1", so a partial
						// select still builds objects.
						obj.setTid((c.getColumnIndex("tid")==-1?"-1":c.getString(c.getColumnIndex("tid"))));
						obj.setJuan_id((c.getColumnIndex("juan_id")==-1?"-1":c.getString(c.getColumnIndex("juan_id"))));
						obj.setQtype((c.getColumnIndex("qtype")==-1?"-1":c.getString(c.getColumnIndex("qtype"))));
						obj.setQuestion((c.getColumnIndex("question")==-1?"-1":c.getString(c.getColumnIndex("question"))));
						obj.setOption((c.getColumnIndex("option")==-1?"-1":c.getString(c.getColumnIndex("option"))));
						obj.setStatus((c.getColumnIndex("status")==-1?"-1":c.getString(c.getColumnIndex("status"))));
						obj.setSupport((c.getColumnIndex("support")==-1?"-1":c.getString(c.getColumnIndex("support"))));
						obj.setUpdatetime((c.getColumnIndex("updatetime")==-1?"-1":c.getString(c.getColumnIndex("updatetime"))));

						appusertopics.add(obj);
					}
					// TableBase.rawQuery closes this cursor again in its finally block.
					c.close();
				}
			}
			// Null rather than an empty list when there were no rows, so callers must check before
			// indexing.
			return appusertopics;
		}catch(Exception e){
			// Any failure while reading rows is logged and also gives null, which callers cannot
			// tell apart from no rows.
			Log.e("查询异常："+getClass(), e.toString()+"_");
			return null;
		}
	}

}
