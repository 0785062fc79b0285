/*
 * Maps app_juan rows to Tab_app_juan objects and looks up a juan name by id. getJuanNameById
 * passes the juan_name column and the id to the base class's queryString, logging any failure
 * through LoggerUtils. _queryList copies ten columns per row and uses "-1" for any column the
 * cursor lacks.
 */
package ssyx.longlive.slidingmenuwangyi.dao;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_juan;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;

public class Tab_app_juan_dao extends TableBase {

	@Override
	protected void _init() {
		this.tableKey="";
		this.tableName="app_juan";
	}
	
	/**
	 * 根据卷ID获取卷名称
	 * @param juanid
	 * @return
	 */
	public String getJuanNameById(String juanid){
		// Null comes back when the lookup throws; otherwise the result is whatever queryString
		// returns, including for an id with no row.
		String juanName=null;
		try{
			// Which column the id is compared against is decided by queryString in the base class,
			// not here.
			juanName=queryString("juan_name", juanid);
		}catch(Exception exp){
			LoggerUtils.logError("根据卷ID获取卷信息失败",exp);
		}		
		return juanName;		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object _queryList(Cursor c) {
		// Null for a null cursor, zero rows, or a read error.
		ArrayList<Tab_app_juan> appjuans = null;
		try{
			if(c!=null){
				if(c.getCount()>0){
					appjuans = new ArrayList<Tab_app_juan>();
					for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
						Tab_app_juan obj = new Tab_app_juan();
						// An absent column gives "-1". For example, a query selecting only juan_id
						// and juan_name leaves year, month and year_month at "-1".
						obj.setCat_id((c.getColumnIndex("cat_id")==-1?"-1":c.getString(c.getColumnIndex("cat_id"))));
						obj.setCat_id_2((c.getColumnIndex("cat_id_2")==-1?"-1":c.getString(c.getColumnIndex("cat_id_2"))));
						obj.setIs_delete((c.getColumnIndex("is_delete")==-1?"-1":c.getString(c.getColumnIndex("is_delete"))));
						obj.setJuan_id((c.getColumnIndex("juan_id")==-1?"-1":c.getString(c.getColumnIndex("juan_id"))));
						obj.setJuan_name((c.getColumnIndex("juan_name")==-1?"-1":c.getString(c.getColumnIndex("juan_name"))));
						obj.setUpdatetime((c.getColumnIndex("updatetime")==-1?"-1":c.getString(c.getColumnIndex("updatetime"))));
						obj.setYear((c.getColumnIndex("year")==-1?"-1":c.getString(c.getColumnIndex("year"))));
						obj.setDisplay_order((c.getColumnIndex("display_order")==-1?"-1":c.getString(c.getColumnIndex("display_order"))));
						obj.setYear_month((c.getColumnIndex("year_month")==-1?"-1":c.getString(c.getColumnIndex("year_month"))));
						obj.setMonth((c.getColumnIndex("month")==-1?"-1":c.getString(c.getColumnIndex("month"))));

						appjuans.add(obj);
					}
					c.close();
				}
			}
			return appjuans;
		}catch(Exception e){
			// Exceptions are logged with the class name and the caller receives null.
			Log.e("查询异常："+getClass(), e.toString()+"_");
			return null;
		}
	}

}
