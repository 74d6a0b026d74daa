package id.drop.emma.dito;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.drop.emma.dito.activity.SplashActivity_;

/**
 * The start: launches the app from its launcher, SplashActivity_, in Robolectric against the stub
 * server, follows the screens it opens until one settles, and prints that screen with its texts.
 * With -Dstart.user=ID and -Dstart.token=TOKEN the install has that user stored, as after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.setUp();
        Context app = RuntimeEnvironment.getApplication();
        if (System.getProperty("start.user") != null) {
            app.getSharedPreferences(app.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE).edit()
                    .putInt(app.getString(R.string.user_id), Integer.parseInt(System.getProperty("start.user")))
                    .putString(app.getString(R.string.user_auth_token), System.getProperty("start.token", ""))
                    .commit();
        }
        Activity screen = Host.launch(new Intent(app, SplashActivity_.class));
        for (Intent next = Host.nextStarted(); next != null && next.getComponent() != null; next = Host.nextStarted()) {
            screen = Host.launch(next);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Host.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
