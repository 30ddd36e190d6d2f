/*
 * Keeps the game page's WebView and runs scripts on it. logoutSuccess sends whatever
 * Constants.isNeedShowLogin holds at the moment it is called.
 */
package com.selnorex.pro.command;

import com.selnorex.pro.constant.Constants;
import com.tencent.smtt.sdk.WebView;

public class LogoutCommand {

    private static final LogoutCommand instance = new LogoutCommand();

    // 游戏页面所在的 WebView，由 MainActivity 在 GameSDK.init 之前设置
    public WebView mWebView;

    public static LogoutCommand getInstance() {
        return instance;
    }

    /**
     * 通知页面已注销，并告知是否需要显示登录界面
     */
    public void logoutSuccess() {
        callPage("logoutSuccess(" + Constants.isNeedShowLogin + ")");
    }

    /**
     * 在 UI 线程中让页面执行脚本
     */
    void callPage(String script) {
        // Posting lets callers on any thread use this. The null callback drops the script's
        // result.
        mWebView.post(() -> mWebView.evaluateJavascript(script, null));
    }
}
