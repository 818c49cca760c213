/*
 * Stand-in for the Qiniu Android SDK's UploadManager (the real one's default configuration names
 * fixed public IP addresses): put() posts the file's bytes by host name to
 * http://upload.qiniu.example/upload (the stub server) with token and key as query parameters, on
 * a background thread, and reports progress and completion on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class UploadManager {
    static final String URL = "http://upload.qiniu.example/upload";
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Sends the whole file, read fully into memory, as one raw-body POST. The SDK instead sends a
     * multipart form, splits large files into resumable blocks and checks the cancellation signal,
     * which is never read here.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, final UploadOptions options) {
        new Thread(new Runnable() {
            public void run() {
                ResponseInfo info;
                JSONObject body = null;
                try {
                    byte[] data = Files.readAllBytes(Paths.get(filePath));
                    HttpURLConnection c = (HttpURLConnection) new URL(URL + "?token="
                            + URLEncoder.encode(token, "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8"))
                            .openConnection();
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type", "application/octet-stream");
                    c.setFixedLengthStreamingMode(data.length);
                    OutputStream out = c.getOutputStream();
                    for (int off = 0; off < data.length; off += 4096) {
                        int n = Math.min(4096, data.length - off);
                        out.write(data, off, n);
                        progress(options, key, (off + n) / (double) data.length);
                    }
                    out.close();
                    int code = c.getResponseCode();
                    InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        text.write(buf, 0, n);
                    }
                    if (code == 200) {
                        body = new JSONObject(text.toString("UTF-8"));
                    }
                    info = new ResponseInfo(code, code == 200 ? null : text.toString("UTF-8"));
                } catch (Exception e) {
                    // Any failure gives status -1 with the exception's message. This includes an
                    // unreadable file, a reply that is not JSON, or a null key, which the SDK
                    // accepts. The SDK tells failures apart with distinct codes.
                    info = new ResponseInfo(-1, String.valueOf(e.getMessage()));
                }
                final ResponseInfo result = info;
                final JSONObject response = body;
                main.post(new Runnable() {
                    public void run() {
                        handler.complete(key, result, response);
                    }
                });
            }
        }).start();
    }

    private void progress(UploadOptions options, final String key, final double percent) {
        final UpProgressHandler p = options == null ? null : options.progressHandler;
        if (p != null) {
            main.post(new Runnable() {
                public void run() {
                    p.progress(key, percent);
                }
            });
        }
    }
}
