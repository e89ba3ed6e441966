/*
 * Checks the device and app queries and the actions of DeviceHelper under Robolectric. Each result
 * is checked against the platform state it reads, or against the intent, dialog or script call it
 * produces. Tests that change shared static state, such as the app's sourceDir, Build.TAGS or
 * CheckRootHelper.SU_PATHS, restore it in finally blocks or by resetting it. Started activities
 * are read after idling the main looper, since some helpers post their work there.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.cocos2dx.javascript.walle.WalleChannelReader;
import org.cocos2dx.javascript.webview.WebViewActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppActivity activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        activity = Start.launch();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent nextStarted() {
        // Idling first lets helpers that post to the main thread start their activity before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appFacts() {
        // Version code, version name and app name come from the app's own package and resources as
        // built for tests.
        assertEquals(102, DeviceHelper.getVersionCode());
        assertEquals("1.0.2", DeviceHelper.getVersionName());
        assertEquals(activity.getPackageName(), DeviceHelper.getPackageName());
        assertEquals("Card Table", DeviceHelper.getAppName());
    }

    /** A file ending in an APK signing block that holds the channel pair, then an empty central directory. */
    private File apkWithChannel(String json) throws Exception {
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        // Capacity: 8-byte leading size, 12-byte pair header, n value bytes, 24-byte footer and
        // the 22-byte end record, 66+n in all.
        ByteBuffer block = ByteBuffer.allocate(8 + 12 + value.length + 24 + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The size counts everything after the leading size field: pair header, value and footer,
        // 36+n.
        long blockSize = 12 + value.length + 24;
        // The pair length counts the 4-byte id and the value, but not itself.
        block.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value);
        block.putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory would start right after the footer, at 44+n. It is empty, so the
        // end record follows directly.
        int centralDir = block.position();
        // End record fields in order: signature, two disk numbers, two entry counts, directory
        // size, directory offset at byte 16, and a zero comment length.
        block.putInt(0x06054b50).putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(centralDir).putShort((short) 0);
        File apk = folder.newFile("app.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(block.array());
        }
        return apk;
    }

    @Test
    public void channelComesFromTheSigningBlockOr3() throws Exception {
        String sourceDir = app.getApplicationInfo().sourceDir;
        try {
            // The test app's own APK carries no channel, which gives 3.
            assertEquals(3, DeviceHelper.getChannel());
            app.getApplicationInfo().sourceDir = apkWithChannel("{\"channel\":\"7\",\"AppToken\":\"t1\"}").getPath();
            // The JSON channel "7" comes back as the number 7, with or without a Context passed.
            assertEquals(7, DeviceHelper.getChannel());
            assertEquals(7, DeviceHelper.getChannel(app));
            assertEquals("t1", WalleChannelReader.getChannelInfo(app).getExtraInfo().get("AppToken"));
        } finally {
            // sourceDir is shared with every later test, so it is always restored.
            app.getApplicationInfo().sourceDir = sourceDir;
        }
    }

    @Test
    public void openUrlGetLoadsAndPostPosts() {
        // The two-argument form sends method get.
        DeviceHelper.openURL("http://example.test/a", "Help");
        Intent get = nextStarted();
        assertEquals(WebViewActivity.class.getName(), get.getComponent().getClassName());
        assertEquals("get", get.getStringExtra("key_method"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, get).setup().get();
        // The WebView is the only child of the activity's content frame.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://example.test/a", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Help", page.getTitle().toString());

        DeviceHelper.openURL("http://example.test/b", "Pay", "post", "a=1");
        Intent post = nextStarted();
        assertEquals("post", post.getStringExtra("key_method"));
        assertEquals("a=1", post.getStringExtra("key_params"));
        page = Robolectric.buildActivity(WebViewActivity.class, post).setup().get();
        webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // A post leaves no loaded URL, which shows postUrl was used instead of loadUrl.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void shareTextToAnyAppOrOnlyTheListedOnes() {
        // A null package list gives a chooser open to any app.
        DeviceHelper.shareText("hello", "Share", null);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getPackage());

        // Packages are separated by |. The first is the chooser target and the rest become initial
        // intents.
        DeviceHelper.shareText("hello", "Share", "a.b|c.d");
        chooser = nextStarted();
        assertEquals("a.b", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        assertEquals("c.d", ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getPackage());
    }

    @Test
    public void copyVibrateAndToast() {
        DeviceHelper.copy("code-42");
        DeviceHelper.vibrate();
        DeviceHelper.showText("hi there");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A vibration lasts 1000 ms.
        assertEquals(1000, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("hi there", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calendarIsBoundedByAgeAndSendsThePickedDate() {
        // Ages 18 and 60 bound the picker: the latest date is 18 years ago and the earliest 60
        // years ago.
        DeviceHelper.showCalendar("18", "60");
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar bound = Calendar.getInstance();
        bound.setTimeInMillis(dialog.getDatePicker().getMaxDate());
        assertEquals(year - 18, bound.get(Calendar.YEAR));
        bound.setTimeInMillis(dialog.getDatePicker().getMinDate());
        assertEquals(year - 60, bound.get(Calendar.YEAR));

        // Months are zero-based here, so month 2 is March. The script gets day/month/year with a
        // two-digit day and month.
        dialog.updateDate(2000, 2, 5);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Start.scripts().contains("cc.nativecb.onPickDate(\"05/03/2000\")"));

        // A non-numeric age shows no dialog, so the latest dialog is still the first one.
        DeviceHelper.showCalendar("x", "60");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void foregroundAndOrientation() {
        // Under the test runner, both answer false.
        assertFalse(DeviceHelper.isForeground());
        assertFalse(DeviceHelper.moveTaskToFront());
        DeviceHelper.changeOrientationH(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        DeviceHelper.changeOrientationH(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void simCardAndIndia() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Absent means no SIM; READY means one is present.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(DeviceHelper.hasSimCard());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(DeviceHelper.hasSimCard());

        shadowOf(telephony).setSimOperator("40445");
        shadowOf(telephony).setNetworkOperator("40510");
        assertTrue(DeviceHelper.isSimIndia());
        // Only the network operator changed, and the answer went from true to false.
        shadowOf(telephony).setNetworkOperator("310260");
        assertFalse(DeviceHelper.isSimIndia());
    }

    @Test
    public void rootByTestKeysOrSuBinary() throws Exception {
        // Build.TAGS is static, and test-keys alone counts as root.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
        assertFalse(DeviceHelper.isRoot());
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        assertTrue(DeviceHelper.isRoot());
        // Tags go back to release-keys first, so the next true can only come from the su file.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
        String first = CheckRootHelper.SU_PATHS[0];
        // An existing file at a listed su path counts as root. The entry is restored afterwards
        // because the array is shared.
        CheckRootHelper.SU_PATHS[0] = folder.newFile("su").getPath();
        try {
            assertTrue(DeviceHelper.isRoot());
        } finally {
            CheckRootHelper.SU_PATHS[0] = first;
        }
    }

    @Test
    public void restartAndInstall() throws Exception {
        DeviceHelper.restartApp(activity);
        Intent launch = nextStarted();
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // The relaunch targets AppActivity and carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        File apk = folder.newFile("update.apk");
        DeviceHelper.installApk(apk.getPath());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is shared through the package's .fileProvider authority, as root followed by the
        // absolute path.
        assertEquals(Uri.parse("content://" + activity.getPackageName() + ".fileProvider/root" + apk.getPath()), install.getData());
    }

    @Test
    public void preferredApplicationAndInstalledApps() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.test"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "android";
        info.activityInfo.name = "ResolverActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, info);
        // A match in package android, the platform's resolver, means no preferred app.
        assertFalse(DeviceHelper.hasPreferredApplication(view));
        info.activityInfo.packageName = "com.browser";
        // Changing the package on the same registered ResolveInfo is enough to make it preferred.
        assertTrue(DeviceHelper.hasPreferredApplication(view));
        // An intent that nothing handles has no preferred application.
        assertFalse(DeviceHelper.hasPreferredApplication(new Intent("com.nobody.ACTION")));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.other.app";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertTrue(DeviceHelper.isAppInstalled("com.other.app"));
        assertFalse(DeviceHelper.isAppInstalled("com.absent.app"));
    }

    @Test
    public void deviceIdIsStableUpperHexAndVpnFollowsTheInterfaces() throws Exception {
        String id = DeviceHelper.getDeviceId();
        // 40 uppercase hex digits, that is 20 bytes, and the same on each call.
        assertTrue(id.matches("[0-9A-F]{40}"));
        assertEquals(id, DeviceHelper.getDeviceId());

        boolean tunnel = false;
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            // The expected answer is true exactly when an interface that is up has tun or ppp in
            // its name.
            tunnel |= nif.isUp() && nif.getName().matches(".*(tun|ppp).*");
        }
        assertEquals(tunnel, DeviceHelper.isVpn());
    }

    @Test
    public void gaidFromPlayServicesOrEmpty() throws Exception {
        DeviceHelper.getGaid();
        Start.settle(() -> !Start.scripts().isEmpty());
        // The expected id is read back from the gms_ads preferences, which hold the advertising id
        // under test.
        String id = app.getSharedPreferences("gms_ads", Context.MODE_PRIVATE).getString("adid", null);
        assertEquals("cc.nativecb.onGetGaid(\"" + id + "\")", Start.scripts().get(0));

        // When the advertising id service cannot be bound, the script gets an empty string.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        DeviceHelper.getGaid();
        Start.settle(() -> Start.scripts().size() > 1);
        assertEquals("cc.nativecb.onGetGaid(\"\")", Start.scripts().get(1));
    }
}
