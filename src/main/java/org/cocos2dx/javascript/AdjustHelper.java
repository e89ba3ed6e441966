/*
 * Wraps the Adjust SDK for the game. init stores the application, builds a map from event names to
 * tokens and starts Adjust; attribution changes reach the script as a pipe-joined string on the
 * main thread. Every later call (pause, resume, event tracking) first checks isSDKEnable, so
 * nothing reaches Adjust before init has run with a non-empty AppToken. Event methods take either
 * a name, looked up in the shared token map, or a raw token; the name versions resolve the token
 * and delegate to the token versions.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.walle.ChannelInfo;
import org.cocos2dx.javascript.walle.WalleChannelReader;

public class AdjustHelper {

    /**
     * Set by init; while it is null, isSDKEnable returns false and initChannelInfo reads no
     * channel data.
     */
    private static Application mApplication;
    public static String TAG = "AdjustHelper";
    /**
     * Passed to the AdjustConfig built in init; nothing in this class assigns it again.
     */
    private static String mEnvironment = AdjustConfig.ENVIRONMENT_PRODUCTION;
    /**
     * Maps event names such as "AddCash" to Adjust tokens, plus the "AppToken" and "TrackerToken"
     * entries read by init; initChannelInfo replaces the whole map.
     */
    private static Map<String, String> mAdjustTokens;

    public static boolean isGp() {
        return true;
    }

    /**
     * Builds a fresh map on each call; its empty TrackerToken makes init skip setDefaultTracker.
     */
    private static Map<String, String> generateTokens() {
        Map<String, String> adjustTokens = new HashMap<String, String>();
        adjustTokens.put("TrackerToken", "");
        adjustTokens.put("AppToken", "YOUR_ADJUST_APP_TOKEN");
        adjustTokens.put("AddCash", "k6x92a");
        adjustTokens.put("AddCashButtonClick", "3obhno");
        adjustTokens.put("BonusAmount", "x9rwyp");
        adjustTokens.put("Cash1", "5yjdrk");
        adjustTokens.put("Game1", "3obc3e");
        adjustTokens.put("Registration", "g53zaq");
        adjustTokens.put("WithdrawButtonClick", "70f222");
        adjustTokens.put("RummyClick", "v055p1");
        adjustTokens.put("TpClick", "wjbxai");
        return adjustTokens;
    }

    /**
     * Reads the current attribution from Adjust; returns null when there is none or the call
     * throws, so callers must handle null.
     */
    public static String getTrackerName() {
        try {
            AdjustAttribution adjustAttr = Adjust.getAttribution();
            if (adjustAttr != null) {
                Log.i(TAG, "getTrackerName " + adjustAttr.trackerName);
                return adjustAttr.trackerName;
            } else {
                Log.i(TAG, "getTrackerName adjustAttr == null");
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return null;
    }

    public static void init(Application application) {
            try {
                mApplication = application;
                mAdjustTokens = generateTokens();
                // Checked after both fields are set, because isSDKEnable reads them; with an empty
                // AppToken init stops here and Adjust.onCreate is not called.
                if (!isSDKEnable()) {
                    Log.i(TAG, "unenable");
                    return;
                }

                String appToken = mAdjustTokens.get("AppToken");
                String trackerToken = mAdjustTokens.get("TrackerToken");

                AdjustConfig config = new AdjustConfig(application, appToken, mEnvironment);
                // TextUtils.isEmpty treats null and "" alike, so a missing or empty TrackerToken
                // leaves the default tracker unset.
                if (!TextUtils.isEmpty(trackerToken)) {
                    config.setDefaultTracker(trackerToken);
                }
                config.setLogLevel(LogLevel.VERBOSE);
                config.setOnAttributionChangedListener(new OnAttributionChangedListener() {

                    @Override
                    public void onAttributionChanged(AdjustAttribution attribution) {
                        try {
                            Log.i(TAG, attribution.toString());
                            // For example, tracker token t, name n and adid a give "t|n|a"; a null
                            // field shows up as "null" through string concatenation.
                            final String attributionInfo = attribution.trackerToken +"|" +attribution.trackerName +"|" +attribution.adid;
                            // Posted to the main looper, so the script call runs on the main
                            // thread whichever thread Adjust calls back on.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    RunJsHelper.RunJS("cc.nativecb.onAdjustAttributionChanged", attributionInfo);
                                }
                            });
                        } catch (Exception e) {
                            Log.w(TAG, e.getMessage());
                        }
                    }
                });
                Adjust.onCreate(config);
                Log.i(TAG, "init:" + appToken + ", " + trackerToken);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
    }

    /**
     * When a channel is found, its extra info replaces the whole token map, so event names and
     * AppToken must all come from that channel; if it lacks AppToken, isSDKEnable turns false.
     */
    private static void initChannelInfo(){
        if (mApplication != null ) {
            ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(mApplication.getApplicationContext());
            Log.v(TAG, "channelInfo" + channelInfo);
            if (channelInfo != null) {
                Log.v(TAG, "channel" + channelInfo.getChannel());
                mAdjustTokens = channelInfo.getExtraInfo();
                Log.v(TAG, "getExtraInfo" + mAdjustTokens);
            }
        }
    }

    /**
     * True only once init has stored the application and a token map whose AppToken is non-empty.
     */
    public static boolean isSDKEnable() {
        if (mApplication == null || mAdjustTokens == null || TextUtils.isEmpty(mAdjustTokens.get("AppToken"))) {
            return false;
        }
        return true;
    }

    public static void onPause() {
        if (!isSDKEnable()) {
            Log.i(TAG, "unenable");
            return;
        }

        Adjust.onPause();
    }

    public static void onResume() {
        if (!isSDKEnable()) {
            Log.i(TAG, "unenable");
            return;
        }

        Adjust.onResume();
    }

    // 自定义打点
    public static void trackCommonEventByKey(String key){
        if (!isSDKEnable() || TextUtils.isEmpty(key)) {
            Log.i(TAG, "unenable");
            return;
        }
        try {
            Log.i(TAG, "trackCommonEventByKey:" + key);
            // A key absent from the map yields null, which trackCommonEventByToken rejects as
            // empty, so unknown keys are dropped after a log line.
            trackCommonEventByToken(mAdjustTokens.get(key));
        } catch (Exception e ){
            e.printStackTrace();
        }
    }

    // 自定义打点
    public static void trackCommonEventByToken(String eventToken){
        if (!isSDKEnable() || TextUtils.isEmpty(eventToken)) {
            Log.i(TAG, "unenable");
            return;
        }
        try {
            Log.i(TAG, "trackCommonEventByToken:" + eventToken);
            AdjustEvent adevent = new AdjustEvent(eventToken);
            Adjust.trackEvent(adevent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 钱相关信息
    public static void trackRevenueEventByKey(String key, String revenue, String currency, String orderId){
        if (!isSDKEnable() || TextUtils.isEmpty(key)) {
            Log.i(TAG, "unenable");
            return;
        }
        try {
            Log.i(TAG, "trackRevenueEventByKey:" + key);
            // As with common events, an unknown key resolves to null and the token method returns
            // without tracking.
            trackRevenueEventByToken(mAdjustTokens.get(key), revenue, currency, orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 钱相关信息
    public static void trackRevenueEventByToken(String eventToken, String revenue, String currency, String orderId){
        if (!isSDKEnable() || TextUtils.isEmpty(eventToken)) {
            Log.i(TAG, "unenable");
            return;
        }
        try {
            Log.i(TAG, "trackRevenueEventByToken:" + eventToken);
            AdjustEvent adevent = new AdjustEvent(eventToken);
            // revenue must parse as a double, e.g. "4.99" gives 4.99; null or non-numeric text
            // throws, the catch below prints it, and no event is sent.
            adevent.setRevenue(Double.parseDouble(revenue), currency);
            // The order id is attached only when present; an empty or null one leaves the event
            // without it.
            if (!TextUtils.isEmpty(orderId)) {
                adevent.setOrderId(orderId);
            }

            Adjust.trackEvent(adevent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
