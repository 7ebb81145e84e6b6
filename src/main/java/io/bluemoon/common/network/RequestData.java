/*
 * The single shared instance calls OnThreadStart on the caller's thread and downloads on a pool
 * thread. It then posts OnFail or OnDownloadComplete, followed by OnThreadEnd, to the main thread.
 * The result word is the answer's "result" field, or "fail" when the field is missing or the body
 * is not JSON.
 */
package io.bluemoon.common.network;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** GETs a URL in the background; the answer's result word and body come back on the main thread. */
public class RequestData {
    private static final RequestData instance = new RequestData();
    /**
     * A cached pool starts a new thread when none is idle, so concurrent requests do not wait for
     * one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestData get() {
        return instance;
    }

    public void request(final String url, final RequestDataListener listener) {
        listener.OnThreadStart();
        executor.execute(new Runnable() {
            public void run() {
                String body;
                try {
                    // Any exception, such as a timeout, a refused connection or an HTTP error
                    // status that makes getInputStream throw, becomes a null body and so OnFail.
                    body = download(url);
                } catch (Exception e) {
                    body = null;
                }
                final String rawJson = body;
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (rawJson == null) {
                            listener.OnFail();
                        } else {
                            // A body that is not JSON still reaches OnDownloadComplete, with the
                            // result word "fail".
                            listener.OnDownloadComplete(resultOf(rawJson), rawJson);
                        }
                        // This runs after either branch, unless the listener's callback throws.
                        listener.OnThreadEnd();
                    }
                });
            }
        });
    }

    private static String resultOf(String rawJson) {
        try {
            return new JSONObject(rawJson).optString("result", "fail");
        } catch (Exception e) {
            return "fail";
        }
    }

    private static String download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 5 seconds to connect, and 10 seconds for each read of the body.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed by try-with-resources before this finally disconnects.
            connection.disconnect();
        }
    }
}
