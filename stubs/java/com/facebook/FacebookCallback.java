// Stand-in for the Facebook SDK's login, a sign-in service that can't be had here: how a login
// ends.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
