/*
 * Adds nothing to WebViewClient, so the page keeps its default handling.
 */
package com.selnorex.pro.webview;

import com.tencent.smtt.sdk.WebViewClient;

public class BaseWebViewClient extends WebViewClient {
}
