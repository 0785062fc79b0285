/*
 * Reads app_section rows but returns them as Tab_app_charpter objects, so sections share the
 * chapter entity type. _init names the table with an empty key. _queryList copies the section
 * columns into that entity, using "-1" for any column the cursor lacks.
 */
package ssyx.longlive.slidingmenuwangyi.dao;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_charpter;

public class Tab_app_section_dao extends TableBase {

	@SuppressWarnings("unchecked")
	@Override
	protected void _init() {
		this.tableKey="";
		this.tableName="app_section";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object _queryList(Cursor c) {
		// Null when the cursor is null, has no rows, or reading throws.
		ArrayList<Tab_app_charpter> appsections = null;
		try{
			if(c!=null){
				if(c.getCount()>0){
					appsections = new ArrayList<Tab_app_charpter>();
					for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
						Tab_app_charpter obj = new Tab_app_charpter();
						// Index -1 means the column was not selected, and "-1" is stored in its
						// place.
						obj.setCat_id((c.getColumnIndex("cat_id")==-1?"-1":c.getString(c.getColumnIndex("cat_id"))));
						obj.setCharpter_id((c.getColumnIndex("charpter_id")==-1?"-1":c.getString(c.getColumnIndex("charpter_id"))));
						// The section's name goes into the entity's charpter_name field, so
						// callers read it through the chapter getter.
						obj.setCharpter_name((c.getColumnIndex("section_name")==-1?"-1":c.getString(c.getColumnIndex("section_name"))));
						obj.setIs_delete((c.getColumnIndex("is_delete")==-1?"-1":c.getString(c.getColumnIndex("is_delete"))));
						obj.setSubject_id((c.getColumnIndex("section_id")==-1?"-1":c.getString(c.getColumnIndex("section_id"))));
						obj.setUpdatetime((c.getColumnIndex("updatetime")==-1?"-1":c.getString(c.getColumnIndex("updatetime"))));
						obj.setBook_id((c.getColumnIndex("book_id")==-1?"-1":c.getString(c.getColumnIndex("book_id"))));
						obj.setCat_id_2((c.getColumnIndex("cat_id_2")==-1?"-1":c.getString(c.getColumnIndex("cat_id_2"))));

						appsections.add(obj);
					}
					c.close();
				}
			}
			return appsections;
		}catch(Exception e){
			// Errors are logged with the class name and the result is null.
			Log.e("查询异常："+getClass(), e.toString()+"_");
			return null;
		}
	}

}
