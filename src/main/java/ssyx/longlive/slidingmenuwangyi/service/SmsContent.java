/*
 * ContentObserver that reacts to each change notification by querying the SMS inbox newest-first.
 * It reads only the body of the top row and copies the first 4 to 6 digit number in it into the
 * given EditText. Errors from the query or the read are logged, and the cursor is closed in every
 * case.
 */
package ssyx.longlive.slidingmenuwangyi.service;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;

/**
 * 监听短信库，收到新短信时把其中的4到6位验证码填入输入框
 */
public class SmsContent extends ContentObserver {
	/**
	 * The lookbehind and lookahead reject digits next to the match, so a run of seven digits
	 * yields no code rather than six of them; in "code 123456." the match is 123456.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
	private Activity activity;
	private EditText verifyText;

	public SmsContent(Activity activity, Handler handler, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				// A null body is matched as an empty string, so it finds nothing instead of
				// throwing.
				Matcher m = CODE.matcher(body == null ? "" : body);
				if (m.find()) {
					verifyText.setText(m.group());
				}
			}
		} catch (Exception e) {
			LoggerUtils.logError("读取短信验证码失败", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
