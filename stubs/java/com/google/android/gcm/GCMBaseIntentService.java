// Stand-in for the GCM client library's GCMBaseIntentService: an IntentService that hands each
// Intent it is started with to the app's callbacks. A registration Intent (ACTION_REGISTRATION)
// goes to onRegistered(extra "registration_id"), or with extra "error" to onRecoverableError and,
// when that returns false, onError; any other Intent is a message and goes to onMessage with its
// extras. No connection to GCM and no retries.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected abstract void onError(Context context, String errorId);

    /** Nothing is retried here, so every error goes on to onError. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            if (error == null) {
                onRegistered(this, intent.getStringExtra("registration_id"));
            } else if (!onRecoverableError(this, error)) {
                onError(this, error);
            }
        } else {
            onMessage(this, intent);
        }
    }
}
