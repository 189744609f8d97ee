// Stand-in for the Alibaba media (Wantu) upload SDK (com.alibaba.sdk.android.media): uploads go to
// the app's own server instead. Each upload POSTs the bytes, on a background thread, to
// NetworkConstants.API_URL + "resource/upload.do?namespace=..&name=<options' aliases>&dir=<options'
// dir>&token=.."; the server answers {"code":"10000","resultCode":{"url":"<absolute url>"}}. The
// listener hears onUploading, then onUploadComplete (task.getResult().url set) or onUploadFailed,
// on the main looper.
package com.alibaba.sdk.android.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.common.data.mode.NetworkConstants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WantuService {

    private static final WantuService INSTANCE = new WantuService();

    private final ExecutorService worker = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    private WantuService() {
    }

    public static WantuService getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: the server is found through NetworkConstants at each upload. */
    public void asyncInit(Context context) {
    }

    public void upload(final byte[] data, final String namespace, UploadOptions options,
                       final UploadListener listener, final String token) {
        final UploadTask task = new UploadTask(options);
        deliverUploading(task, listener);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                send(task, data, namespace, listener, token);
            }
        });
    }

    public void upload(final File file, UploadOptions options, final UploadListener listener, final String token) {
        final UploadTask task = new UploadTask(options);
        deliverUploading(task, listener);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    data = read(new FileInputStream(file));
                } catch (IOException e) {
                    fail(task, listener);
                    return;
                }
                send(task, data, "", listener, token);
            }
        });
    }

    private void send(final UploadTask task, byte[] data, String namespace, final UploadListener listener,
                      String token) {
        if (data == null) {
            fail(task, listener);
            return;
        }
        UploadOptions o = task.getOptions();
        try {
            URL url = new URL(NetworkConstants.API_URL + "resource/upload.do?namespace=" + enc(namespace)
                    + "&name=" + enc(o == null ? null : o.getAliases()) + "&dir=" + enc(o == null ? null : o.getDir())
                    + "&token=" + enc(token));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            c.setFixedLengthStreamingMode(data.length);
            OutputStream out = c.getOutputStream();
            out.write(data);
            out.close();
            int status = c.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                fail(task, listener);
                return;
            }
            JSONObject reply = new JSONObject(new String(read(c.getInputStream()), "UTF-8"));
            JSONObject result = reply.optJSONObject("resultCode");
            String fileUrl = result == null ? null : result.optString("url", null);
            if (!"10000".equals(reply.optString("code")) || fileUrl == null) {
                fail(task, listener);
                return;
            }
            task.setResult(new UploadTask.Result(fileUrl, UUID.randomUUID().toString()));
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUploadComplete(task);
                }
            });
        } catch (Exception e) {
            fail(task, listener);
        }
    }

    private void deliverUploading(final UploadTask task, final UploadListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploading(task);
            }
        });
    }

    private void fail(final UploadTask task, final UploadListener listener) {
        final FailReason reason = new FailReason();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFailed(task, reason);
            }
        });
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
