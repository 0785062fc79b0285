/*
 * Maps app_subject query cursors into lists of Tab_app_subject, one entity per row. _init sets the
 * table name with an empty key. Six columns are copied as strings, and "-1" marks any the cursor
 * lacks.
 */
package ssyx.longlive.slidingmenuwangyi.dao;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_subject;

public class Tab_app_subject_dao extends TableBase {

	@SuppressWarnings("unchecked")
	@Override
	protected void _init() {
		this.tableKey="";
		this.tableName="app_subject";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object _queryList(Cursor c) {
		// Null for a null or empty cursor, or when reading throws.
		ArrayList<Tab_app_subject> appsubjects = null;
		try{
			if(c!=null){
				if(c.getCount()>0){
					appsubjects = new ArrayList<Tab_app_subject>();
					for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
						Tab_app_subject obj = new Tab_app_subject();
						// A column not in the cursor gives "-1". For example, selecting only
						// subject_id and subject_name leaves topic_nums at "-1".
						obj.setCat_id((c.getColumnIndex("cat_id")==-1?"-1":c.getString(c.getColumnIndex("cat_id"))));
						obj.setIs_delete((c.getColumnIndex("is_delete")==-1?"-1":c.getString(c.getColumnIndex("is_delete"))));
						obj.setSubject_id((c.getColumnIndex("subject_id")==-1?"-1":c.getString(c.getColumnIndex("subject_id"))));
						obj.setSubject_name((c.getColumnIndex("subject_name")==-1?"-1":c.getString(c.getColumnIndex("subject_name"))));
						obj.setUpdatetime((c.getColumnIndex("updatetime")==-1?"-1":c.getString(c.getColumnIndex("updatetime"))));
						obj.setTopic_nums((c.getColumnIndex("topic_nums")==-1?"-1":c.getString(c.getColumnIndex("topic_nums"))));

						appsubjects.add(obj);
					}
					c.close();
				}
			}
			return appsubjects;
		}catch(Exception e){
			// Exceptions are logged with the class name and returned as null.
			Log.e("查询异常："+getClass(), e.toString()+"_");
			return null;
		}
	}

}
