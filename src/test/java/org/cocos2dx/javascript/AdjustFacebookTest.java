/*
 * Checks AdjustHelper and FacebookHelper through what they leave behind: Adjust's log of tracked
 * events, the script calls in Start.scripts(), and dialogs or started activities. Each test starts
 * signed out of Facebook, with a freshly launched activity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.facebook.AccessToken;
import com.facebook.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdjustFacebookTest {

    @Before
    public void setUp() throws Exception {
        // The current token and profile are static, so they are cleared before launch to keep one
        // test's sign-in out of the next.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        Start.launch();
    }

    /**
     * Collects every logged tracked event with the trackEvent prefix cut off, in the order the
     * events were sent.
     */
    private static List<String> sentEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            if (item.msg.startsWith("trackEvent ")) {
                events.add(item.msg.substring("trackEvent ".length()));
            }
        }
        return events;
    }

    @Test
    public void attributionReachesTheScript() {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerToken = "abc123";
        attribution.trackerName = "Organic";
        attribution.adid = "ad-9";
        Adjust.changeAttribution(attribution);
        shadowOf(Looper.getMainLooper()).idle();
        // The attribution reaches the script as tracker token, tracker name and adid joined by |,
        // with no leading space.
        assertEquals("cc.nativecb.onAdjustAttributionChanged(\"abc123|Organic|ad-9\")", Start.scripts().get(0));
        assertEquals("Organic", AdjustHelper.getTrackerName());
        assertTrue(AdjustHelper.isSDKEnable());
        // The tracker name Organic is kept, the helper reports itself enabled, and isGp answers
        // true.
        assertTrue(AdjustHelper.isGp());
    }

    @Test
    public void commonEventsByKeyAndToken() {
        AdjustHelper.trackCommonEventByKey("AddCash");
        // An unknown key and an empty key send nothing, so only two events are logged.
        AdjustHelper.trackCommonEventByKey("NoSuchKey");
        AdjustHelper.trackCommonEventByKey("");
        AdjustHelper.trackCommonEventByToken("tok777");
        List<String> events = sentEvents();
        assertEquals(2, events.size());
        // A known key is mapped to its token, and common events carry no revenue.
        assertTrue(events.get(0).startsWith("token=k6x92a revenue=null"));
        assertTrue(events.get(1).startsWith("token=tok777 "));
    }

    @Test
    public void revenueEventsNeedANumber() {
        AdjustHelper.trackRevenueEventByKey("Cash1", "49.99", "INR", "o1");
        // A revenue that does not parse as a number drops the event.
        AdjustHelper.trackRevenueEventByKey("Cash1", "abc", "INR", "o2");
        AdjustHelper.trackRevenueEventByToken("tok1", "5", "USD", "");
        List<String> events = sentEvents();
        assertEquals(2, events.size());
        assertEquals("token=5yjdrk revenue=49.99 currency=INR orderId=o1", events.get(0));
        // The revenue is parsed as a double, so 5 is logged as 5.0. An empty order id is sent as
        // null.
        assertEquals("token=tok1 revenue=5.0 currency=USD orderId=null", events.get(1));
    }

    @Test
    public void loginWithACurrentTokenFetchesTheProfile() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("t1", "42", new Date(System.currentTimeMillis() + 60000)));
        Profile.setCurrentProfile(new Profile("42", "Ann", "https://pics.test/42.png", "ann@mail.test"));
        // With a valid token and a profile already present, login reports straight to the script.
        FacebookHelper.login();
        Start.settle(() -> !Start.scripts().isEmpty());
        // The script gets id, name, picture and email joined by |.
        assertEquals(" cc.nativecb.onFBLogin(\"42|Ann|https://pics.test/42.png|ann@mail.test\")", Start.scripts().get(0));
    }

    @Test
    public void loginWithoutATokenSignsInTheDeviceAccountFirst() throws Exception {
        FacebookHelper.login();
        // The condition never holds, so settle only gives pending work time to run. Without a
        // token, the first login must not reach the script.
        Start.settle(() -> false);
        assertTrue(Start.scripts().isEmpty());

        Profile.setCurrentProfile(new Profile("7", "Bo", "https://pics.test/7.png", null));
        // Once a profile exists, login completes even though no token was ever set.
        FacebookHelper.login();
        Start.settle(() -> !Start.scripts().isEmpty());
        // A null email is left out, leaving three fields.
        assertEquals(" cc.nativecb.onFBLogin(\"7|Bo|https://pics.test/7.png\")", Start.scripts().get(0));
    }

    @Test
    public void shareShowsTheLinkDialog() {
        FacebookHelper.shareToFacebook("Join me", "https://game.test/invite");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the text and the link on separate lines.
        assertEquals("Join me\nhttps://game.test/invite", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aRelaunchedActivityTakesOverTheHelpers() {
        // Building a second AppActivity makes the helpers use it instead of the activity from
        // setUp.
        AppActivity relaunched = Robolectric.buildActivity(AppActivity.class).setup().get();
        FacebookHelper.shareToFacebook("Join me", "https://game.test/invite");
        Context owner = ShadowAlertDialog.getLatestAlertDialog().getContext();
        // Dialog contexts may be wrapped, so the chain of base contexts is followed down to the
        // activity.
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(relaunched, owner);
        DeviceHelper.openURL("https://game.test/rules", "Rules");
        // Opening a URL starts its activity from the relaunched activity.
        assertNotNull(shadowOf(relaunched).getNextStartedActivity());
        ByPayHelper.startPay("u1", "o1", "app1", "500", "919876543210", "cb", "rzp", "gems", "sig", "Ann", "a@b.c", "g1");
        shadowOf(Looper.getMainLooper()).idle();
        // The payment started by startPay is also launched from the relaunched activity once the
        // main looper runs.
        assertNotNull(shadowOf(relaunched).getNextStartedActivity());
    }
}
