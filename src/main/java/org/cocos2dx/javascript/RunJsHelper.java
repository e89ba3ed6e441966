/*
 * Builds a script call from a function name and one string argument, then hands it to the
 * Cocos2d-x bridge to evaluate.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Calls a script function with one string argument.
 */
public class RunJsHelper {

    /**
     * Evaluates function("arg"), with arg escaped as a script string literal.
     */
    public static void RunJS(String function, String arg) {
        // Backslashes are escaped first, so the backslashes added for quotes stay single.
        // String.valueOf turns a null argument into the text null.
        String literal = String.valueOf(arg).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        Cocos2dxJavascriptJavaBridge.evalString(function + "(\"" + literal + "\")");
    }
}
