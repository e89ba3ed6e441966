/*
 * Checks that a launch sets the app name and logs Adjust onCreate and onResume. It checks that
 * onActivityResult keeps ByPayHelper's mOrderId for request code 1 but clears it for 0x27A6. It
 * also checks that pausing a second AppActivity logs Adjust onPause.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Prefix match, so the environment part of the onCreate line need not be given.
     */
    private static boolean adjustLogged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            if (item.msg.startsWith(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appActivityStartsTheHelpersAndForwardsItsEvents() throws Exception {
        Start.launch();
        assertEquals("Card Table", DeviceHelper.getAppName());
        assertTrue(adjustLogged("onCreate appToken=YOUR_ADJUST_APP_TOKEN"));
        assertTrue(adjustLogged("onResume"));

        // A known order id is set so that each onActivityResult call's effect on it can be seen.
        ReflectionHelpers.setStaticField(ByPayHelper.class, "mOrderId", "o1");
        ReflectionHelpers.callInstanceMethod(Start.activity, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 1),
                ReflectionHelpers.ClassParameter.from(int.class, 0),
                ReflectionHelpers.ClassParameter.from(Intent.class, null));
        assertEquals("o1", ReflectionHelpers.getStaticField(ByPayHelper.class, "mOrderId"));
        // The same call with request code 0x27A6 is expected to clear the id to null.
        ReflectionHelpers.callInstanceMethod(Start.activity, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 0x27A6),
                ReflectionHelpers.ClassParameter.from(int.class, 0),
                ReflectionHelpers.ClassParameter.from(Intent.class, null));
        assertNull(ReflectionHelpers.getStaticField(ByPayHelper.class, "mOrderId"));

        // A new controller is built because launch returns only the activity, and pause needs a
        // controller.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        controller.pause();
        assertTrue(adjustLogged("onPause"));
    }
}
