/*
 * Parses the server's login answer with org.json into fields that only avatar's setter can change.
 * json() builds an instance and returns it only when fill succeeded. The data fields stay null
 * when data is absent or is not an object.
 */
package ssyx.longlive.slidingmenuwangyi.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a login, {"status":200,"message":"..","data":{"uid":..,"token":..,"nickname":..,
 * "tel":..,"reg_type":..,"avatar":..}}. A refusal has another status and its message.
 */
public class LoginModel {

	private String status;
	private String message;
	private String uid;
	private String token;
	private String nickname;
	private String tel;
	private String reg_type;
	private String avatar;

	/** The parsed answer, or null when it is not JSON. */
	public static LoginModel json(String json) {
		LoginModel m = new LoginModel();
		return m.fill(json) ? m : null;
	}

	/**
	 * Package-private so that RegisterModel can run it on its own instance. optString does not
	 * throw for a missing key, so only text that is not valid JSON makes this fail.
	 */
	boolean fill(String json) {
		try {
			JSONObject root = new JSONObject(json);
			// Kept as text even when the JSON holds a number, e.g. 200 becomes "200".
			status = root.optString("status");
			message = root.optString("message");
			JSONObject data = root.optJSONObject("data");
			if (data != null) {
				uid = data.optString("uid");
				token = data.optString("token");
				nickname = data.optString("nickname");
				tel = data.optString("tel");
				reg_type = data.optString("reg_type");
				avatar = data.optString("avatar");
			}
			return true;
		} catch (JSONException e) {
			Log.e("解析登录结果失败", e.toString());
			return false;
		}
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTel() {
		return tel;
	}

	public String getReg_type() {
		return reg_type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/** The avatar's file name under SD_PATH/mm: the last part of the avatar URL. */
	public String getAvatar_name() {
		// lastIndexOf is -1 when there is no slash, so +1 keeps the whole string; "x/y/b.png"
		// gives "b.png".
		return avatar == null ? null : avatar.substring(avatar.lastIndexOf('/') + 1);
	}
}
