/*
 * parse fills the page fields from the reply and passes its list to save. save writes each row
 * through the given dao inside one transaction. Subclasses supply only a fresh instance and a dao,
 * so the dao alone decides which table a row lands in.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import android.content.ContentValues;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ssyx.longlive.slidingmenuwangyi.dao.TableBase;

/**
 * A page of the download API, {"status":200,"message":"..","data":{"maxpage":N,"list":[rows]}}.
 * Each row of the list is saved into the dao's table, its keys taken as the column names.
 */
public abstract class TablePage {

	protected String status_json;
	private String message;
	private int maxpage;

	public String getMessage() {
		return message;
	}

	public int getMaxpage() {
		return maxpage;
	}

	/** Fills page from the answer and saves its rows through dao; null when json is not JSON. */
	static <T extends TablePage> T parse(String json, T result, TableBase dao) {
		// Private fields are not members of a type variable, so they are set through a TablePage
		// reference to the same object.
		TablePage page = result;
		try {
			JSONObject root = new JSONObject(json);
			page.status_json = root.optString("status");
			page.message = root.optString("message");
			JSONObject data = root.optJSONObject("data");
			if (data != null) {
				// optInt gives 0 for a missing or non-numeric maxpage, and without a data object
				// nothing is saved.
				page.maxpage = data.optInt("maxpage");
				save(data.optJSONArray("list"), dao);
			}
			return result;
		} catch (JSONException e) {
			Log.e("解析下载数据失败", e.toString());
			return null;
		}
	}

	private static void save(JSONArray rows, TableBase dao) throws JSONException {
		if (rows == null) {
			return;
		}
		dao.openDefaultDatabase();
		try {
			dao.beginTransaction();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ContentValues cv = new ContentValues();
				for (Iterator<String> keys = row.keys(); keys.hasNext();) {
					String key = keys.next();
					Object value = row.get(key);
					// Values go in as text: a nested object such as the question becomes its JSON
					// text, and a JSON null becomes SQL NULL.
					cv.put(key, value == JSONObject.NULL ? null : value.toString());
				}
				dao.insert(cv);
			}
			dao.endTransaction();
		} finally {
			// The dao is released even when a list element is not an object and getJSONObject
			// throws; in that case parse returns null.
			dao.Release();
		}
	}
}
