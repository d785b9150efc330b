/*
 * Shows a web page in a WebView with JavaScript turned on. The top bar takes its title from the
 * intent, and the system back key steps back through the page history before it leaves the screen.
 */
package com.GalbeVel.GoldMedal.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;

/**
 * Web page screen for the agreement and banner links: loads the URL handed in "params_url" and
 * shows "params_title" in the top bar.
 */
public class WebLoadActivity extends BaseTopActivity {

    private WebView wvWebLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTopBar and getView run, because both look views up in
        // it.
        setContentView(R.layout.activity_web_load);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        String title = getIntent().getStringExtra("params_title");
        initTopBar(title == null ? "" : title);
        wvWebLoad = getView(R.id.wvWebLoad);
        wvWebLoad.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links that the page opens load inside this WebView and are not
        // handed to another app.
        wvWebLoad.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("params_url");
        if (url != null)
            wvWebLoad.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (wvWebLoad.canGoBack())
            wvWebLoad.goBack();
        else
            super.onBackPressed();
    }
}
