/*
 * A WebView that can be inflated from layout XML. Its two setters only pass the clients on to
 * setWebChromeClient and setWebViewClient.
 */
package com.selnorex.pro.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomWebChromeClient(WebChromeClient client) {
        setWebChromeClient(client);
    }

    public void setCustomWebViewClient(WebViewClient client) {
        setWebViewClient(client);
    }
}
