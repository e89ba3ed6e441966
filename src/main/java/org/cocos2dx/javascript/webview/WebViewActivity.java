/*
 * Reads the page address, body, title and method from the launching intent. It then shows a single
 * WebView filling the screen that either posts the body or loads the address.
 */
package org.cocos2dx.javascript.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.StandardCharsets;

/**
 * Shows a web page titled key_title. Method "post" posts key_params to key_url as the body; any
 * other method loads key_url.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("key_url");
        String params = intent.getStringExtra("key_params");
        setTitle(intent.getStringExtra("key_title"));

        WebView webView = new WebView(this);
        // With a WebViewClient set, links followed inside the page load in this WebView instead of
        // being offered to other apps.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if ("post".equalsIgnoreCase(intent.getStringExtra("key_method"))) {
            // The method match ignores case, and a missing method means a load. A missing body is
            // posted as zero bytes.
            webView.postUrl(url, params == null ? new byte[0] : params.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url);
        }
    }
}
