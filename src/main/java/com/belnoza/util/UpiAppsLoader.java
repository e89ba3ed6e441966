package com.belnoza.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belnoza.cf.PayOptionsListener;
import com.belnoza.model.PayOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps on the device that handle upi://pay, as options under parentId, named by the app
 * and keyed by its package.
 */
public class UpiAppsLoader implements Runnable {
    private final Context context;
    private final int parentId;
    private final PayOptionsListener listener;

    public UpiAppsLoader(Context context, int parentId, PayOptionsListener listener) {
        this.context = context;
        this.parentId = parentId;
        this.listener = listener;
    }

    @Override
    public void run() {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
        List<PayOption> options = new ArrayList<>();
        // Flags 0 returns every matching activity. With none installed, the loop is skipped and
        // the listener gets an empty list, never null.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            PayOption option = new PayOption();
            option.setParentId(parentId);
            // option holds the package name and name holds the app's label. id and itemType stay
            // 0.
            option.setOption(info.activityInfo.packageName);
            // loadLabel returns a CharSequence, so it is converted to a String.
            option.setName(String.valueOf(info.loadLabel(pm)));
            options.add(option);
        }
        listener.onLoaded(options);
    }
}
