/*
 * Shows a web view that loads the user guide HTML bundled in the app's assets folder when the
 * activity is created.
 */
package com.ralnetra;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Display the user guide.
 */
public class UserGuide extends Activity {
	
    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.webview);
        WebView browser = (WebView)findViewById(R.id.web_engine);
        browser.loadUrl("file:///android_asset/UserGuide.html");
    }
    
}
