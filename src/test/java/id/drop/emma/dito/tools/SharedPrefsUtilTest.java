/*
 * Checks that SharedPrefsUtil stores a user's fields and an auth token in the USER_PREFERENCES
 * file under the resource-named keys, by reading them straight back through SharedPreferences.
 */
package id.drop.emma.dito.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.UserModel;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsUtilTest {

    /**
     * Opens the preferences file by the USER_PREFERENCES resource name, so the reads see what
     * SharedPrefsUtil wrote.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
    }

    @Test
    public void setUserWritesTheKeysTheScreensRead() {
        Context context = RuntimeEnvironment.getApplication();
        // Built with Gson from server-style JSON, so the fields are filled as an API response
        // would fill them; opd_id arrives as the string "4".
        UserModel user = new Gson().fromJson("{\"id\":7,\"name\":\"Budi\",\"email\":\"budi@example.com\","
                + "\"phone\":\"628123456789\",\"opd_id\":\"4\"}", UserModel.class);

        SharedPrefsUtil.setUser(context, user);

        SharedPreferences prefs = prefs(context);
        // Each default differs from the expected value, so a key that was never written fails its
        // check; for opd_id the default is "0".
        assertEquals(7, prefs.getInt(context.getString(R.string.user_id), 0));
        assertEquals("Budi", prefs.getString(context.getString(R.string.user_nama), ""));
        assertEquals("budi@example.com", prefs.getString(context.getString(R.string.user_email), ""));
        assertEquals("628123456789", prefs.getString(context.getString(R.string.user_nohp), ""));
        assertEquals("4", prefs.getString(context.getString(R.string.user_opd_id), "0"));
    }

    @Test
    public void setTokenIsReadableAtOnce() {
        Context context = RuntimeEnvironment.getApplication();

        SharedPrefsUtil.setToken(context, "token-abc");

        // The read follows the call with no wait, so the token must be readable as soon as
        // setToken returns.
        assertEquals("token-abc", prefs(context).getString(context.getString(R.string.user_auth_token), ""));
    }
}
