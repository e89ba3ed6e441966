/*
 * Both share paths build text/plain ACTION_SEND intents through textIntent and start them inside a
 * system chooser. The partial path pins each intent to one package.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares plain text through the system chooser.
 */
public class ShareUtils {

    public static void shareText(Activity activity, String content, String title) {
        activity.startActivity(Intent.createChooser(textIntent(content, null), title));
    }

    /**
     * Offers only the given packages: the first is the chooser's target, the others are added as
     * initial intents.
     */
    public static void shareTextPartial(Activity activity, String content, String title, String[] packages) {
        // packages needs at least one entry. With exactly one, others is empty and the chooser
        // offers only that package.
        Intent[] others = new Intent[packages.length - 1];
        for (int i = 1; i < packages.length; i++) {
            others[i - 1] = textIntent(content, packages[i]);
        }
        Intent chooser = Intent.createChooser(textIntent(content, packages[0]), title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, others);
        activity.startActivity(chooser);
    }

    private static Intent textIntent(String content, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // A null packageName leaves the intent open to every app that accepts shared text.
        intent.setPackage(packageName);
        return intent;
    }
}
