/*
 * Turns the platform's login results into script calls on the game page. Both calls go through
 * LogoutCommand's callPage, so that class's WebView must be set first.
 */
package com.selnorex.pro.command;

import com.selnorex.pro.sdk.model.PPGameUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCommand {

    private static final LoginCommand instance = new LoginCommand();

    public static LoginCommand getInstance() {
        return instance;
    }

    /**
     * 通知页面登录成功，用户信息为 JSON：{"uid": …, "token": …}
     */
    public void loginSuccess(PPGameUserInfo user) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", user.uid);
            json.put("token", user.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogoutCommand.getInstance().callPage("loginSuccess(" + json + ")");
    }

    public void loginFailed(String code, String msg) {
        // quote wraps each value in double quotes and escapes any quotes inside it, so each
        // message stays one string argument.
        LogoutCommand.getInstance().callPage("loginFailed(" + JSONObject.quote(code) + "," + JSONObject.quote(msg) + ")");
    }
}
