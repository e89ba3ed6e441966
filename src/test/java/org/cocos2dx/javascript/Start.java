/*
 * Runs AppActivity under Robolectric and gives tests static helpers that share the statics
 * activity, started, open and server, so launch must run before settle, scripts or invoke. launch
 * clears helper statics and binds the advertising-ID service. It starts PaymentServer once and
 * points NetworkClient at it, then builds the activity. settle pumps the main looper, records
 * started intents and builds each PayActivity. It relays the result of each PayActivity that
 * finishes back to AppActivity. run invokes each -Dcalls entry by reflection, settles, and prints
 * only the logs, intents, toasts and dialogs that the call produced.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belnoza.PayActivity;
import com.belnoza.network.NetworkClient;
import com.belnoza.server.PaymentServer;
import com.google.android.gms.ads.identifier.AdvertisingIdService;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts AppActivity under Robolectric, as the launcher would, and makes the game script's calls
 * given in -Dcalls ("DeviceHelper.showText(hi);DeviceHelper.getDeviceId()"). Run it with
 * mvn -q test -Dtest=Start. Tests use its host part: launch, settle and what was started.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Filter for the log echo in run: lines under other tags are still logged but not printed.
     */
    private static final List<String> SHOWN_TAGS = Arrays.asList(Cocos2dxJavascriptJavaBridge.TAG, "ByPayHelper",
            "AdjustHelper", "Adjust", "NetworkClient", "Checkout", "Paytm", "PayU");
    /**
     * Created only on the first launch and then reused, so later launches talk to the same port
     * and the same kept orders.
     */
    private static PaymentServer server;
    /**
     * PayActivity controllers built by settle that have not finished yet; settle drops each one
     * once it is finishing.
     */
    private static final List<ActivityController<?>> open = new ArrayList<>();

    /** Activities the app started, in order. */
    public static final List<Intent> started = new ArrayList<>();
    /**
     * Set by launch; settle, and invoke for Context parameters, read it, so it must be set first.
     */
    public static AppActivity activity;

    /** Forgets what the helpers kept from an earlier launch, then builds AppActivity. */
    public static AppActivity launch() throws Exception {
        // setStaticField throws when the field is missing, so any helper added to this list needs
        // a static mCtx.
        for (Class<?> helper : new Class<?>[]{DeviceHelper.class, ByPayHelper.class, FacebookHelper.class}) {
            ReflectionHelpers.setStaticField(helper, "mCtx", null);
        }
        ReflectionHelpers.setStaticField(com.belnoza.handler.PaymentHelper.class, "upiOptions", null);
        ReflectionHelpers.setStaticField(com.belnoza.util.AppPreferences.class, "prefs", null);
        Application app = RuntimeEnvironment.getApplication();
        // A bindService to this component is then answered with this object as the service's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdService(app));
        // The port is picked at random, so the URL is published as a system property and copied
        // into NetworkClient.BASE_URL before any request.
        if (server == null) {
            server = new PaymentServer();
            System.setProperty("belnoza.baseUrl", server.start());
            NetworkClient.BASE_URL = System.getProperty("belnoza.baseUrl");
        }
        // Cleared before building, so started and open hold only this launch's work.
        started.clear();
        open.clear();
        // setup() drives create, start, postCreate, resume and visible, in that order.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        return activity;
    }

    /**
     * Runs the main looper, with time for background work, until done answers true or 3 s pass.
     * An activity started for result is created, and its result goes back when it finishes.
     */
    public static void settle(BooleanSupplier done) throws Exception {
        // 150 passes with a 20 ms sleep each give about 3 s; done is checked before each pass, so
        // if it is true at once no pass runs, only the final idle.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // getNextStartedActivity removes what it returns, so this drains every intent started
            // since the last pass.
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                started.add(intent);
                // Only PayActivity is built; other intents are just recorded, and the null check
                // skips implicit intents such as ACTION_VIEW ones.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(PayActivity.class.getName())) {
                    open.add(Robolectric.buildActivity(PayActivity.class, intent).setup());
                }
            }
            // Iterates a copy because finished controllers are removed from open inside the loop.
            for (ActivityController<?> controller : new ArrayList<>(open)) {
                Activity screen = (Activity) controller.get();
                if (screen.isFinishing()) {
                    open.remove(controller);
                    // receiveResult matches the request code that was recorded for the original
                    // intent, so onActivityResult gets the same code that startActivityForResult
                    // used.
                    shadowOf(activity).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                            shadowOf(screen).getResultIntent());
                }
            }
            // Real time for background threads to finish, so their posted callbacks run on the
            // next idle.
            Thread.sleep(20);
        }
        // A last idle so that work posted during the final sleep, or when done was true at once,
        // still runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scripts that the engine evaluated. */
    public static List<String> scripts() {
        // Reads every message under the bridge TAG since the logs were last cleared; to get only
        // new scripts, compare counts as run does with logs.
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    @Test
    public void run() throws Exception {
        launch();
        // With no -Dcalls, the run only launches and prints the app name.
        String calls = System.getProperty("calls", "");
        if (calls.isEmpty()) {
            System.out.println("AppActivity is up: " + DeviceHelper.getAppName());
        }
        // Calls are split on ';', so an argument cannot contain one; the blank left by a trailing
        // ';' is skipped.
        for (String call : calls.split(";")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            // These snapshots, taken before the call, let only what this call produced be printed
            // after it.
            int logs = ShadowLog.getLogs().size();
            int toasts = ShadowToast.shownToastCount();
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("> " + call.trim());
            System.out.println("= " + invoke(call.trim()));
            // done never answers true, so each call always waits the full 150 passes, about 3 s.
            settle(() -> false);
            for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logs, ShadowLog.getLogs().size())) {
                if (SHOWN_TAGS.contains(item.tag)) {
                    System.out.println("  " + item.tag + ": " + item.msg);
                }
            }
            for (Intent intent : started) {
                System.out.println("  activity started: " + intent + " extras " + intent.getExtras());
            }
            started.clear();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog shown = ShadowDialog.getLatestDialog();
            // Compared by identity: a dialog is printed only if a different one became the latest
            // during this call.
            if (shown != null && shown != dialog) {
                System.out.println("  dialog: " + shown.getClass().getSimpleName() + (shown instanceof AlertDialog
                        ? " " + shadowOf((AlertDialog) shown).getTitle() + ": " + shadowOf((AlertDialog) shown).getMessage() : ""));
            }
        }
    }

    /**
     * Parses "Helper.method(a,b)" and calls that method statically. For example,
     * "DeviceHelper.showText(hi)" gives the class org.cocos2dx.javascript.DeviceHelper, the name
     * showText and the args ["hi"].
     */
    private static Object invoke(String call) throws Exception {
        String target = call.substring(0, call.indexOf('('));
        String inner = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'));
        // Limit -1 keeps trailing blanks, so "f(a,)" passes two arguments, the second one blank.
        String[] args = inner.isEmpty() ? new String[0] : inner.split(",", -1);
        Class<?> helper = Class.forName("org.cocos2dx.javascript." + target.substring(0, target.indexOf('.')));
        String name = target.substring(target.indexOf('.') + 1);
        // Overloads are told apart only by argument count; among overloads with equal counts,
        // whichever getMethods lists first is called, and that order is unspecified.
        for (Method method : helper.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    String arg = args[i].trim();
                    // Converts each argument by parameter type; for example, "x" for an int throws
                    // NumberFormatException, and a Context parameter gets the activity whatever
                    // its text.
                    values[i] = type == boolean.class ? Boolean.parseBoolean(arg)
                            : type == int.class ? Integer.parseInt(arg)
                            : type == Context.class ? activity
                            : type == Intent.class ? new Intent(Intent.ACTION_VIEW, Uri.parse(arg))
                            : "null".equals(arg) ? null : arg;
                }
                // The receiver is null, so an instance method makes invoke throw
                // NullPointerException; only static helpers work.
                return method.invoke(null, values);
            }
        }
        // Reached when no public method has that name and argument count.
        throw new NoSuchMethodException(call);
    }
}
