/*
 * A dialog whose whole content is a bare progress spinner.
 */
package com.belnoza.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A dialog with a progress spinner, shown while the payment server answers.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Back presses and outside taps cannot close it, so it stays until code dismisses it.
        setCancelable(false);
    }
}
