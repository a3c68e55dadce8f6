/*
 * Keeps one Volley request queue, and an ImageLoader built on it, per application context. When a
 * different application context arrives, getInstance stops the old queue before it builds a new
 * object. Callers tag requests as they add them, and cancelByTag drops every request that carries
 * a given tag.
 */
package co.tordator.lib.libraries;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue (and image loader) for the application. Responses are delivered on the main
 * looper.
 */
public class volleySingleton {

    private static volleySingleton volleySingleton_obj = null;

    private final Context context;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private volleySingleton(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // The LruCache uses its default size of one per entry, so it holds up to 20 bitmaps by
            // count, not by bytes.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized volleySingleton getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (volleySingleton_obj == null || volleySingleton_obj.context != app) {
            if (volleySingleton_obj != null) {
                // Requests still pending in the old queue are not carried over to the new one.
                volleySingleton_obj.requestQueue.stop();
            }
            volleySingleton_obj = new volleySingleton(app);
        }
        return volleySingleton_obj;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, Object tag) {
        // cancelByTag matches on this tag, so requests that share a tag can be cancelled together.
        req.setTag(tag);
        requestQueue.add(req);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void cancelByTag(Object tag) {
        requestQueue.cancelAll(tag);
    }
}
