// Stand-in for the Facebook SDK's Graph API, a service that can't be had here: the "me" request
// answers on the main looper with the profile (id, name, email) that came with the login.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        // The profile holds only id, name and email, the fields the callers ask for.
    }

    public void executeAsync() {
        final JSONObject object = new JSONObject();
        try {
            object.put("id", accessToken.getUserId());
            // Like the Graph API, a field the account did not give is left out.
            object.putOpt("name", accessToken.name);
            object.putOpt("email", accessToken.email);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(object, new GraphResponse()));
    }
}
