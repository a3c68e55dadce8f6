// Stand-in for Firebase's FirebaseInstanceId: getToken() gives a token made on the device (a
// random UUID), kept in the application's SharedPreferences (or in memory when no application is
// running yet), so the same token comes back each time.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        Context app = application();
        if (app == null) {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            return token;
        }
        SharedPreferences prefs = app.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String saved = prefs.getString("token", null);
        if (saved == null) {
            saved = token != null ? token : UUID.randomUUID().toString();
            prefs.edit().putString("token", saved).apply();
        }
        return saved;
    }

    /** The running application, the context the real SDK finds for itself. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
