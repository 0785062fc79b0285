// Stand-in (replacement) backend for the app's http://www.*.example/api host names: profile, city and feedback, used for runs and tests.
package stubserver;

import static stubserver.StubServer.db;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;

import java.util.Base64;
import java.util.Map;

/** Nickname, password, note, category, avatar, feedback and the user's city. Uploaded files go to the files table. */
final class ProfileApi {
    static void register() {
        StubServer.api("update/nickname", r -> {
            if (r.s("nickname").isEmpty()) return fail("昵称不能为空");
            Store.exec(db, "UPDATE users SET nickname=? WHERE uid=?", r.s("nickname"), r.uid);
            return ok("昵称修改成功", null);
        });
        StubServer.api("update/password", r -> {
            if (r.s("newpassword").isEmpty()) return fail("新密码不能为空");
            return Store.exec(db, "UPDATE users SET password=? WHERE uid=? AND password=?", r.s("newpassword"), r.uid, r.s("oldpassword")) > 0
                    ? ok("密码修改成功", null) : fail("原密码错误");
        });
        StubServer.api("update/note", r -> {
            Store.exec(db, "UPDATE users SET note=? WHERE uid=?", r.s("note"), r.uid);
            return ok("简介修改成功", map("note", r.s("note")));
        });
        StubServer.api("update/profession", r -> {
            Store.exec(db, "UPDATE users SET cat_id=?, cat_id_2=? WHERE uid=?", r.s("cat_id"), r.s("cat_id_2"), r.uid);
            return ok("考试类别已更新", null);
        });
        StubServer.api("update/avatar", r -> {
            if (r.s("avatar").isEmpty()) return fail("请选择头像");
            String name = r.uid + "_" + System.currentTimeMillis() + "." + (r.s("ext").isEmpty() ? "jpg" : r.s("ext"));
            Store.exec(db, "INSERT INTO files(path,data) VALUES(?,?)", "/files/avatar/" + name, Base64.getMimeDecoder().decode(r.s("avatar")));
            Store.exec(db, "UPDATE users SET avatar=? WHERE uid=?", "/files/avatar/" + name, r.uid);
            return ok("头像修改成功", map("avatar", StubServer.HOST + "/files/avatar/" + name, "avatar_name", name));
        });
        StubServer.api("create/suggest", r -> {
            boolean voice = "1".equals(r.s("is_voice"));
            if (voice ? r.s("voice").isEmpty() : r.s("suggest").isEmpty()) return fail("反馈内容不能为空");
            long id = Store.insert(db, "INSERT INTO suggest(uid,cat_id,cat_id_2,type,content,addtime) VALUES(?,?,?,?,?,?)",
                    r.uid, r.s("cat_id"), r.s("cat_id_2"), r.s("type"), r.s("suggest"), now());
            if (voice) {
                Store.exec(db, "INSERT INTO files(path,data) VALUES(?,?)", "/files/voice/" + id + ".amr", Base64.getMimeDecoder().decode(r.s("voice")));
                Store.exec(db, "UPDATE suggest SET voice=? WHERE id=?", "/files/voice/" + id + ".amr", id);
            }
            return ok("感谢您的反馈", null);
        });
        StubServer.api("user/province", r -> ok("成功", map("list", Store.rows(db, "SELECT id, name FROM province ORDER BY id"))));
        StubServer.api("user/city", r -> ok("成功", map("list", Store.rows(db, "SELECT id, name FROM city WHERE pid=? ORDER BY id", r.s("id")))));
        // the nearest city (or municipality) to lat/lng; it becomes the user's city, and data is its name "省市"
        StubServer.api("user/currentposition", r -> {
            if (r.s("lat").isEmpty() || r.s("lng").isEmpty()) return fail("无法获取您的位置");
            Map<String, Object> c = Store.row(db, "SELECT p.id pid, coalesce(c.id,0) cid, p.name||coalesce(c.name,'') name"
                    + " FROM province p LEFT JOIN city c ON c.pid=p.id WHERE coalesce(c.lat,p.lat) IS NOT NULL ORDER BY"
                    + " (coalesce(c.lat,p.lat)-?1)*(coalesce(c.lat,p.lat)-?1)+(coalesce(c.lng,p.lng)-?2)*(coalesce(c.lng,p.lng)-?2) LIMIT 1",
                    Double.parseDouble(r.s("lat")), Double.parseDouble(r.s("lng")));
            Store.exec(db, "UPDATE users SET pid=?, cid=? WHERE uid=?", c.get("pid"), c.get("cid"), r.uid);
            return ok("成功", c.get("name"));
        });
        StubServer.api("user/submitcity", r -> {
            Store.exec(db, "UPDATE users SET pid=?, cid=? WHERE uid=?", r.s("pid"), r.s("cid"), r.uid);
            return ok("所在地已更新", null);
        });
    }
}
