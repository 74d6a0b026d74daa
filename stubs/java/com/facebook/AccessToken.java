// Stand-in for the Facebook SDK's login, a sign-in service that can't be had here: the token of
// the account the user or the host supplied, with the profile that came with it (the Graph "me"
// request answers with that profile).
package com.facebook;

public final class AccessToken {

    private final String token;
    private final String userId;
    final String name;
    final String email;

    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
