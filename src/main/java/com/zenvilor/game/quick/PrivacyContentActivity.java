/*
 * Builds its whole screen from one WebView made in code, so it needs no layout resource, and loads
 * the URL that the starting intent carries.
 */
package com.zenvilor.game.quick;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the policy page named by the extra "webUrl". */
public class PrivacyContentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
