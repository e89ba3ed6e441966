package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph request (sign-in, not to be had here). The "me" request is
 * answered on the main thread from the profile current on the device, when it belongs to the
 * token's user; otherwise the object is null.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Ignores the bundle, so requested fields have no effect; the SDK sends them as the request's
     * parameters.
     */
    public void setParameters(Bundle parameters) {
    }

    /**
     * Makes no network call; the SDK fetches the user from the Graph API, while here the object
     * comes only from the device's current profile.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = null;
                Profile profile = Profile.getCurrentProfile();
                if (profile != null && profile.id.equals(accessToken.getUserId())) {
                    try {
                        object = new JSONObject().put("id", profile.id).put("name", profile.name)
                                .put("picture", new JSONObject().put("data", new JSONObject().put("url", profile.pictureUrl)));
                        if (profile.email != null) {
                            object.put("email", profile.email);
                        }
                    } catch (Exception e) {
                        object = null;
                    }
                }
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }
}
