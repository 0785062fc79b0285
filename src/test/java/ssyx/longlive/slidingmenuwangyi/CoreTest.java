/*
 * Tests the local database layer and the role check that screens consult. One test creates
 * app_user_record and inserts three rows inside a transaction. It then releases and reopens the
 * database and exercises lookups by where clause, a named result column, typed rawQuery results
 * and deletes. Another parses a usertopic JSON page and expects its list rows to appear in
 * app_usertopic without any insert by the test. The last writes user_role into the user
 * preferences and asks UserRoleService for each role and function pair.
 */
package ssyx.longlive.slidingmenuwangyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_user_record_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_usertopic_dao;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_user_record;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.service.UserRoleService;

/** The local database layer and the role matrix that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest extends AppTestBase {

	/**
	 * Builds one app_user_record row, with uid always "1" so only rid and tid differ between rows.
	 */
	private static ContentValues record(String rid, String tid) {
		ContentValues cv = new ContentValues();
		cv.put("rid", rid);
		cv.put("tid", tid);
		cv.put("uid", "1");
		return cv;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tableBaseLooksUpDeletesAndCommits() {
		Tab_app_user_record_dao dao = new Tab_app_user_record_dao();
		dao.openDefaultDatabase();
		dao.execSQL("create table app_user_record (rid text, tid text, uid text)");
		dao.beginTransaction();
		dao.insert(record("1", "10"));
		dao.insert(record("2", "11"));
		dao.insert(record("3", "11"));
		// Every read happens after endTransaction, Release and a fresh openDefaultDatabase.
		// Finding all three rows therefore shows the batch outlived both the transaction and the
		// release.
		dao.endTransaction();
		dao.Release();

		dao.openDefaultDatabase();
		assertEquals("11", dao.queryStringByWhere("rid=2", "tid"));
		assertEquals("3", dao.queryColValue("select count(*) as n from app_user_record", "n"));
		assertNull(dao.queryStringByWhere("rid=9", "tid"));
		List<Tab_app_user_record> rows = (List<Tab_app_user_record>) dao.rawQuery(
				"select * from app_user_record where tid=?", new String[] { "11" });
		assertEquals(2, rows.size());
		// rid 2 and rid 3 share tid 11, so the reported total is 2 and only rid 1 remains.
		assertEquals(2, dao.deleteAndGetDelTotal("tid=11"));
		// An empty where clause clears the last row. The test then expects rawQuery on the empty
		// table to return null rather than an empty list.
		dao.delete("");
		assertNull(dao.rawQuery("select * from app_user_record", null));
		dao.Release();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void userTopicPageLandsInItsTable() {
		Tab_app_usertopic_dao dao = new Tab_app_usertopic_dao();
		dao.openDefaultDatabase();
		dao.execSQL("create table app_usertopic (tid text primary key, uid text, qtype text, question text, status text)");
		// The test never inserts into app_usertopic, so the row count checked below depends on
		// json() storing each list entry. The "status" field reads back through getStatus_json as
		// the string "200", and maxpage through getMaxpage.
		Tab_app_usertopic page = Tab_app_usertopic.json("{\"status\":200,\"message\":\"ok\",\"data\":{\"maxpage\":2,"
				+ "\"list\":[{\"tid\":\"7\",\"uid\":\"1\",\"qtype\":\"1\",\"question\":\"q\",\"status\":\"0\"}]}}");
		assertEquals("200", page.getStatus_json());
		assertEquals(2, page.getMaxpage());
		List<Tab_app_usertopic> rows = (List<Tab_app_usertopic>) dao.rawQuery("select * from app_usertopic", null);
		assertEquals(1, rows.size());
		assertEquals("7", rows.get(0).getTid());
		assertEquals("0", rows.get(0).getStatus());
		dao.Release();
	}

	/**
	 * The role is written before the activity and the service are created, so each call sees only
	 * the role just set.
	 */
	private static boolean analysisAllowedFor(String role, String action, String function) {
		userInfo().addStringData("user_role", role);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		return UserRoleService.create(a).checkAuthorityForAction(action, function);
	}

	@Test
	public void roleMatrixGatesAnalysisAndMyWrongList() {
		// Expected matrix: a guest gets neither function, role_normal gets only FUNCTION_MYCUO,
		// and role_vip gets FUNCTION_CHAKANJIEXI.
		assertFalse(analysisAllowedFor("role_guest", "", UserRoleService.FUNCTION_CHAKANJIEXI));
		assertFalse(analysisAllowedFor("role_guest", "", UserRoleService.FUNCTION_MYCUO));
		assertFalse(analysisAllowedFor("role_normal", "", UserRoleService.FUNCTION_CHAKANJIEXI));
		assertTrue(analysisAllowedFor("role_normal", "", UserRoleService.FUNCTION_MYCUO));
		assertTrue(analysisAllowedFor("role_vip", "", UserRoleService.FUNCTION_CHAKANJIEXI));
	}
}
