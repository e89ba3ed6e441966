/*
 * Binds to the Google Play services advertising-id service and waits up to ten seconds for its
 * binder. It then makes one raw binder call and wraps the string from the reply in AdInfo. A
 * one-slot queue carries the binder from the connection callback to the waiting thread. After a
 * successful bind, the service is always unbound, whether the call worked, timed out or threw.
 */
package org.cocos2dx.javascript;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' advertising-id service. Blocks until the
 * service answers, so it must not run on the main thread.
 */
public class AdvertisingIdClient {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static final class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // The connection callback arrives on the main thread, so waiting for it on that same
        // thread could never end. Failing at once avoids that.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Capacity 1: only the first connection is kept, and offer does not block when a later one
        // finds the slot full.
        final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A blocking queue rejects null, so a null binder is stored as Boolean.FALSE,
                // which then fails the IBinder check.
                queue.offer(service != null ? service : Boolean.FALSE);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A false return means no service was bound, so the code throws before the try and nothing
        // needs unbinding.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services not available");
        }
        try {
            // poll returns null after 10 seconds with no connection, and null also fails the
            // IBinder check.
            Object service = queue.poll(10, TimeUnit.SECONDS);
            if (!(service instanceof IBinder)) {
                throw new IOException("Google Play services not connected");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The interface token must be written before anything else in the request parcel.
                data.writeInterfaceToken(DESCRIPTOR);
                ((IBinder) service).transact(1, data, reply, 0);
                // Rethrows any exception that the service wrote into the reply, before the string
                // is read.
                reply.readException();
                return new AdInfo(reply.readString());
            } finally {
                // Both parcels go back to the pool even when the call throws.
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Runs on every exit after a successful bind, including the timeout and a failed call.
            context.unbindService(connection);
        }
    }
}
