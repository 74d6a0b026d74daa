// Stand-in for the Facebook SDK's login, a sign-in service that can't be had here: the login
// screen is the host's (the sign-in UI or a test), which answers the activity result with the
// account in the extras "id", "email" and "name".
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;

    private static LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * For the host: the result Intent that hands this account back to the activity.
     */
    public static Intent toIntent(String id, String email, String name) {
        return new Intent().putExtra("id", id).putExtra("email", email).putExtra("name", name);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.FacebookActivity"), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
                String id = data.getStringExtra("id");
                callback.onSuccess(new LoginResult(new AccessToken("token-" + id, id,
                        data.getStringExtra("name"), data.getStringExtra("email"))));
            } else {
                callback.onError(new FacebookException("Login returned no account"));
            }
            return true;
        });
    }
}
