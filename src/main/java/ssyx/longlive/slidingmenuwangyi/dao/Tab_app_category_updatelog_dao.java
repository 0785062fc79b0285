/*
 * Keeps one last-update timestamp per (cat_id, cat_id2) pair in app_category_updatelog.
 * newInstance builds a DAO with the default database already opened. getCategoryUpdateLastTime
 * reads the stored value, and saveCategoryUpdateLog replaces it by deleting matching rows and
 * inserting a new one. Both methods build their WHERE clause from the two ids escaped through
 * quote.
 */
package ssyx.longlive.slidingmenuwangyi.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import org.apache.commons.lang.StringUtils;

public class Tab_app_category_updatelog_dao extends TableBase {

	@Override
	protected void _init() {
		this.tableKey="";
		this.tableName="app_category_updatelog";
	}
	
	
	/**
	 * 创建数据库访问对象
	 * @return
	 */
	public static Tab_app_category_updatelog_dao newInstance(){
		// The database is opened before the object is returned, so callers can read or save right
		// away.
		Tab_app_category_updatelog_dao dao = new Tab_app_category_updatelog_dao();
		dao.openDefaultDatabase();
		return dao;
	}
	
	/**
	 * 查询知识点目录更新时间
	 * @param catid
	 * @param catid2
	 * @return
	 */
	public long getCategoryUpdateLastTime(String catid,String catid2)
	{
		// Stays 0 when there is no row, the column is empty, or parsing fails, so 0 stands for no
		// recorded update.
		long updatetime=0;
		try{
			final String wherecause="cat_id=%s and cat_id2=%s ";
			// sqlEscapeString wraps each id in single quotes. For example, "12" and "3" give
			// cat_id='12' and cat_id2='3'.
			String formatwherecause=String.format(wherecause,quote(catid),quote(catid2));
			String updatecol=queryStringByWhere(formatwherecause, "lastupdatetime");
			// Long.valueOf throws on non-numeric text, and the catch below then leaves the result
			// at 0.
			if(!StringUtils.isEmpty(updatecol))
				updatetime=Long.valueOf(updatecol);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
			
		return updatetime;
	}

	/**
	 * 保存知识点目录最新的更新时间
	 * @param catid
	 * @param catid2
	 * @param updattime
	 * @return
	 */
	public boolean saveCategoryUpdateLog(String catid,String catid2,long updattime){
		boolean issave=false;
		try{
			final String delcause="cat_id=%s and cat_id2=%s";
			String formatdelcause=String.format(delcause,quote(catid),quote(catid2));
			// Deleting before inserting stops repeated saves for the same pair from piling up
			// rows.
			super.delete(formatdelcause);
			
			ContentValues newrecord=new ContentValues();
			newrecord.put("cat_id", catid);
			newrecord.put("cat_id2", catid2);
			newrecord.put("lastupdatetime",updattime);
			
			super.insert(newrecord);
			// The result is true whenever the delete and insert both return without an exception;
			// the insert's own return value is not checked.
			issave=true;
		}
		catch(Exception exp){
			exp.printStackTrace();
		}
			
		
		return issave;
		
	}
	private static String quote(String value) {
		// String.valueOf turns null into the text "null", so a null id is matched as the literal
		// 'null', not as SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	protected Object _queryList(Cursor cursor) {
		return null;
	}

}
