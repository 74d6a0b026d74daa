// Stand-in for Google Sign-In (play-services-auth), a sign-in service that can't be had here: the
// sign-in Intent goes to the host, which answers the activity result with an account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        // No signed-in account is kept, so there is nothing to clear.
        return Tasks.forResult(null);
    }
}
