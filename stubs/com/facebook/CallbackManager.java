package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's callback manager (sign-in, not to be had here). The stand-in's
 * dialogs answer their callbacks directly, so no activity result is theirs.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false; the SDK's manager passes results on to registered callbacks.
                    return false;
                }
            };
        }
    }
}
