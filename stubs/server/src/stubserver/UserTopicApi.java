// Stand-in (replacement) backend for the app's http://www.*.example/api host names: contributed user topics, used for runs and tests.
package stubserver;

import static stubserver.StubServer.db;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer.Req;

/**
 * Rows of app_usertopic, answered with all its columns. status 0: not reviewed yet (a person reviews on the real
 * backend; tests call Store.passUserTopic), 1 passed, 2 refused. qtype 1 single choice, 2 multiple choice.
 */
final class UserTopicApi {
    static void register() {
        StubServer.api("create/addQuestion", r -> {
            Object[] t = topic(r);
            if (t == null) return fail("题目、至少两个选项和答案都不能为空");
            long tid = Store.insert(db, "INSERT INTO app_usertopic(uid,cat_id,cat_id_2,juan_id,qtype,question,option,answer,analysis,updatetime)"
                    + " VALUES(?,?,?,?,?,?,?,?,?,?)", r.uid, r.s("cat_id"), r.s("cat_id_2"), r.n("juan_id"), t[0], t[1], t[2], t[3], r.s("analysis"), now());
            return ok("提交成功，请等待审核", Store.row(db, "SELECT * FROM app_usertopic WHERE tid=?", tid));
        });
        StubServer.api("update/UserTopic", r -> {
            Object[] t = topic(r);
            if (t == null) return fail("题目、至少两个选项和答案都不能为空");
            if (Store.exec(db, "UPDATE app_usertopic SET qtype=?, question=?, option=?, answer=?, analysis=?, status=0, updatetime=? WHERE tid=? AND uid=?",
                    t[0], t[1], t[2], t[3], r.s("analysis"), now(), r.s("tid"), r.uid) == 0) return fail("只能修改自己贡献的题");
            return ok("修改成功，请等待审核", Store.row(db, "SELECT * FROM app_usertopic WHERE tid=?", r.s("tid")));
        });
        StubServer.api("delete/usertopic", r -> {
            if (Store.exec(db, "DELETE FROM app_usertopic WHERE tid=? AND uid=?", r.s("tid"), r.uid) == 0) return fail("只能删除自己贡献的题");
            Store.exec(db, "DELETE FROM support WHERE kind='g' AND tid=?", r.s("tid"));
            return ok("删除成功", null);
        });
        // the user's own topics of the category, every status
        StubServer.api("read/downloadMyQuestion", r -> ok("成功", page(r, 20,
                "SELECT * FROM app_usertopic WHERE uid=?3 AND cat_id=?1 AND cat_id_2=?2 ORDER BY tid", BoardApi.cat(r))));
        // passed topics, newer than updatetime, or the one tid
        StubServer.api("read/downloadUserQuestion", r -> ok("成功", page(r, 20, "SELECT * FROM app_usertopic WHERE status=1 AND cat_id=?1 AND cat_id_2=?2"
                + " AND updatetime>?3 AND (?4='' OR tid=?4) ORDER BY tid", r.s("cat_id"), r.s("cat_id_2"), r.n("updatetime"), r.s("tid"))));
        // TA贡献的题: passed topics of other users, most supported first
        StubServer.api("read/tagongxiandeti", r -> ok("成功", page(r, 20, "SELECT * FROM app_usertopic WHERE status=1 AND uid<>?3 AND cat_id=?1 AND cat_id_2=?2"
                + " ORDER BY support DESC, updatetime DESC", BoardApi.cat(r))));
    }

    /**
     * qtype, question JSON {text,url}, option JSON {a:{text,url},...} and answer, from the parameters question, a to f,
     * answer (letters) and qtype (else 1 for one letter, 2 for more); null when incomplete.
     */
    private static Object[] topic(Req r) {
        Map<String, Object> options = new LinkedHashMap<>();
        for (String k : new String[] {"a", "b", "c", "d", "e", "f"})
            if (!r.s(k).isEmpty()) options.put(k, map("text", r.s(k), "url", ""));
        String answer = r.s("answer").toUpperCase();
        if (r.s("question").isEmpty() || options.size() < 2 || answer.isEmpty()) return null;
        long qtype = r.n("qtype") > 0 ? r.n("qtype") : answer.length() > 1 ? 2 : 1;
        return new Object[] {qtype, StubServer.json(map("text", r.s("question"), "url", "")), StubServer.json(options), answer};
    }
}
