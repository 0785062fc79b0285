/*
 * Maps rows of the app_book table into Tab_app_book objects for the shared TableBase machinery.
 * _init supplies the table name with an empty key, and _queryList turns a query cursor into a list
 * holding one entity per row, with every column copied as a string.
 */
package ssyx.longlive.slidingmenuwangyi.dao;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_book;

public class Tab_app_book_dao extends TableBase {

	@SuppressWarnings("unchecked")
	@Override
	protected void _init() {
		this.tableKey="";
		this.tableName="app_book";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object _queryList(Cursor c) {
		// Stays null when the cursor is null or has no rows, so callers get null rather than an
		// empty list when nothing matched.
		ArrayList<Tab_app_book> appbooks = null;
		try{
			if(c!=null){
				if(c.getCount()>0){
					appbooks = new ArrayList<Tab_app_book>();
					for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
						Tab_app_book obj = new Tab_app_book();
						// A column absent from the cursor has index -1 and is stored as the string
						// "-1" instead of throwing. For example, a query selecting only book_id
						// and book_name leaves cat_id, topic_nums and the rest at "-1".
						obj.setCat_id((c.getColumnIndex("cat_id")==-1?"-1":c.getString(c.getColumnIndex("cat_id"))));
						obj.setCat_id_2((c.getColumnIndex("cat_id_2")==-1?"-1":c.getString(c.getColumnIndex("cat_id_2"))));
						obj.setIs_delete((c.getColumnIndex("is_delete")==-1?"-1":c.getString(c.getColumnIndex("is_delete"))));
						obj.setBook_id((c.getColumnIndex("book_id")==-1?"-1":c.getString(c.getColumnIndex("book_id"))));
						obj.setBook_name((c.getColumnIndex("book_name")==-1?"-1":c.getString(c.getColumnIndex("book_name"))));
						obj.setUpdatetime((c.getColumnIndex("updatetime")==-1?"-1":c.getString(c.getColumnIndex("updatetime"))));
						obj.setTopic_nums((c.getColumnIndex("topic_nums")==-1?"-1":c.getString(c.getColumnIndex("topic_nums"))));
						obj.setDisplay_order((c.getColumnIndex("display_order")==-1?"-1":c.getString(c.getColumnIndex("display_order"))));

						appbooks.add(obj);
					}
					c.close();
				}
			}
			return appbooks;
		}catch(Exception e){
			// Any exception while reading rows is logged with the class name, and the result
			// becomes null, the same as an empty query.
			Log.e("查询异常："+getClass(), e.toString()+"_");
			return null;
		}
	}

}
