/*
 * Reads answer records of app_user_record. _queryList walks the cursor and asks newRow for one
 * object per row. newRow is the hook a subclass overrides to build a richer record, and the static
 * fill and col helpers let that subclass reuse the shared column copying.
 */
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
						// One object per row, of whatever type newRow makes.
						appuserrecords.add(newRow(c));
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

	/** The row at the cursor; the chapter dao makes its own kind. */
	protected Tab_app_user_record newRow(Cursor c) {
		return fill(new Tab_app_user_record(), c);
	}

	/**
	 * Copies the nine shared columns into obj and returns that same object.
	 */
	protected static Tab_app_user_record fill(Tab_app_user_record obj, Cursor c) {
		obj.setRid(col(c, "rid"));
		obj.setTid(col(c, "tid"));
		obj.setUid(col(c, "uid"));
		obj.setMy_answer(col(c, "my_answer"));
		obj.setIs_true(col(c, "is_true"));
		obj.setScore(col(c, "score"));
		obj.setUpdatetime(col(c, "updatetime"));
		obj.setJuan_id(col(c, "juan_id"));
		obj.setIsupload(col(c, "isupload"));
		return obj;
	}

	protected static String col(Cursor c, String name) {
		// getColumnIndex is -1 when the result has no such column; that case yields "-1" instead
		// of throwing, e.g. a select of only tid leaves rid as "-1".
		return c.getColumnIndex(name) == -1 ? "-1" : c.getString(c.getColumnIndex(name));
	}
}
