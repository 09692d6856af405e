// Stand-in for xUtils' HTTP client (com.lidroid.xutils.HttpUtils):
// xUtils is not served by any registry. Real HTTP with java.net.HttpURLConnection off the main
// thread; every callback runs on the main thread, onStart first. When the system property
// bzt.server is set (e.g. http://127.0.0.1:8765), each request goes to that address with the
// URL's own path and query instead of the URL's host.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long cacheExpiry;
    private int connectTimeout;
    private int soTimeout;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int timeout) {
        this.connectTimeout = timeout;
        this.soTimeout = timeout;
    }

    /**
     * The expiry is only stored and never read in this stub, unlike xUtils, where it sets how long
     * cached GET responses stay valid.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    /** POST sends the body parameters form-encoded; GET sends none. */
    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final String flag = params == null ? null : params.getRequestFlag();
        // Nothing is returned and a started request cannot be cancelled, so onCancelled is never
        // called in this stub, unlike xUtils, whose send and download return an HttpHandler that
        // can cancel the request.
        start(callBack, new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    conn.setRequestMethod(method.name());
                    if (method == HttpMethod.POST) {
                        byte[] body = formBody(params).getBytes("UTF-8");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        conn.setFixedLengthStreamingMode(body.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    InputStream in = checkedStream(conn);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    copy(in, bytes, -1, null);
                    @SuppressWarnings("unchecked")
                    T result = (T) bytes.toString("UTF-8");
                    succeed(callBack, new ResponseInfo<T>(result, flag));
                } catch (IOException e) {
                    fail(callBack, e);
                }
            }
        });
    }

    /** GETs url into the file target, reporting progress through onLoading. */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        start(callBack, new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    InputStream in = checkedStream(conn);
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(in, out, conn.getContentLength(), callBack);
                    } finally {
                        out.close();
                    }
                    succeed(callBack, new ResponseInfo<File>(file, null));
                } catch (IOException e) {
                    fail(callBack, e);
                }
            }
        });
    }

    private void start(final RequestCallBack<?> callBack, Runnable request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        POOL.execute(request);
    }

    private <T> void succeed(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private void fail(final RequestCallBack<?> callBack, IOException e) {
        final HttpException error = e instanceof HttpStatusException
                ? new HttpException(e.getMessage()) : new HttpException(e);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        String server = System.getProperty("bzt.server");
        if (server != null && server.length() > 0) {
            URL given = new URL(url);
            url = server.replaceAll("/+$", "") + given.getFile();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(soTimeout);
        return conn;
    }

    private static InputStream checkedStream(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        if (status >= 300) {
            throw new HttpStatusException(status + " " + conn.getResponseMessage());
        }
        return conn.getInputStream();
    }

    private static String formBody(RequestParams params) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (String[] pair : params.getBodyParams()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                        .append(pair[1] == null ? "" : URLEncoder.encode(pair[1], "UTF-8"));
            }
        }
        return body.toString();
    }

    private void copy(InputStream in, OutputStream out, final long total, final RequestCallBack<?> progress)
            throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        long lastReport = 0;
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (progress != null && (now - lastReport >= 300 || current == total)) {
                    lastReport = now;
                    final long done = current;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.onLoading(total, done, false);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
    }

    private static class HttpStatusException extends IOException {
        HttpStatusException(String message) {
            super(message);
        }
    }
}
