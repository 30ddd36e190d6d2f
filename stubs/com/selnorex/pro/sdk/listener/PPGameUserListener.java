// Stand-in for the game platform's SDK (sign-in and payment service): not the platform's own code.
package com.selnorex.pro.sdk.listener;

import com.selnorex.pro.sdk.model.PPGameUserInfo;

public abstract class PPGameUserListener {
    protected abstract void loginSuccess(PPGameUserInfo result);

    protected abstract void loginFailed(String msg);

    protected abstract void logout(boolean showLogin);

    // The SDK reports through these, as the callbacks are protected.
    public void onLoginSuccess(PPGameUserInfo result) {
        loginSuccess(result);
    }

    public void onLoginFailed(String msg) {
        loginFailed(msg);
    }

    public void onLogout(boolean showLogin) {
        logout(showLogin);
    }
}
