/*
 * Sends JSON POST requests asynchronously through one shared OkHttpClient, so all requests share
 * its connection pool and threads. In debug mode it logs the URL and body first. The answer
 * reaches the given ResponseCallback on an OkHttp worker thread.
 */
package com.belnoza.network;

import android.util.Log;

import com.belnoza.BelnoZaSDK;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Posts JSON to the payment server on one shared client.
 */
public class NetworkClient {
    private static final String TAG = "NetworkClient";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** The payment server's address, from the system property belnoza.baseUrl. */
    public static String BASE_URL = System.getProperty("belnoza.baseUrl", "");

    private static NetworkClient instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Creates the single instance on first use. It is synchronized so that two concurrent first
     * calls don't build two clients.
     */
    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    public RequestBody buildBody(String json) {
        return RequestBody.create(JSON, json);
    }

    public void post(String url, RequestBody body, ResponseCallback callback) {
        if (BelnoZaSDK.isDebugMode()) {
            try {
                Buffer buffer = new Buffer();
                // The body is copied into a Buffer for logging. A body from buildBody keeps its
                // bytes in memory, so it can still be written again for the request.
                body.writeTo(buffer);
                Log.d(TAG, "request " + url + " " + buffer.readUtf8());
            } catch (Exception e) {
                Log.d(TAG, "request " + url);
            }
        }
        // enqueue returns at once. The callback runs later on a background thread, never on the
        // caller's thread.
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
