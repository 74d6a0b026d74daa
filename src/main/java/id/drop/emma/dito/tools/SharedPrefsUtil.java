package id.drop.emma.dito.tools;

import android.content.Context;
import android.content.SharedPreferences;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.UserModel;

/**
 * Writes the signed-in user to the prefs file the screens read. commit() writes synchronously,
 * so a screen reading the values right after sees them.
 */
public class SharedPrefsUtil {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
    }

    /**
     * Stores user_id, user_nama, user_email, user_nohp and user_opd_id. user_nip has no source in
     * UserModel and is left as it is.
     */
    public static void setUser(Context context, UserModel user) {
        getPrefs(context).edit()
                .putInt(context.getString(R.string.user_id), user.getId())
                .putString(context.getString(R.string.user_nama), user.getmNama())
                .putString(context.getString(R.string.user_email), user.getmEmail())
                .putString(context.getString(R.string.user_nohp), user.getmPhone())
                .putString(context.getString(R.string.user_opd_id), user.getmId_opd())
                .commit();
    }

    public static void setToken(Context context, String token) {
        getPrefs(context).edit()
                .putString(context.getString(R.string.user_auth_token), token)
                .commit();
    }
}
