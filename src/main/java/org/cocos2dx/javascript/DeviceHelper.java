/*
 * Static bridge between the game's script side and Android. It keeps the context from the latest
 * init call and uses it for app info, web pages, sharing, the clipboard, vibration, toasts, a date
 * picker, task and orientation control, SIM, root and VPN checks, APK installs and device
 * identifiers. Several methods use that context without a null check and cast it to Activity or
 * AppActivity, so init must run with the game activity before them. Results that arrive later, the
 * picked date and the advertising id, are sent back by calling named script callbacks through
 * RunJsHelper.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.javascript.walle.WalleChannelReader;
import org.cocos2dx.javascript.webview.WebViewActivity;

public class DeviceHelper {
    private final static String TAG = "DeviceHelper";

    /**
     * The context of the latest init call, so a relaunched activity replaces the old one.
     */
    private static Context mCtx;

    /**
     * Has no effect when the stored context is passed again.
     */
    public static void init(Context ctx) {
        if (mCtx != ctx) {
            mCtx = ctx;
        }
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static int getVersionCode() {
        // Returned as a constant rather than read from PackageManager, so it does not follow the
        // installed build's version.
        return 102;
    }

    /**
     * 获取版本名
     *
     * @return 版本名
     */
    public static String getVersionName() {
        return "1.0.2";
    }

    /**
     * 获取应用ID
     *
     * @return 包名
     */
    public static String getPackageName() {
        // Returned as a literal rather than from mCtx.getPackageName(); restartApp repeats the
        // same literal.
        return "com.gpstore.by.teenpattiboss";
    }

    /**
     * 获取应用名
     *
     * @return 应用名
     */
    public static String getAppName() {
        if (mCtx == null) return "";
        // Reads the label through its resource id, so the manifest label needs to be a string
        // resource for this lookup to succeed.
        return mCtx.getString(mCtx.getApplicationInfo().labelRes);
    }

    /**
     * 获取渠道ID
     *
     * @return 渠道号
     */
    public static int getChannel() {
        // When WalleChannelReader returns null the channel defaults to 3. Otherwise the string
        // must be a decimal integer, for example "12" gives 12, or parseInt throws
        // NumberFormatException to the caller.
        String chn = WalleChannelReader.getChannel(mCtx);
        if (chn != null) {
            return Integer.parseInt(chn);
        }
        return 3;
    }

    /**
     * Same lookup for a context the caller supplies, so it can be used before init has stored one.
     */
    public static int getChannel(Context ctx) {
        String chn = WalleChannelReader.getChannel(ctx);
        if (chn != null) {
            return Integer.parseInt(chn);
        }
        return 3;
    }

    /**
     * 打开网页
     *
     * @param url 网址
     *
     */
    public static void openURL(String url, String title) {
        // Opens WebViewActivity with the method fixed to "get". mCtx must be an Activity, or the
        // cast throws ClassCastException.
        Activity activity = (Activity) mCtx;
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("key_method", "get");
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        activity.startActivity(intent);
    }


    /**
     * method and param are passed through unchanged as key_method and key_params, and nothing here
     * checks the method string.
     */
    public static void openURL(String url, String title, String method, String param) {
        Activity activity = (Activity) mCtx;
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("key_method", method);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("key_params", param);
        activity.startActivity(intent);
    }


    /**
     * 分享文字
     *
     * @param content     内容
     * @param title       标题
     * @param packageName 包名（指定只对哪些包分享）
     */
    public static void shareText(String content, String title, String packageName) {
        // packageName is a '|' separated list that limits the share to those packages, for example
        // "a.b|c.d" gives two entries, while null allows any target. The pipe is escaped because
        // split takes a regular expression.
        AppActivity activity = (AppActivity) mCtx;
        if (packageName == null) {
            ShareUtils.shareText(activity, content, title);
        } else {
            String[] packages = packageName.split("\\|");
            ShareUtils.shareTextPartial(activity, content, title, packages);
        }
    }

    public static void copy(final String text) {
        final AppActivity activity = (AppActivity) mCtx;
        // The clipboard work is posted to the UI thread, so callers on other threads, such as the
        // script thread, can use it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the package name constant.
                cmb.setPrimaryClip(ClipData.newPlainText(getPackageName(), text));
            }
        });
    }

    /**
     * 振动
     */
    public static void vibrate() {
        Vibrator vibrator = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for a fixed 1000 milliseconds.
        vibrator.vibrate(1000);
    }

    /**
     * 调用土丝
     *
     * @param tip 提示内容
     */
    public static void showText(final String tip) {
        ((Activity) mCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mCtx, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 调用日历
     */
    public static void showCalendar(final String from, final String to) {
        // from and to are ages in years. The picker allows dates between to years ago and from
        // years ago, both on today's month and day.
        if (mCtx == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                try {
                    // A non-numeric age throws NumberFormatException, which the catch below
                    // absorbs, so no dialog appears and no callback fires.
                    int fromAge = Integer.parseInt(from);
                    int toAge = Integer.parseInt(to);

                    Calendar maxCalendar = Calendar.getInstance();
                    // For from = 18, the latest allowed date is today's month and day 18 years
                    // back. The dialog also opens on that date.
                    maxCalendar.set(maxCalendar.get(Calendar.YEAR) - fromAge, maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DAY_OF_MONTH));

                    Calendar minCalendar = Calendar.getInstance();
                    // For to = 60, the earliest allowed date is today's month and day 60 years
                    // back.
                    minCalendar.set(minCalendar.get(Calendar.YEAR) - toAge, minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DAY_OF_MONTH));

                    DatePickerDialog dialog = new DatePickerDialog(mCtx, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                        {
                            // DatePicker months are zero-based, so index 0 is sent as month 01.
                            month++;
                            String day = String.valueOf(dayOfMonth);
                            // Day and month are padded to two digits. For example, day 5 with
                            // month index 2 becomes "05/03/" followed by the year.
                            if (dayOfMonth <= 9) {
                                day = "0" + day;
                            }
                            String mon = String.valueOf(month);
                            if (month <= 9) {
                                mon = "0" + mon;
                            }
                            // The script receives the date as day/month/year.
                            RunJsHelper.RunJS("cc.nativecb.onPickDate", day + "/" + mon + "/" + year);
                        }

                    }, maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DAY_OF_MONTH));
                    // The bounds are epoch milliseconds taken from the two calendars, which also
                    // keep the current time of day.
                    dialog.getDatePicker().setMaxDate(maxCalendar.getTime().getTime());
                    dialog.getDatePicker().setMinDate(minCalendar.getTime().getTime());

                    dialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * app是否在前台
     */
    public static boolean isForeground() {
        Log.w(TAG, "isForeground");
        try {
            if (null == mCtx) return false;
            ActivityManager activityManager = (ActivityManager) mCtx.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) gives at most the topmost task. The app counts as foreground when
            // that task's top activity belongs to this package. Since Android 5.0 the call reports
            // only the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
            if (tasksInfo != null && !tasksInfo.isEmpty()) {
                if (tasksInfo.get(0).topActivity.getPackageName().equals(mCtx.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * true asks the stored AppActivity for landscape, false for portrait.
     */
    public static void changeOrientationH(boolean isH) {
        AppActivity appActivity = (AppActivity) mCtx;
        if (isH) {
            appActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.d("heng ping>>>>>", "SCREEN_ORIENTATION_LANDSCAPE: ");
        } else {
            appActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.d("shu ping>>>>>", "SCREEN_ORIENTATION_LANDSCAPE: ");
        }
    }

    /**
     * 将app切到前台
     */
    public static boolean moveTaskToFront() {
        Log.w(TAG, "moveTaskToFront");
        try {
            if (null == mCtx) return false;
            ActivityManager activityManager = (ActivityManager) mCtx.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans up to 100 tasks and moves the first one whose top activity is in this package
            // to the front. moveTaskToFront needs the REORDER_TASKS permission, and a
            // SecurityException from it is caught, giving false.
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo task : tasksInfo) {
                if (task.topActivity.getPackageName().equals(mCtx.getPackageName())) {
                    activityManager.moveTaskToFront(task.id, 0);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查是否有手机卡
     */
    public static boolean hasSimCard() {
        if (mCtx == null) return false;
        TelephonyManager telephonyManager = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        boolean result = true;
        // Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN count as no SIM. Any other state, such as
        // PIN required, counts as present.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        Log.d(TAG, result ? "has sim" : "has not sim");
        return result;
    }

    public static boolean isSimIndia() {
        if (mCtx == null) return false;
        TelephonyManager telephonyManager = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);

        String operator = telephonyManager.getSimOperator();
        String netOperator = telephonyManager.getNetworkOperator();
        Log.d(TAG, "operator:" + operator);
        Log.d(TAG, "netOperator:" + netOperator);

        boolean result = false;
        // Both the SIM operator and the network operator must be non-empty and each must start
        // with one of the three prefixes. For example, "40445" with "40586" gives true, while
        // "40445" with an empty network operator gives false.
        if (!(TextUtils.isEmpty(operator) || TextUtils.isEmpty(netOperator))) {
            if ((operator.startsWith("404") || operator.startsWith("405") || operator.startsWith("406"))
                    && (netOperator.startsWith("404") || netOperator.startsWith("405") || netOperator.startsWith("406"))) {
                result = true;
            }
        }
        Log.d(TAG, result ? "is SimIndia" : "is not SimIndia");
        return result;
    }

    /**
     * 检查是不是root
     */
    public static boolean isRoot() {
        return CheckRootHelper.isDeviceRooted();
    }

    /**
     * 程序重启
     */
    public static void restartApp(Context context) {
        Log.w(TAG, "restartApp");
        if (context != null) {
            try {
                // The launch intent is looked up by the hard-coded package name. Starting it needs
                // NEW_TASK when context is not an activity, and nothing here ends the running
                // process.
                Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.gpstore.by.teenpattiboss");
                if (launch != null) {
                    launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launch);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 安装apk
     */
    //创建安装apk弹窗
    public static void installApk(String filePath) {
        try {
            if (mCtx == null || filePath == null) return;
            // Widens read access on the file and its folder before the installer is asked to open
            // it.
            chmodApk(filePath);

            File apkFile = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the runtime package name plus ".fileProvider" and must match a
                // provider declared in the manifest. A file outside its configured paths makes
                // getUriForFile throw IllegalArgumentException, which is caught below.
                Uri apkUri = FileProvider.getUriForFile(mCtx, mCtx.getPackageName() + ".fileProvider", apkFile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            mCtx.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing false for ownerOnly grants the access to every user, and the boolean results are
     * ignored. The folder and the file are handled in separate try blocks, so a SecurityException
     * on the folder still lets the file be made readable.
     */
    private static void chmodApk(String filePath) {
        Log.d("chmodApk", filePath);

        try {
            File folder = new File(getFolderPath(filePath));
            folder.setReadable(true, false);
            folder.setExecutable(true, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        try {
            File apkFile = new File(filePath);
            apkFile.setReadable(true, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the part before the last '/', so "/a/b/app.apk" gives "/a/b". A path with no slash
     * comes back unchanged.
     */
    private static String getFolderPath(String filePath) {
        int lastSlashIndex = filePath.lastIndexOf("/");
        if (lastSlashIndex != -1) {
            return filePath.substring(0, lastSlashIndex);
        } else {
            return filePath;
        }
    }

    /**
     * Finds the default handler for the intent. A match in the "android" package is the system
     * chooser, so it counts as having no preferred app.
     */
    public static boolean hasPreferredApplication(Intent intent) {
        ResolveInfo info = mCtx.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && !"android".equals(info.activityInfo.packageName);
    }

    /**
     * A NameNotFoundException from the lookup means not installed. From Android 11, the lookup
     * also fails for packages the manifest does not declare as visible.
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            AppActivity activity = (AppActivity) mCtx;
            PackageManager packageManager = activity.getPackageManager();
            boolean installed;
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            return installed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //IMEI
    private static String getIMEI(Context context) {
        // getDeviceId needs READ_PHONE_STATE, and on Android 10 and later it throws
        // SecurityException for ordinary apps. Any exception turns into an empty string.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //SERIAL
    private static String getSERIAL() {
        try {
            // For apps targeting Android O or later this reads "unknown", which is non-empty, so
            // getDeviceId still joins it into the id.
            return Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //AndroidID
    private static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins the IMEI, Android ID, serial and derived UUID, adding '|' after each non-empty part
     * except the UUID, then turns the SHA-1 of that string into 40 uppercase hex digits. For
     * example, with only an Android ID a and a UUID u, the input is "a|u". If hashing fails, the
     * digest is empty and a random dashless UUID is returned instead, which differs on every call.
     */
    public static String getDeviceId() {
        StringBuilder uniqueId = new StringBuilder();

        String imeiId = getIMEI(mCtx);
        String androidId = getAndroidId(mCtx);
        String serialId = getSERIAL();
        String uuId = getDeviceUUID().replace("-", "");

        if (imeiId != null && imeiId.length() > 0) {
            uniqueId.append(imeiId).append("|");
        }
        if (androidId != null && androidId.length() > 0) {
            uniqueId.append(androidId).append("|");
        }
        if (serialId != null && serialId.length() > 0) {
            uniqueId.append(serialId).append("|");
        }
        if (uuId != null && uuId.length() > 0) {
            uniqueId.append(uuId);
        }

        if (uniqueId.length() > 0) {
            try {
                String hashedId = bytesToHex(getHashByString(uniqueId.toString()));
                if (hashedId != null && hashedId.length() > 0) {
                    return hashedId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String getDeviceUUID() {
        try {
            // dev is the fixed digits followed by the last digit of each build field's length, so
            // a BOARD of 7 characters adds '7'. The hashes of dev and the serial form the two
            // 64-bit halves, so the result stays the same while these build values do.
            String dev = "3883756" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                    + Build.DEVICE.length() % 10 + Build.HARDWARE.length() % 10
                    + Build.ID.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                    + Build.SERIAL.length() % 10;
            return new UUID(dev.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isVpn() {
        if (null == mCtx) return false;
        try {
            String iface = "";

            // Walks every network interface. The name is updated only from interfaces that are up,
            // so an interface that is down is tested under the last up name seen. A name
            // containing tun, ppp or pptp counts as a VPN.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) {
                    iface = networkInterface.getName();
                }
                Log.d(TAG, "isVpn IFACE NAME: " + iface);
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    Log.d(TAG, "isVpn: true");
                    return true;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The result reaches the script only through cc.nativecb.onGetGaid, posted on the main looper.
     * An empty string means there was no context or the lookup failed.
     */
    public static void getGaid() {
        if (mCtx == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    RunJsHelper.RunJS("cc.nativecb.onGetGaid", "");
                }
            });
            return;
        }
        // The advertising id lookup runs on a new thread, so it never runs on the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(mCtx).getId();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            RunJsHelper.RunJS("cc.nativecb.onGetGaid", advertisingId);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            RunJsHelper.RunJS("cc.nativecb.onGetGaid", "");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns the 20-byte SHA-1 of the UTF-8 bytes. Any failure gives an empty array, which
     * getDeviceId treats as no hash.
     */
    private static byte[] getHashByString(String strSrc) {
        MessageDigest md;
        byte[] bt;
        try {
            md = MessageDigest.getInstance("SHA1");
            md.reset();
            md.update(strSrc.getBytes("UTF-8"));
            bt = md.digest();
        } catch (Exception e) {
            bt = ("").getBytes();
        }
        return bt;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder hexStr = new StringBuilder();
        int num;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, so it prints as ff and
            // not ffffffff. A single-digit value gets a leading 0, so 10 becomes 0a.
            num = (bytes[i] & 0xFF);
            String hexStrTemp = Integer.toHexString(num);
            if (hexStrTemp.length() == 1) {
                hexStr.append("0");
            }
            hexStr.append(hexStrTemp);
        }
        // Locale.CHINA fixes the case mapping so the output does not depend on the device locale.
        // Only the letters a to f change.
        return hexStr.toString().toUpperCase(Locale.CHINA);
    }

}
