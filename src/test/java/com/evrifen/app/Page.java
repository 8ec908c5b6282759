package com.evrifen.app;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.apache.cordova.ExposedJsApi;
import org.robolectric.Robolectric;

/** A page in a started MainActivity that talks to Cordova's JS bridge as cordova.js does. */
class Page {
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final WebView webView = activity.findViewById(100);
    private final ExposedJsApi bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    private final int secret;
    private int callbackId;

    Page() {
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(webView).getWebChromeClient()
                .onJsPrompt(webView, webView.getUrl(), "", "gap_init:0", result);
        secret = Integer.parseInt(result.getStringResult());
    }

    /** Sends one call and returns the answers that the page gets back, as Cordova encodes them. */
    String exec(String service, String action, String args) throws Exception {
        return bridge.exec(secret, service, action, service + ++callbackId, args);
    }
}
