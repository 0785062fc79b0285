/*
 * Loads a picture in two passes. The first decode reads only the bounds to choose a power-of-two
 * sample size, and the second decodes the pixels. The bitmap is then recompressed as JPEG,
 * lowering quality in steps of 10 until the output fits or quality reaches 10.
 */
package ssyx.longlive.slidingmenuwangyi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 压缩图片
 */
public class Yasuo_tu {
	/**
	 * 读入图片文件，先按边长缩小，再降低JPEG质量，直到约 kb KB；返回压缩后的图片，读不出时返回null
	 */
	public static Bitmap yasuo(int kb, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// 边长不超过800像素
		int sample = 1;
		// Example: a 3000-pixel long side gives 3000, 1500, 750, so sample is 4 and the decode is
		// 750 pixels long. If the bounds decode fails, outWidth and outHeight are -1 and sample
		// stays 1.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 800) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// out.size()/1024 is integer division, so 1.9 KB counts as 1. Quality stops at 10, so the
		// result can still exceed kb.
		while (out.size() / 1024 > kb && quality > 10) {
			out.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] data = out.toByteArray();
		// The returned bitmap is decoded from the JPEG bytes, so it carries the compression loss
		// but keeps the sampled pixel size.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
