/*
 * Initializes DeviceHelper, ByPayHelper, FacebookHelper and AdjustHelper after Cocos2dxActivity's
 * own setup. It then relays resume, pause and activity results to the helpers that take them.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: starts the helpers that the game script calls and forwards the activity
 * events they need.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers start only after super.onCreate has set up the engine's activity.
        // AdjustHelper takes the Application rather than this activity.
        DeviceHelper.init(this);
        ByPayHelper.init(this);
        FacebookHelper.init(this);
        AdjustHelper.init(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are passed on after the engine has handled them.
        AdjustHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdjustHelper.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both helpers, FacebookHelper first, whatever its requestCode.
        FacebookHelper.onActivityResult(requestCode, resultCode, data);
        ByPayHelper.onActivityResult(requestCode, resultCode, data);
    }
}
