// Stand-in (replacement) backend for the app's http://www.*.example/api host names: the question bank, update times and VIP, used for runs and tests.
package stubserver;

import static stubserver.StubServer.db;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer.Req;

/** The bank download (a zipped SQLite file), categories, update times, VIP state and pay plans. */
final class BankApi {
    private static final String C1 = "cat_id=?1", C2 = "cat_id=?1 AND cat_id_2=?2";
    /** The tables of a bank file and which rows of the store it takes, ?1 = cat_id, ?2 = cat_id_2. */
    private static final String[][] BANK = {{"app_category", "1"}, {"app_subject", C1}, {"app_book", C2}, {"app_charpter", C2},
            {"app_section", C2}, {"app_knowledge_points", C1}, {"app_juan", C2}, {"app_topic", C2},
            {"app_usertopic", "status=1 AND " + C2}, {"app_user_record", "0"}, {"app_user_record_module", "0"}, {"app_category_updatelog", "0"}};
    /** read/update<name>Time: the table and its rows, with the category parameters the app sends. */
    private static final String[][] UPDATES = {{"Question", "app_topic", C2}, {"Juan", "app_juan", C2}, {"Subject", "app_subject", C1},
            {"Charpter", "app_charpter", C1}, {"Kp", "app_knowledge_points", C1}, {"UserQuestion", "app_usertopic", "status=1 AND " + C2}};

    static void register() {
        StubServer.open("androiddownload/data", BankApi::bankFile);
        StubServer.api("read/downloadCategory", r -> ok("成功", map("list", Store.rows(db,
                "SELECT cat_id id, cat_name name, cat_id, fid, cat_name, display_order, updatetime FROM app_category"
                        + " WHERE fid=? AND is_delete=0 ORDER BY display_order DESC, cat_id", r.n("fid")))));
        for (String[] u : UPDATES)
            StubServer.api("read/update" + u[0] + "Time", r -> ok("成功", Store.row(db, "SELECT coalesce(max(updatetime),0) updatetime,"
                    + " count(CASE WHEN updatetime>?3 THEN 1 END) num FROM " + u[1] + " WHERE " + u[2], r.s("cat_id"), r.s("cat_id_2"), r.n("updatetime"))));
        StubServer.api("read/checkupdate", r -> {
            long max = 0;
            for (String[] u : UPDATES)
                max = Math.max(max, ((Number) Store.val(db, "SELECT coalesce(max(updatetime),0) FROM " + u[1] + " WHERE " + u[2],
                        r.s("cat_id"), r.s("cat_id_2"))).longValue());
            return ok("成功", map("updatetime", max));
        });
        StubServer.api("read/isVip", r -> {
            long expire = ((Number) Store.val(db, "SELECT vip_expire FROM users WHERE uid=?", r.uid)).longValue();
            return ok("成功", map("expire_time", expire > now() ? String.valueOf(expire) : "0"));
        });
        StubServer.api("read/payConfig", r -> ok("成功", map("list", Store.rows(db, "SELECT id,name,price,days,description FROM payconfig ORDER BY id"))));
    }

    /** A zip holding one fresh SQLite file, sixty.db3, with the bank tables of the category. */
    private static Object bankFile(Req r) throws Exception {
        String cat = r.s("cat_id"), cat2 = r.s("cat_id_2");
        if (Store.val(db, "SELECT cat_id FROM app_category WHERE cat_id=? AND fid=?", cat2, cat) == null) return fail("没有该考试类别");
        File tmp = File.createTempFile("bank", ".db3");
        tmp.delete();
        Store.exec(db, "ATTACH DATABASE ? AS bank", tmp.getPath());
        try {
            for (String[] t : BANK)
                Store.exec(db, "CREATE TABLE bank." + t[0] + " AS SELECT * FROM main." + t[0] + " WHERE " + t[1], cat, cat2);
            for (String t : new String[] {"subject", "book", "charpter"})
                Store.exec(db, "UPDATE bank.app_" + t + " SET topic_nums=(SELECT count(*) FROM bank.app_topic t WHERE t." + t
                        + "_id=app_" + t + "." + t + "_id)");
        } finally {
            Store.exec(db, "DETACH DATABASE bank");
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("sixty.db3"));
            Files.copy(tmp.toPath(), z);
            z.closeEntry();
        }
        tmp.delete();
        return bo.toByteArray();
    }
}
