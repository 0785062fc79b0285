/*
 * Bitmap helper that masks a picture to a rounded shape: it draws the shape first, then draws the
 * picture over it with SRC_IN.
 */
package ssyx.longlive.slidingmenuwangyi.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtils {
	/**
	 * 把图片裁成圆形(圆角半径为短边的一半)，用于显示头像
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, w, h);
		// The radius is half the short side, so a 100x60 picture gets radius 30 and becomes a pill
		// with round ends; only a square picture becomes a full circle.
		float roundPx = Math.min(w, h) / 2f;
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the rounded shape has already drawn, so the
		// corners of the ARGB_8888 output stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
