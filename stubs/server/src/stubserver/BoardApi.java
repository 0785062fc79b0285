// Stand-in (replacement) backend for the app's http://www.*.example/api host names: boards, wrong topics and 押题, used for runs and tests.
package stubserver;

import static stubserver.StubServer.db;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import stubserver.StubServer.Req;

/**
 * Boards computed from the stored answers and supports. An answer is right when is_true is "1", wrong otherwise.
 * Category filters: ?1 = cat_id, ?2 = cat_id_2; ?3 = the user.
 */
final class BoardApi {
    private static final String CAT = " t.cat_id=?1 AND t.cat_id_2=?2 ";

    static void register() {
        StubServer.api("bang/xuebabang", r -> ok("成功", page(r, 20, "SELECT ROW_NUMBER() OVER (ORDER BY sum(a.is_true='1') DESC, count(*), u.uid) ranking,"
                + " u.uid, u.nickname, '" + StubServer.HOST + "'||u.avatar avatar, count(*) num_answer, sum(a.is_true='1') num_right, sum(a.is_true='1') score"
                + " FROM answer a JOIN app_topic t ON t.tid=a.tid JOIN users u ON u.uid=a.uid WHERE" + CAT + "GROUP BY u.uid ORDER BY ranking", cat(r))));
        StubServer.api("read/wronglist", r -> ok("成功", page(r, 20, "SELECT ROW_NUMBER() OVER (ORDER BY count(*) DESC, a.tid) ranking, a.tid, count(*) num"
                + " FROM answer a JOIN app_topic t ON t.tid=a.tid WHERE a.is_true<>'1' AND" + CAT + "GROUP BY a.tid ORDER BY ranking", cat(r))));
        StubServer.api("read/mywrong", r -> ok("成功", page(r, 20, "SELECT a.tid, " + StubServer.time("max(a.updatetime)") + " marktime, count(*) num"
                + " FROM answer a JOIN app_topic t ON t.tid=a.tid WHERE a.uid=?3 AND a.is_true<>'1' AND a.delwrong=0 AND" + CAT
                + "GROUP BY a.tid ORDER BY max(a.updatetime) DESC, a.tid", cat(r))));
        StubServer.api("read/delwrong", r -> Store.exec(db, "UPDATE answer SET delwrong=1 WHERE uid=? AND tid=? AND is_true<>'1'", r.uid, r.s("tid")) > 0
                ? ok("已从错题中移除", null) : fail("该题不在错题中"));
        // 押题榜: marktime is the number of supports, as ZuoYatibangTi_Cache_Activity shows it ("被押%s次")
        StubServer.api("read/yatibang", r -> ok("成功", page(r, 20, "SELECT ROW_NUMBER() OVER (ORDER BY count(*) DESC, p.tid) ranking, p.tid, count(*) marktime"
                + " FROM support p JOIN app_topic t ON t.tid=p.tid WHERE p.kind='z' AND" + CAT + "AND (?4='' OR t.subject_id=?4)"
                + " GROUP BY p.tid ORDER BY ranking", r.s("cat_id"), r.s("cat_id_2"), r.uid, r.s("subject_id"))));
        StubServer.api("read/yatibangCat", r -> ok("成功", map("list", Store.rows(db, "SELECT s.subject_id, s.subject_name, count(p.tid) num FROM app_subject s"
                + " LEFT JOIN app_topic t ON t.subject_id=s.subject_id AND t.cat_id_2=?2 LEFT JOIN support p ON p.tid=t.tid AND p.kind='z'"
                + " WHERE s.cat_id=?1 GROUP BY s.subject_id ORDER BY s.subject_id", cat(r)))));
        supports("z", "update/support", "update/unSupport", "read/isYaZhen", "app_topic");
        supports("g", "update/supportUserTopic", "update/unSupportUserTopic", "read/isYaGong", "app_usertopic");
        StubServer.api("read/woYaZhen", r -> ok("成功", page(r, 20, "SELECT p.tid, (SELECT count(*) FROM support q WHERE q.tid=p.tid AND q.kind='z') num, "
                + StubServer.time("p.addtime") + " marktime FROM support p JOIN app_topic t ON t.tid=p.tid WHERE p.kind='z' AND p.uid=?3 AND"
                + CAT + "ORDER BY p.addtime DESC, p.tid", cat(r))));
        StubServer.api("read/woYaGong", r -> ok("成功", page(r, 20, "SELECT t.* FROM support p JOIN app_usertopic t ON t.tid=p.tid"
                + " WHERE p.kind='g' AND p.uid=?3 AND" + CAT + "ORDER BY p.addtime DESC, p.tid", cat(r))));
    }

    static Object[] cat(Req r) {
        return new Object[] {r.s("cat_id"), r.s("cat_id_2"), r.uid};
    }

    /** Support on and off, and the user's state, for bank topics (z) or user topics (g, whose support column holds the count). */
    private static void supports(String kind, String on, String off, String is, String table) {
        StubServer.api(on, r -> {
            if (Store.val(db, "SELECT tid FROM " + table + " WHERE tid=?", r.s("tid")) == null) return fail("试题不存在");
            Store.exec(db, "INSERT OR IGNORE INTO support(uid,tid,kind,addtime) VALUES(?,?,?,?)", r.uid, r.s("tid"), kind, now());
            return ok("押题成功", map("is_ya", 1, "num", count(kind, r.s("tid"))));
        });
        StubServer.api(off, r -> {
            Store.exec(db, "DELETE FROM support WHERE uid=? AND tid=? AND kind=?", r.uid, r.s("tid"), kind);
            return ok("已取消押题", map("is_ya", 0, "num", count(kind, r.s("tid"))));
        });
        StubServer.api(is, r -> ok("成功", map("is_ya",
                Store.val(db, "SELECT count(*) FROM support WHERE uid=? AND tid=? AND kind=?", r.uid, r.s("tid"), kind))));
    }

    private static Object count(String kind, String tid) throws Exception {
        Store.exec(db, "UPDATE app_usertopic SET support=(SELECT count(*) FROM support WHERE kind='g' AND tid=?1) WHERE ?2='g' AND tid=?1", tid, kind);
        return Store.val(db, "SELECT count(*) FROM support WHERE kind=? AND tid=?", kind, tid);
    }
}
