// A small working replacement of xUtils 2's BitmapUtils (not served by any registry): display(view, uri) only, no cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
    }

    /** Loads a local file path or an http(s) URL on a worker thread and shows it in the ImageView. */
    public <T extends View> void display(final T container, final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                try (InputStream in = new URL(uri).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.w("BitmapUtils", "cannot load " + uri, e);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(uri);
            }
            final Bitmap shown = bitmap;
            // Views other than ImageView get nothing here, and an earlier load for the same view
            // is not cancelled; xUtils sets their background and cancels that load.
            if (shown != null && container instanceof ImageView) {
                MAIN.post(() -> ((ImageView) container).setImageBitmap(shown));
            }
        }).start();
    }
}
