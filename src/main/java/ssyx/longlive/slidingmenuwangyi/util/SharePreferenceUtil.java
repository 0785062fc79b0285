/*
 * Wraps one private SharedPreferences file named by the caller with string add, read, remove and
 * clear, and lists the key names stored in it. Every write commits synchronously, so the value is
 * on disk before the method returns. Reads never return null for a missing key.
 */
package ssyx.longlive.slidingmenuwangyi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

/**
 * 口袋函授 修改SP的工具类
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil {
    /**
     * The file is opened once in the constructor, and every method works on this same file.
     */
    private SharedPreferences sp;

    public SharePreferenceUtil(Context mContext, String SPName) {
        sp = mContext.getSharedPreferences(SPName, Context.MODE_PRIVATE);
    }

    // 清除该sharepreference文件中的所有数据
    public void clean() {
        Editor editor = sp.edit();
        editor.clear().commit();
    }

    // 增加一条数据
    public void addStringData(String key, String name) {
        Log.e("xml保存成功：", "key:"+key);
        sp.edit().putString(key, name).commit();
    }

    // 获得只读的sharepreference数据
    public String getData(String key) {
        // A missing key reads as "", which cannot be told apart from a stored empty string.
        return sp.getString(key, "");
    }

    // 获得只读的sharepreference数据
    public String getDataNum(String key) {
        // A missing key reads as the string "0", and callers parse the number themselves.
        return sp.getString(key, "0");
    }

    // 删除一条数据
    public void removeData(String key) {
        Editor editor = sp.edit();
        editor.remove(key).commit();
    }

    // 用户数据
    public static final String user_nickname = "user_nickname";// 用户昵称
    public static final String user_tel = "user_tel";// 用户手机号
    public static final String user_city = "user_city";// 用户城市
    public static final String user_uid = "user_uid";// 用户编号
    // 用户角色
    public static final String user_role = "user_role";
    public static final String ROLE_GUEST = "role_guest";// 游客
    public static final String ROLE_VIP = "role_vip";// 会员
    // 用户头像
    public static final String user_avatar = "user_avatar";
    // 用户头像名称
    public static final String user_avatar_name = "user_avatar_name";
    // 用户简介
    public static final String user_jianjie = "user_jianjie";
    // 用户认证标识
    public static final String user_reg_type = "user_reg_type";
    // 用户令牌
    public static final String user_token = "user_token";
    // 用户cat_id
    public static final String user_cat_id = "cat_id";
    // 用户cat_name
    public static final String user_cat_name = "cat_name";

    /**
     * As with user_cat_id and user_cat_name, the stored key drops the user_ prefix of the field
     * name.
     */
    public static final String user_cat_id2 = "cat_id2";
    // 用户cat_name
    public static final String user_cat_name2 = "cat_name2";

    public static final String ROLE_NORMAL = "role_normal"; // 普通认证学员

    public static final String app_usetime = "app_usetime";// 用户使用时间

}
