// Stand-in for Google Sign-In (play-services-auth), a sign-in service that can't be had here: the
// account the user or the host supplied in the result Intent's extras "id", "email" and "name".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(Intent data) {
        id = data.getStringExtra("id");
        email = data.getStringExtra("email");
        displayName = data.getStringExtra("name");
    }

    /**
     * For the host: the result Intent that hands this account back to the activity.
     */
    public static Intent toIntent(String id, String email, String name) {
        return new Intent().putExtra("id", id).putExtra("email", email).putExtra("name", name);
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
