// Stand-in for Google Sign-In (play-services-auth), a sign-in service that can't be had here: the
// sign-in Intent goes to the host, which answers the activity result with an account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
