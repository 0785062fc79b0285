package ssyx.longlive.slidingmenuwangyi.dao;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_user_record_module;

/**
 * Maps app_user_record_module rows (answers given in chapter practice) to Tab_app_user_record_module objects.
 */
public class Tab_app_user_record_module_dao extends TableBase {

	@Override
	protected void _init() {
		this.tableKey="tid";
		this.tableName="app_user_record_module";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object _queryList(Cursor c) {
		// Null for a null or empty cursor; absent columns become "-1".
		ArrayList<Tab_app_user_record_module> appuserrecordmodules = null;
		try{
			if(c!=null){
				if(c.getCount()>0){
					appuserrecordmodules = new ArrayList<Tab_app_user_record_module>();
					for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
						Tab_app_user_record_module obj = new Tab_app_user_record_module();
						obj.setRid((c.getColumnIndex("rid")==-1?"-1":c.getString(c.getColumnIndex("rid"))));
						obj.setTid((c.getColumnIndex("tid")==-1?"-1":c.getString(c.getColumnIndex("tid"))));
						obj.setUid((c.getColumnIndex("uid")==-1?"-1":c.getString(c.getColumnIndex("uid"))));
						obj.setMy_answer((c.getColumnIndex("my_answer")==-1?"-1":c.getString(c.getColumnIndex("my_answer"))));
						obj.setIs_true((c.getColumnIndex("is_true")==-1?"-1":c.getString(c.getColumnIndex("is_true"))));
						obj.setScore((c.getColumnIndex("score")==-1?"-1":c.getString(c.getColumnIndex("score"))));
						obj.setUpdatetime((c.getColumnIndex("updatetime")==-1?"-1":c.getString(c.getColumnIndex("updatetime"))));
						obj.setCharpter_id((c.getColumnIndex("charpter_id")==-1?"-1":c.getString(c.getColumnIndex("charpter_id"))));
						obj.setBook_id((c.getColumnIndex("book_id")==-1?"-1":c.getString(c.getColumnIndex("book_id"))));
						obj.setIsupload((c.getColumnIndex("isupload")==-1?"-1":c.getString(c.getColumnIndex("isupload"))));

						appuserrecordmodules.add(obj);
					}
					c.close();
				}
			}
			return appuserrecordmodules;
		}catch(Exception e){
			Log.e("查询异常："+getClass(), e.toString()+"_");
			return null;
		}
	}

}
