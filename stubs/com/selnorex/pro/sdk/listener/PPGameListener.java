// Stand-in for the game platform's SDK (sign-in and payment service): not the platform's own code.
package com.selnorex.pro.sdk.listener;

public abstract class PPGameListener {
    protected abstract void exitGame(String s);

    protected abstract void initSuccess(String s);

    protected abstract void initFailed(String code, String msg);

    // The SDK reports through these, as the callbacks are protected.
    public void onExitGame(String s) {
        exitGame(s);
    }

    public void onInitSuccess(String s) {
        initSuccess(s);
    }

    public void onInitFailed(String code, String msg) {
        initFailed(code, msg);
    }
}
