package co.tordator.tvcandroid;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.time.Duration;

import co.tordator.tvcandroid.activities.splash_activity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric, its host here, with the stand-in
 * backend on 127.0.0.1:8080 (started in this process unless one already listens there), as a user
 * who answers "Allow" to the permissions the manifest asks for, and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        backend.server backendServer = null;
        try (Socket probe = new Socket("127.0.0.1", 8080)) {
            System.out.println("backend: already listening on 127.0.0.1:8080");
        } catch (Exception notListening) {
            backendServer = backend.server.start(8080);
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);

            Activity current = Robolectric.buildActivity(splash_activity.class).setup().get();
            run();
            android.content.Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                current = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                run();
            }
            System.out.println("screen: " + current.getClass().getName());
            print(current.getWindow().getDecorView());
        } finally {
            if (backendServer != null) {
                backendServer.stop();
            }
        }
    }

    /** Lets the app's timers and its background requests run, as the host's main loop would. */
    private static void run() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
