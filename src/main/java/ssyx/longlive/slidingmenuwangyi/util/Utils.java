/*
 * Static UI helpers: a shared avatar bitmap field, a loading dialog built from the loading_dialog
 * layout with the MyDialog style, and a short toast.
 */
package ssyx.longlive.slidingmenuwangyi.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ssyx.longlive.slidingmenuwangyi.R;

public class Utils {
	/** 头像图片，HomeActivity 收到 12345 消息时显示 */
	public static Bitmap tou_bitmap;

	/**
	 * 创建加载中对话框(转圈 + 提示文字)，由调用方 show/dismiss
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_text);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
		// Only outside touches are blocked; the dialog stays cancelable by default, so the back
		// key can still close it.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(v);
		return loadingDialog;
	}

	public static void Toast(String msg, Context context) {
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}
}
