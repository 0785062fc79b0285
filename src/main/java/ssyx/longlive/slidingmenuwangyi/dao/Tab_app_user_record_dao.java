package ssyx.longlive.slidingmenuwangyi.dao;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_user_record;

/**
 * Maps app_user_record rows (answers given in past-paper practice) to Tab_app_user_record objects.
 */
public class Tab_app_user_record_dao extends TableBase {

	@Override
	protected void _init() {
		this.tableKey="tid";
		this.tableName="app_user_record";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object _queryList(Cursor c) {
		// Null for a null or empty cursor; absent columns become "-1".
		ArrayList<Tab_app_user_record> appuserrecords = null;
		try{
			if(c!=null){
				if(c.getCount()>0){
					appuserrecords = new ArrayList<Tab_app_user_record>();
					for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
						Tab_app_user_record obj = new Tab_app_user_record();
						obj.setRid((c.getColumnIndex("rid")==-1?"-1":c.getString(c.getColumnIndex("rid"))));
						obj.setTid((c.getColumnIndex("tid")==-1?"-1":c.getString(c.getColumnIndex("tid"))));
						obj.setUid((c.getColumnIndex("uid")==-1?"-1":c.getString(c.getColumnIndex("uid"))));
						obj.setMy_answer((c.getColumnIndex("my_answer")==-1?"-1":c.getString(c.getColumnIndex("my_answer"))));
						obj.setIs_true((c.getColumnIndex("is_true")==-1?"-1":c.getString(c.getColumnIndex("is_true"))));
						obj.setScore((c.getColumnIndex("score")==-1?"-1":c.getString(c.getColumnIndex("score"))));
						obj.setUpdatetime((c.getColumnIndex("updatetime")==-1?"-1":c.getString(c.getColumnIndex("updatetime"))));
						obj.setJuan_id((c.getColumnIndex("juan_id")==-1?"-1":c.getString(c.getColumnIndex("juan_id"))));
						obj.setIsupload((c.getColumnIndex("isupload")==-1?"-1":c.getString(c.getColumnIndex("isupload"))));

						appuserrecords.add(obj);
					}
					c.close();
				}
			}
			return appuserrecords;
		}catch(Exception e){
			Log.e("查询异常："+getClass(), e.toString()+"_");
			return null;
		}
	}

}
