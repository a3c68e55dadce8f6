/*
 * Sends one file and a set of text fields as a multipart/form-data POST to the API on a worker
 * thread, then parses the JSON reply. uploadImage builds the URL with the session "_sid", copies
 * the fields and starts the thread; send writes the body and reads the response; progress posts
 * percentages to the main thread. Whatever happens, a single onCompleted is posted with the
 * reply's "type" and "msg", or "error" and the exception text.
 */
package co.tordator.lib.helpers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import co.tordator.lib.config.config;
import co.tordator.lib.libraries.session.session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Multipart upload of one file with form fields, on a background thread.
 */
public class he_upload {

    /**
     * Both methods are called on the main thread; onCompleted always comes, also on failure
     * (type "error" and the error text).
     */
    public interface uploadCallback {
        /**
         * Receives whole percentages from 0 to 100, first 0 before the thread starts, then each
         * new value while the file bytes are written.
         */
        void onProgress(int progress);

        /**
         * type and msg come from the reply's "type" and "msg" keys ("" when missing); the third
         * argument is the raw reply body, "" when nothing was read.
         */
        void onCompleted(String type, String msg, String optionalJsonStrResponse);
    }

    /**
     * POST multipart/form-data to config.API_BASE_URL + controller (+ "/" + href) + "?_sid=..",
     * the file under fileFieldName and params as form fields. cb may be null.
     */
    public static void uploadImage(Activity activityObj, String controller, String href, final String fileFieldName,
            final File file, String uploadId, Map<String, String> params, boolean flag, final uploadCallback cb) {
        // Example: controller "user", href "avatar", sid "a b" gives API_BASE_URL +
        // "user/avatar?_sid=a+b"; an empty href adds no slash.
        final String url = config.API_BASE_URL + controller + (imlb.isStrEmpty(href) ? "" : "/" + href)
                + "?_sid=" + imui.enc(session.singleton(activityObj).userdata("_sid"));
        // The fields are copied here, so a caller changing its map after this call does not affect
        // the request being sent.
        final Map<String, String> fields = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        final Handler main = new Handler(Looper.getMainLooper());
        // Posted before the thread starts, so onProgress(0) always comes before any later
        // percentage.
        progress(main, cb, 0);
        new Thread(new Runnable() {
            public void run() {
                // type keeps "error" unless the reply parses as a JSON object; body keeps the raw
                // text even when parsing fails, so the callback still sees what the server said.
                String type = "error", msg, body = "";
                try {
                    body = send(url, fields, fileFieldName, file, main, cb);
                    JSONObject res = new JSONObject(body);
                    type = res.optString("type");
                    msg = res.optString("msg");
                } catch (Exception e) {
                    msg = "im_upload " + e.toString();
                }
                // Final copies are needed because the values are captured by the Runnable posted
                // to the main thread.
                final String fType = type, fMsg = msg, fBody = body;
                main.post(new Runnable() {
                    public void run() {
                        if (cb != null) {
                            cb.onCompleted(fType, fMsg, fBody);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Does nothing when there is no callback, so callers need not check cb themselves.
     */
    private static void progress(Handler main, final uploadCallback cb, final int percent) {
        if (cb != null) {
            main.post(new Runnable() {
                public void run() {
                    cb.onProgress(percent);
                }
            });
        }
    }

    /**
     * Writes the fields' parts, then the file part header, the file bytes and the closing
     * boundary, and returns the reply body as UTF-8 text.
     */
    private static String send(String url, Map<String, String> fields, String fileFieldName, File file, Handler main,
            uploadCallback cb) throws Exception {
        InputStream in = new FileInputStream(file);
        // The boundary is made from the current time; it must not occur inside any field value or
        // the file, or the server would split the body there.
        String boundary = "----im" + System.currentTimeMillis();
        StringBuilder head = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // A null field value is sent as an empty part rather than the text "null".
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey())
                    .append("\"\r\n\r\n").append(e.getValue() == null ? "" : e.getValue()).append("\r\n");
        }
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileFieldName)
                .append("\"; filename=\"").append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        byte[] headBytes = head.toString().getBytes("UTF-8");
        byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
        long total = file.length();

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(180000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The declared length must equal exactly head + file + tail bytes; it lets the
            // connection stream the body without buffering it, but a file that changes size while
            // being sent breaks the request.
            conn.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(headBytes);
            byte[] buf = new byte[8192];
            long sent = 0;
            // last starts at 0 because 0 was already posted by uploadImage, so the loop posts only
            // later values.
            int n, last = 0;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                sent += n;
                // Example: a 16384-byte file gives 50 after the first 8192-byte chunk and 100
                // after the second.
                int percent = total > 0 ? (int) (sent * 100 / total) : 100;
                if (percent != last) {
                    last = percent;
                    progress(main, cb, percent);
                }
            }
            out.write(tailBytes);
            out.close();
            // For status 400 and above the error stream is read, so a JSON error reply from the
            // server still reaches the callback; a null stream leaves the body empty.
            InputStream res = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while (res != null && (n = res.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            // Closes the file and the connection on every path, including write and read failures.
            in.close();
            conn.disconnect();
        }
    }
}
