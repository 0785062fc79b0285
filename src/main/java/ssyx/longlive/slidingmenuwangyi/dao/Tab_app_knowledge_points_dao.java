/*
 * Turns app_knowledge_points query cursors into lists of Tab_app_knowledge_points, one per row.
 * _init names the table with an empty key. Each of the seven columns is copied as a string, and
 * "-1" stands in for any column the cursor lacks.
 */
package ssyx.longlive.slidingmenuwangyi.dao;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_knowledge_points;

public class Tab_app_knowledge_points_dao extends TableBase {

	@SuppressWarnings("unchecked")
	@Override
	protected void _init() {
		this.tableKey="";
		this.tableName="app_knowledge_points";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object _queryList(Cursor c) {
		// Null on a null or empty cursor, or on error; callers must check for null rather than for
		// an empty list.
		ArrayList<Tab_app_knowledge_points> appknowledgepointss = null;
		try{
			if(c!=null){
				if(c.getCount()>0){
					appknowledgepointss = new ArrayList<Tab_app_knowledge_points>();
					// The loop starts at the first row and ends past the last, copying each row
					// once.
					for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
						Tab_app_knowledge_points obj = new Tab_app_knowledge_points();
						// A missing column has index -1 and becomes "-1". For example, "select
						// pid, pname" leaves charpter_id and subject_id at "-1".
						obj.setCat_id((c.getColumnIndex("cat_id")==-1?"-1":c.getString(c.getColumnIndex("cat_id"))));
						obj.setCharpter_id((c.getColumnIndex("charpter_id")==-1?"-1":c.getString(c.getColumnIndex("charpter_id"))));
						obj.setIs_delete((c.getColumnIndex("is_delete")==-1?"-1":c.getString(c.getColumnIndex("is_delete"))));
						obj.setPid((c.getColumnIndex("pid")==-1?"-1":c.getString(c.getColumnIndex("pid"))));
						obj.setPname((c.getColumnIndex("pname")==-1?"-1":c.getString(c.getColumnIndex("pname"))));
						obj.setSubject_id((c.getColumnIndex("subject_id")==-1?"-1":c.getString(c.getColumnIndex("subject_id"))));
						obj.setUpdatetime((c.getColumnIndex("updatetime")==-1?"-1":c.getString(c.getColumnIndex("updatetime"))));

						appknowledgepointss.add(obj);
					}
					c.close();
				}
			}
			return appknowledgepointss;
		}catch(Exception e){
			// Failures are logged with the class name and reported as null.
			Log.e("查询异常："+getClass(), e.toString()+"_");
			return null;
		}
	}

}
