/*
 * Converts app_charpter query cursors into lists of Tab_app_charpter objects. _init names the
 * table and leaves the key empty. Each cursor row becomes one entity with nine columns copied as
 * strings.
 */
package ssyx.longlive.slidingmenuwangyi.dao;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_charpter;

public class Tab_app_charpter_dao extends TableBase {

	@SuppressWarnings("unchecked")
	@Override
	protected void _init() {
		this.tableKey="";
		this.tableName="app_charpter";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object _queryList(Cursor c) {
		// Null unless the cursor holds at least one row; an exception also yields null.
		ArrayList<Tab_app_charpter> appcharpters = null;
		try{
			if(c!=null){
				if(c.getCount()>0){
					appcharpters = new ArrayList<Tab_app_charpter>();
					// moveToFirst lands on the first row and the loop stops after the last one, so
					// each row is visited exactly once.
					for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
						Tab_app_charpter obj = new Tab_app_charpter();
						// A column the query did not select has index -1 and is stored as "-1". A
						// selected column holding SQL NULL comes back from getString as null.
						obj.setCat_id((c.getColumnIndex("cat_id")==-1?"-1":c.getString(c.getColumnIndex("cat_id"))));
						obj.setCharpter_id((c.getColumnIndex("charpter_id")==-1?"-1":c.getString(c.getColumnIndex("charpter_id"))));
						obj.setCharpter_name((c.getColumnIndex("charpter_name")==-1?"-1":c.getString(c.getColumnIndex("charpter_name"))));
						obj.setIs_delete((c.getColumnIndex("is_delete")==-1?"-1":c.getString(c.getColumnIndex("is_delete"))));
						obj.setSubject_id((c.getColumnIndex("subject_id")==-1?"-1":c.getString(c.getColumnIndex("subject_id"))));
						obj.setUpdatetime((c.getColumnIndex("updatetime")==-1?"-1":c.getString(c.getColumnIndex("updatetime"))));
						obj.setBook_id((c.getColumnIndex("book_id")==-1?"-1":c.getString(c.getColumnIndex("book_id"))));
						obj.setCat_id_2((c.getColumnIndex("cat_id_2")==-1?"-1":c.getString(c.getColumnIndex("cat_id_2"))));
						obj.setTopic_nums((c.getColumnIndex("topic_nums")==-1?"-1":c.getString(c.getColumnIndex("topic_nums"))));

						appcharpters.add(obj);
					}
					// The cursor is closed here, once every row has been copied.
					c.close();
				}
			}
			return appcharpters;
		}catch(Exception e){
			// Errors are logged with the class name and turned into a null result.
			Log.e("查询异常："+getClass(), e.toString()+"_");
			return null;
		}
	}

}
