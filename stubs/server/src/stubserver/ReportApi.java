// Stand-in (replacement) backend for the app's http://www.*.example/api host names: answers, practice reports and statistics, used for runs and tests.
package stubserver;

import static stubserver.StubServer.db;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Req;

/** Answers are kept per user, topic and kind: z for papers (真题), m for chapter modules (模块). */
final class ReportApi {
    private static final Pattern OBJECT = Pattern.compile("\\{([^{}]*)\\}");

    static void register() {
        StubServer.api("update/submitAnswer", r -> answer(r, "z", r.s("tid"), r.s("is_true"), r.s("my_answer"), r.s("score")) > 0
                ? ok("提交成功", null) : fail("试题不存在"));
        StubServer.api("update/submitModuleAnswer", r -> answer(r, "m", r.s("tid"), r.s("is_true"), r.s("my_answer"), r.s("score")) > 0
                ? ok("提交成功", null) : fail("试题不存在"));
        StubServer.api("read/downloadDoLog", r -> ok("成功", log(r, "z")));
        StubServer.api("read/downloadDoLogModule", r -> ok("成功", log(r, "m")));
        reports("z", "zhenti", "juan_id");
        reports("m", "module", "charpter_id");
        StubServer.api("report/detail_zhenti", r -> {
            Object[] a = {r.uid, r.s("juan_id")};
            String where = " FROM answer WHERE uid=?1 AND kind='z' AND juan_id=?2";
            return ok("成功", map("juan_id", r.s("juan_id"), "summary", Store.row(db, "SELECT count(*) num_answer, coalesce(sum(is_true='1'),0) num_right" + where, a),
                    "list", Store.rows(db, "SELECT tid, my_answer, is_true, " + StubServer.time("updatetime") + " addtime" + where + " ORDER BY tid", a)));
        });
        StubServer.api("read/report", r -> {
            Object[] a = BoardApi.cat(r);
            String right = "(SELECT count(*) FROM answer a JOIN app_topic t ON t.tid=a.tid WHERE a.is_true='1' AND t.cat_id=?1 AND t.cat_id_2=?2 AND a.uid=%s)";
            return ok("成功", Store.row(db, "SELECT count(*) num_answer, coalesce(sum(a.is_true='1'),0) num_right, coalesce(sum(a.is_true<>'1'),0) num_wrong,"
                    + " (SELECT exetime FROM users WHERE uid=?3) time, 1+(SELECT count(*) FROM users u WHERE " + String.format(right, "u.uid") + ">"
                    + String.format(right, "?3") + ") ranking FROM answer a JOIN app_topic t ON t.tid=a.tid WHERE a.uid=?3 AND t.cat_id=?1 AND t.cat_id_2=?2", a));
        });
        StubServer.api("update/time", r -> {
            Store.exec(db, "UPDATE users SET exetime=exetime+? WHERE uid=?", r.n("time"), r.uid);
            return ok("成功", Store.row(db, "SELECT exetime time FROM users WHERE uid=?", r.uid));
        });
    }

    /** Stores the user's latest answer to a bank topic, keeping stored values the call lacks; 0 when there is no such topic. */
    private static int answer(Req r, String kind, String tid, String isTrue, String myAnswer, String score) throws Exception {
        return Store.exec(db, "INSERT INTO answer(uid,tid,kind,my_answer,is_true,score,juan_id,charpter_id,updatetime)"
                + " SELECT ?,tid,?,?,?,?,juan_id,charpter_id,? FROM app_topic WHERE tid=? ON CONFLICT(uid,tid,kind) DO UPDATE SET"
                + " my_answer=coalesce(excluded.my_answer,my_answer), is_true=coalesce(excluded.is_true,is_true),"
                + " score=coalesce(excluded.score,score), updatetime=excluded.updatetime, delwrong=0", r.uid, kind, myAnswer, isTrue, score, now(), tid);
    }

    /** The user's answers of one kind, as ExerciseRecordService saves them. */
    private static Object log(Req r, String kind) throws Exception {
        return page(r, 1000, "SELECT rid, tid, uid, my_answer, score, is_true, updatetime, juan_id, charpter_id FROM answer WHERE uid=? AND kind=? ORDER BY rid",
                r.uid, kind);
    }

    /** report/submit_<name> (upload: a JSON array of {tid, is_true}), report/list_<name> and report/clear_record_<name>, by paper or chapter. */
    private static void reports(String kind, String name, String ref) {
        String select = "SELECT id, ref_id " + ref + ", num_answer, num_right, score, " + StubServer.time("addtime") + " addtime FROM report";
        StubServer.api("report/submit_" + name, r -> {
            int answered = 0, right = 0;
            Matcher m = OBJECT.matcher(r.s("upload"));
            while (m.find()) {
                String isTrue = field(m.group(1), "is_true");
                if (answer(r, kind, field(m.group(1), "tid"), isTrue, field(m.group(1), "my_answer"), field(m.group(1), "score")) == 0) continue;
                answered++;
                if ("1".equals(isTrue)) right++;
            }
            if (answered == 0) return fail("没有新的做题记录");
            long id = Store.insert(db, "INSERT INTO report(uid,kind,ref_id,num_answer,num_right,score,addtime) VALUES(?,?,?,?,?,?,?)",
                    r.uid, kind, r.s(ref), answered, right, Math.round(100.0 * right / answered), now());
            return ok("报告已生成", Store.row(db, select + " WHERE id=?", id));
        });
        StubServer.api("report/list_" + name, r -> ok("成功", page(r, 20, select + " WHERE uid=?1 AND kind=?2 AND (?3='' OR ref_id=?3) ORDER BY id DESC",
                r.uid, kind, r.s(ref))));
        StubServer.api("report/clear_record_" + name, r -> ok("已清除", map("num",
                Store.exec(db, "DELETE FROM report WHERE uid=?1 AND kind=?2 AND (?3='' OR ref_id=?3)", r.uid, kind, r.s(ref)))));
    }

    private static String field(String object, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",]*)").matcher(object);
        return m.find() ? m.group(1).trim() : null;
    }
}
