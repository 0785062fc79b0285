/*
 * Reads app_category rows into Tab_app_category objects and looks up the categories under a given
 * parent id. queryApp_Category opens a separate instance on the PublicFinals.DB_SIXTY database and
 * runs a parameterised query on it. It then releases that instance and returns the list built from
 * the cursor. The table name is set both in the constructor and in _init.
 */
package ssyx.longlive.slidingmenuwangyi.dao;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_category;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

public class Tab_app_category_dao extends TableBase {

	/**
	 * Filling the table fields here gives a new instance its table name without relying on _init.
	 */
	public Tab_app_category_dao() {
		this.tableKey="";
		this.tableName="app_category";
	}

	@Override
	protected void _init() {
		this.tableKey="";
		this.tableName="app_category";
	}

	private String SQL;

	private ArrayList<Tab_app_category> infoList;

	/**
	 * 获取父类目录
	 * @param fid
	 * @return
	 */
	public ArrayList<Tab_app_category> queryApp_Category(String fid){

		// The query runs on a fresh instance rather than on this one, so the receiver needs no
		// prior init. Release is called on that fresh instance only.
		Tab_app_category_dao ins = new Tab_app_category_dao();
		ins.init(PublicFinals.DB_SIXTY);
		StringBuffer sql= new StringBuffer();
		// fid is bound as a parameter. Only rows with is_delete=0 are kept, and the highest
		// display_order comes first.
		sql.append("select * from app_category where fid =? and is_delete=0 order by display_order desc");
		// The cast assumes rawQuery hands back the list that _queryList builds, which is null when
		// no row matches.
		ArrayList<Tab_app_category> list=(ArrayList<Tab_app_category>) ins.rawQuery(sql.toString(), new String[]{fid});
		ins.Release();
		return list;
	}

	@SuppressWarnings("unchecked")
	protected Object _queryList(Cursor c) {
		// Null on a null or empty cursor, or on any read error; never an empty list.
		ArrayList<Tab_app_category> appcategorys = null;
		try{
			if(c!=null){
				if(c.getCount()>0){
					appcategorys = new ArrayList<Tab_app_category>();
					for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
						Tab_app_category obj = new Tab_app_category();
						// Columns missing from the cursor become "-1", so a partial select still
						// yields objects with every field set.
						obj.setCat_id((c.getColumnIndex("cat_id")==-1?"-1":c.getString(c.getColumnIndex("cat_id"))));
						obj.setFid((c.getColumnIndex("fid")==-1?"-1":c.getString(c.getColumnIndex("fid"))));
						obj.setCat_name((c.getColumnIndex("cat_name")==-1?"-1":c.getString(c.getColumnIndex("cat_name"))));
						obj.setUpdatetime((c.getColumnIndex("updatetime")==-1?"-1":c.getString(c.getColumnIndex("updatetime"))));
						obj.setDisplay_order((c.getColumnIndex("display_order")==-1?"-1":c.getString(c.getColumnIndex("display_order"))));

						appcategorys.add(obj);
					}
					c.close();
				}
			}
			return appcategorys;
		}catch(Exception e){
			// Read failures are logged with the class name and reported as a null list.
			Log.e("查询异常："+getClass(), e.toString()+"_");
			return null;
		}
	}

}
