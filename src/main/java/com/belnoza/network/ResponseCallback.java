/*
 * Lets subclasses handle only onSuccess and onError instead of raw OkHttp responses. All outcomes
 * run on the OkHttp thread that delivered them. A subclass that touches the UI must post to the
 * main thread, as PayActivity does.
 */
package com.belnoza.network;

import android.util.Log;

import com.belnoza.BelnoZaSDK;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Unwraps the payment server's answer {"code":0,"msg":"...","data":{...}}: code 0 gives
 * onSuccess with data as JSON text, another code onError(code, msg), an HTTP error
 * onError(status, message). A failed call reaches okhttp's onFailure.
 */
public abstract class ResponseCallback implements Callback {

    public abstract void onSuccess(String value);

    public abstract void onError(long code, String message);

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A response body can be read only once, so it is read into a string here and used for
        // both the log and the parsing.
        String body = response.body() == null ? "" : response.body().string();
        if (BelnoZaSDK.isDebugMode()) {
            Log.d("NetworkClient", "answer " + call.request().url() + " " + response.code() + " " + body);
        }
        // An HTTP error skips parsing. A 500 status reaches onError with 500 and its reason
        // phrase.
        if (!response.isSuccessful()) {
            onError(response.code(), response.message());
            return;
        }
        long code;
        String msg;
        String data;
        try {
            JSONObject json = new JSONObject(body);
            // getLong throws when code is missing or not a number, and that ends in the bad-answer
            // error. msg and data are optional and become empty text when absent.
            code = json.getLong("code");
            msg = json.optString("msg");
            // optString turns a nested object into its JSON text. For example, data {"mid":"m1"}
            // becomes the string {"mid":"m1"}, which Gson then parses again.
            data = json.optString("data");
        } catch (Exception e) {
            // -1 marks an answer that is not the expected envelope. The raw body goes into the
            // message.
            onError(-1, "Bad answer: " + body);
            return;
        }
        // Only code 0 counts as success. For example, {"code":1001,"msg":"sign error"} gives
        // onError(1001, "sign error").
        if (code == 0) {
            onSuccess(data);
        } else {
            onError(code, msg);
        }
    }
}
