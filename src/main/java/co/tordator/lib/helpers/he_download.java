/*
 * Downloads one URL into a file on a worker thread, posting progress-bar updates and a completion
 * callback to the main thread through one Handler. Bytes go to destPath + ".part" and are renamed
 * to destPath only after the stream ends. Any failure, including an HTTP error status or a failed
 * rename, is caught in the thread: the partial file is deleted and the error is logged, and no
 * callback runs. A single shared instance is created lazily by singleton().
 */
package co.tordator.lib.helpers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import co.tordator.lib.log.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file on a background thread.
 */
public class he_download {

    /**
     * Shared instance, created on the first singleton() call and reused afterwards.
     */
    private static he_download he_download_obj = null;

    public static he_download singleton() {
        if (he_download_obj == null) {
            he_download_obj = new he_download();
        }
        return he_download_obj;
    }

    /**
     * Writes to destPath + ".part" and renames it when complete, so destPath only exists once the
     * whole file is there. progress (0..100) and onComplete run on the main thread; onComplete is
     * not called when the download fails.
     */
    public void downloadFile(final Activity activityObj, final String url, final String destPath, final ProgressBar progress,
            final Runnable onComplete) {
        // Bound to the main looper, so every post from the worker thread runs on the UI thread,
        // where ProgressBar may be touched.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                File dest = new File(destPath);
                File part = new File(destPath + ".part");
                try {
                    if (dest.getParentFile() != null) {
                        dest.getParentFile().mkdirs();
                    }
                    // An error status makes getInputStream throw below, so such a download ends in
                    // the catch block like any other failure.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(60000);
                    // getContentLength is -1 when the server sends no length; then total is not
                    // positive, and percent stays 0 until the final post sets 100.
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        // last starts at -1 so that the first computed percent, even 0, is always
                        // posted once.
                        int n, last = -1;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            // Example: total 20000 bytes, after the first 8192-byte chunk
                            // done*100/total = 819200/20000 = 40; done is a long so the product
                            // does not overflow for large files.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posts only when the whole percent changes, so a large file queues at
                            // most about 101 updates instead of one per chunk.
                            if (percent != last && progress != null) {
                                last = percent;
                                main.post(new Runnable() {
                                    public void run() {
                                        progress.setProgress(percent);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                        conn.disconnect();
                    }
                    // The rename happens only after the streams are closed in the finally block,
                    // so destPath never holds a half-written file.
                    if (!part.renameTo(dest)) {
                        throw new IOException("rename failed " + destPath);
                    }
                    main.post(new Runnable() {
                        public void run() {
                            if (progress != null) {
                                progress.setProgress(100);
                            }
                            if (onComplete != null) {
                                onComplete.run();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Removes the partial file so a later attempt starts clean; destPath is
                    // untouched because the rename had not happened.
                    part.delete();
                    log.singleton().logError(activityObj, 1, "im_download " + url + " " + e.toString());
                }
            }
        }).start();
    }
}
