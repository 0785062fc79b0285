// Stand-in (replacement) backend for the app's http://www.*.example/api host names: member/* (accounts), used for runs and tests.
package stubserver;

import static stubserver.StubServer.db;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Req;

/** Register, log in (phone, guest device id, third party) and reset a password. reg_type: 1 phone, 2 guest, 3 third party. */
final class MemberApi {
    private static final SecureRandom RND = new SecureRandom();

    static void register() {
        StubServer.open("member/getCodereg", r -> sendCode(r, "reg"));
        StubServer.open("member/getCode", r -> sendCode(r, "pwd"));
        StubServer.open("member/register", r -> {
            String tel = r.s("tel");
            if (!codeMatches(tel, "reg", r.s("code"))) return fail("验证码错误");
            if (Store.val(db, "SELECT uid FROM users WHERE tel=?", tel) != null) return fail("该手机号已注册");
            if (r.s("password").isEmpty()) return fail("请输入密码");
            long uid = Store.insert(db, "INSERT INTO users(tel,password,nickname,reg_type,addtime) VALUES(?,?,?,'1',?)",
                    tel, r.s("password"), r.s("nickname"), now());
            return login(uid, "注册成功");
        });
        StubServer.open("member/login", r -> {
            Object uid = Store.val(db, "SELECT uid FROM users WHERE tel=? AND password=? AND reg_type='1'", r.s("tel"), r.s("password"));
            return uid == null ? fail("手机号或密码错误") : login(((Number) uid).longValue(), "登录成功");
        });
        StubServer.open("member/loginByIMEI", r -> {
            if (r.s("imei").isEmpty()) return fail("无法获取设备号");
            Object uid = Store.val(db, "SELECT uid FROM users WHERE imei=? AND reg_type='2'", r.s("imei"));
            return login(uid != null ? ((Number) uid).longValue() : Store.insert(db,
                    "INSERT INTO users(imei,nickname,reg_type,addtime) VALUES(?,'游客','2',?)", r.s("imei"), now()), "登录成功");
        });
        StubServer.open("member/loginByother", r -> {
            if (r.s("from").isEmpty() || r.s("thirdid").isEmpty()) return fail("第三方账号信息不完整");
            Object uid = Store.val(db, "SELECT uid FROM users WHERE third_from=? AND third_id=?", r.s("from"), r.s("thirdid"));
            return login(uid != null ? ((Number) uid).longValue() : Store.insert(db,
                    "INSERT INTO users(third_from,third_id,nickname,reg_type,addtime) VALUES(?,?,?,'3',?)",
                    r.s("from"), r.s("thirdid"), r.s("nickname"), now()), "登录成功");
        });
        StubServer.open("member/forgetPassword", r -> {
            if (!codeMatches(r.s("tel"), "pwd", r.s("code"))) return fail("验证码错误");
            if (r.s("password").isEmpty()) return fail("请输入新密码");
            Store.exec(db, "UPDATE users SET password=? WHERE tel=? AND reg_type='1'", r.s("password"), r.s("tel"));
            return ok("密码已重置，请用新密码登录", null);
        });
    }

    /** Keeps a 6-digit code for the phone and writes it to the log, since no SMS gateway exists here. */
    private static Object sendCode(Req r, String kind) throws Exception {
        String tel = r.s("tel");
        if (!tel.matches("\\d{11}")) return fail("请输入正确的手机号码");
        boolean known = Store.val(db, "SELECT uid FROM users WHERE tel=? AND reg_type='1'", tel) != null;
        if (kind.equals("reg") && known) return fail("该手机号已注册");
        if (kind.equals("pwd") && !known) return fail("该手机号未注册");
        String code = String.format("%06d", RND.nextInt(1000000));
        Store.exec(db, "INSERT OR REPLACE INTO codes(tel,kind,code,addtime) VALUES(?,?,?,?)", tel, kind, code, now());
        System.out.println("verification code for " + tel + ": " + code);
        return ok("验证码已发送", null);
    }

    /** True once for the code last sent to the phone; the code is then used up. */
    private static boolean codeMatches(String tel, String kind, String code) throws Exception {
        return !code.isEmpty() && Store.exec(db, "DELETE FROM codes WHERE tel=? AND kind=? AND code=?", tel, kind, code) > 0;
    }

    /** A new token for the user, with the fields LoginModel, RegisterModel and GuestLoginResponse read. */
    private static Object login(long uid, String message) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        Store.exec(db, "INSERT INTO tokens(token,uid) VALUES(?,?)", token, uid);
        Map<String, Object> u = Store.row(db, "SELECT uid,coalesce(nickname,'') nickname,coalesce(tel,'') tel,reg_type,avatar FROM users WHERE uid=?", uid);
        String avatar = (String) u.get("avatar");
        return ok(message, map("uid", u.get("uid"), "token", token, "nickname", u.get("nickname"), "tel", u.get("tel"),
                "reg_type", u.get("reg_type"), "avatar", StubServer.HOST + avatar, "avatar_name", avatar.substring(avatar.lastIndexOf('/') + 1)));
    }
}
