package co.tordator.tvcandroid.backgroundservice.intenetservice.pushNotificationService;

import android.app.IntentService;
import android.content.Intent;

import co.tordator.lib.libraries.session.session;
import co.tordator.lib.log.log;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Push registration. Both actions fetch the device's push token and keep it in the session as
 * "device_token"; the server receives it as device_token with login and sign-up.
 */
public class imbc_pushNotificationService extends IntentService {

    public imbc_pushNotificationService() {
        super("imbc_pushNotificationService");
    }

    public static String getInitAction() {
        return "co.tordator.tvcandroid.push.INIT";
    }

    public static String getSendDeviceIDToAppServerAction() {
        return "co.tordator.tvcandroid.push.SEND_DEVICE_ID";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            session.singleton(this).set_userdata("device_token", token);
        }
        if (intent != null && getSendDeviceIDToAppServerAction().equals(intent.getAction())) {
            log.singleton().debug("imbc_pushNotificationService device_token " + token + " goes with the next login/signup");
        }
    }
}
