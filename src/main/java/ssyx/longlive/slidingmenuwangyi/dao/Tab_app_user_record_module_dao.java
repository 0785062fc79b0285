/*
 * Reads app_user_record_module rows by reusing the parent's cursor loop. newRow is overridden to
 * build a Tab_app_user_record_module holding the nine shared columns plus charpter_id and book_id.
 */
package ssyx.longlive.slidingmenuwangyi.dao;

import android.database.Cursor;

import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_user_record;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_user_record_module;

/**
 * Maps app_user_record_module rows (answers given in chapter practice) to Tab_app_user_record_module objects.
 */
public class Tab_app_user_record_module_dao extends Tab_app_user_record_dao {

	@Override
	protected void _init() {
		this.tableKey="tid";
		this.tableName="app_user_record_module";
	}

	@Override
	protected Tab_app_user_record newRow(Cursor c) {
		Tab_app_user_record_module obj = new Tab_app_user_record_module();
		// fill works in place on obj, so its return value is not needed.
		fill(obj, c);
		obj.setCharpter_id(col(c, "charpter_id"));
		obj.setBook_id(col(c, "book_id"));
		return obj;
	}
}
