/*
 * Each add hands the request to a fixed pool of daemon worker threads. perform opens the
 * connection, writes the form body for a POST, checks the status, then reads and parses the reply
 * on the worker. The result or the error is then posted to the main looper through mainHandler, so
 * listeners run on the UI thread. The status check and the catch blocks decide which error class
 * the listener receives.
 */
package com.zaldetro.common.data.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each added request over HttpURLConnection on a small pool of worker threads and delivers
 * the result or the error on the main looper. Failures: a timeout gives TimeoutError, an HTTP
 * status outside 2xx gives ServerError, any other I/O failure gives NetworkError.
 */
public class RequestQueue {

    /**
     * At most four requests run at once; further ones wait in the executor's unbounded queue.
     */
    private static final int THREAD_POOL_SIZE = 4;
    /**
     * Applies to both connecting and reading, so either phase stalling for 10 s ends in
     * TimeoutError.
     */
    private static final int TIMEOUT_MS = 10000;

    private final ExecutorService executor;
    /**
     * Bound to the main looper, so deliveries run on the UI thread whichever thread called add.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue() {
        executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "volley-network");
                // Daemon threads do not keep the process's VM alive on their own.
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * Returns at once without waiting. There is no cancel, so a request added from a screen still
     * delivers after that screen closes.
     */
    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Any method value other than 1 is sent as GET, so the url must already carry its
            // query.
            if (request.getMethod() == 1) {
                connection.setRequestMethod("POST");
                byte[] body = request.getBody();
                // A POST with no params sends neither a body nor a Content-Type.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }
            int status = connection.getResponseCode();
            // Any status outside 200–299, for example 404 or 500, becomes ServerError, and the
            // body is not read.
            if (status < 200 || status > 299) {
                postError(request, new ServerError());
                return;
            }
            byte[] data = readAll(connection.getInputStream());
            // Parsing runs here on the worker, so only the delivery runs on the main thread.
            final T result = request.parseResponse(data, connection.getContentType());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.deliverResponse(result);
                }
            });
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is itself an IOException, so this catch must stay above the
            // general one, or timeouts would arrive as NetworkError.
            postError(request, new TimeoutError());
        } catch (IOException e) {
            e.printStackTrace();
            postError(request, new NetworkError());
        } finally {
            if (connection != null) {
                // Runs on success, on an error status and on exceptions alike, so every connection
                // is released.
                connection.disconnect();
            }
        }
    }

    private void postError(final Request<?> request, final VolleyError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        });
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1, and closes the stream even if a read
     * throws; an empty body gives a zero-length array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        try {
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
