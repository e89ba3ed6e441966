/*
 * Drives Facebook login and link sharing and reports the user's profile back to the script. init
 * creates a CallbackManager for each new activity and registers the login and share callbacks on
 * it, and the activity must forward its results through onActivityResult for those callbacks to
 * fire. A successful login, or an unexpired token already present when login is called, leads to a
 * Graph "me" request. Its fields are joined into a '|' separated string and passed to the script
 * on the GL thread. Share results and login cancel or error are received but not acted on.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookHelper {
    private static final String TAG = "FacebookHelper";

    /**
     * Set by init, and replaced when init is given a new activity. The login and share code below
     * casts it to Activity and AppActivity.
     */
    private static Context mCtx;

    /**
     * Created anew by each init, so only the latest activity's callbacks receive forwarded
     * results.
     */
    private static CallbackManager callbackManager;

    /**
     * Bound to the activity given to init, and shareToFacebook uses it without a null check, so
     * init must run first.
     */
    private static ShareDialog shareDialog;

    /**
     * Registers the login and share callbacks for each new activity. A call with the same activity
     * is ignored, so the callbacks are never registered twice for it.
     */
    public static void init(Context ctx) {
        if (mCtx != ctx) {
            mCtx = ctx;

            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    if (loginResult != null && loginResult.getAccessToken() != null) {
                        profileGraphRequest(loginResult.getAccessToken());
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException exception) {
                }
            });

            // The cast requires init to be given an Activity.
            shareDialog = new ShareDialog((Activity) mCtx);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result sharerResult) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException exception) {
                }
            });
        }
    }


    /**
     * A valid cached token skips the login screen and goes straight to the profile request.
     * Otherwise login asks for public_profile and email, and the answer returns through
     * onActivityResult to the callback registered in init.
     */
    public static void login() {
        final Activity activity = (Activity) mCtx;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isLoggedIn = false;
                Profile profile = Profile.getCurrentProfile();
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null && !accessToken.isExpired()) {
                    isLoggedIn = true;
                }
                if (isLoggedIn) {
                    profileGraphRequest(accessToken);
                } else {
                    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
                }
            }
        });
    }

    /**
     * Call this from the activity's onActivityResult. Results that arrive before init are dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static void profileGraphRequest(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            // Stays empty when the Graph call returns no object, so the script then receives an
            // empty string.
            private String result = "";

            @Override
            public void onCompleted(final JSONObject object, GraphResponse response) {
                if (object != null) {
                    Log.e("devlog", "object ::---" + object.toString());
                    // The format is id|name| followed by the picture URL if present, then |email
                    // if present. For example, "12|N|u|e" with both, or "12|N|" with neither.
                    result = object.optString("id") + "|" +
                            object.optString("name") + "|";
                    JSONObject picture = object.optJSONObject("picture");
                    if (picture != null) {
                        JSONObject data = picture.optJSONObject("data");
                        if (data != null) {
                            String url = data.optString("url");
                            result = result + url;
                        }
                    }
                    String email = object.optString("email");
                    if (!TextUtils.isEmpty(email)) {
                        result = result + "|" + email;
                    }
                }
                ((AppActivity) mCtx).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        RunJsHelper.RunJS(" cc.nativecb.onFBLogin", result);
                    }
                });
            }
        });

        Bundle parameters = new Bundle();
        // Fields requested from the Graph API. The picture field nests its URL under data.url,
        // which is where the code above reads it.
        parameters.putString("fields", "id,name, picture, email");
        request.setParameters(parameters);
        // Runs asynchronously. onCompleted posts its result to the GL thread by casting mCtx to
        // AppActivity.
        request.executeAsync();
    }

    public static void shareToFacebook(String text, String imgUrl) {
        // Does nothing when no link share can be shown. imgUrl becomes the link's content URL and
        // text its quote.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setQuote(text)
                    .setContentUrl(Uri.parse(imgUrl))
                    .build();
            shareDialog.show(linkContent);
        }
    }
}
