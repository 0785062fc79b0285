// A small working replacement of xUtils 2's HttpUtils (not served by any registry): only the calls this app makes.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Runs each request on its own worker thread; every callback runs on the main thread. */
public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private interface Job<T> {
        T run(RequestCallBack<T> callBack) throws IOException;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /** GET appends the params to the URL's query; POST sends them as an urlencoded body. */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            RequestCallBack<String> callBack) {
        start(callBack, cb -> {
            String query = params == null ? "" : params.toQueryString();
            boolean post = method == HttpRequest.HttpMethod.POST;
            // For POST the stub sends the query-string params as the body, whereas xUtils 2 keeps
            // them in the URL for POST too and sends only body params as the body.
            String target = post || query.isEmpty() ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
            HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
            c.setRequestMethod(method.name());
            if (post) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(c, body, cb);
            return body.toString("UTF-8");
        });
    }

    /**
     * Downloads the whole file to target, through a temporary file so that a failure leaves no partial
     * file behind. autoResume and autoRename are accepted and not used: the file always lands at target.
     */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        start(callBack, cb -> {
            File file = new File(target);
            File part = new File(target + ".part");
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try {
                copy((HttpURLConnection) new URL(url).openConnection(), new FileOutputStream(part), cb);
                if (!part.renameTo(file)) {
                    throw new IOException("cannot rename " + part + " to " + file);
                }
            } finally {
                part.delete();
            }
            return file;
        });
    }

    private static <T> void start(final RequestCallBack<T> callBack, final Job<T> job) {
        MAIN.post(callBack::onStart);
        new Thread(() -> {
            try {
                final ResponseInfo<T> info = new ResponseInfo<T>();
                info.result = job.run(callBack);
                MAIN.post(() -> callBack.onSuccess(info));
            } catch (IOException e) {
                final HttpException error = e instanceof HttpException ? (HttpException) e
                        : new HttpException(e.toString(), e);
                MAIN.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        }).start();
    }

    /** Copies a 2xx response body into out, then reports onLoading(total, done, false). */
    private static <T> void copy(HttpURLConnection c, OutputStream out, final RequestCallBack<T> callBack)
            throws IOException {
        try (OutputStream o = out) {
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                throw new HttpException(code + " " + c.getResponseMessage(), null);
            }
            final long total = c.getContentLengthLong();
            long done = 0;
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; done += n) {
                    o.write(buf, 0, n);
                }
            }
            final long read = done;
            // onLoading comes only once, after the whole body has been read, whereas xUtils 2
            // reports progress repeatedly during the transfer.
            MAIN.post(() -> callBack.onLoading(total < 0 ? read : total, read, false));
        } finally {
            c.disconnect();
        }
    }
}
