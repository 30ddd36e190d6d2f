// Stand-in for the game platform's SDK (sign-in and payment service): not the platform's own code.
// It reads the game page's address from the manifest's meta-data game_url and reports to the
// listeners; the platform's login and account screens are not rebuilt, their results come in
// through login, loginFailed and logout. The lifecycle calls have nothing to do here.
package com.selnorex.pro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selnorex.pro.sdk.listener.PPGameListener;
import com.selnorex.pro.sdk.listener.PPGamePayListener;
import com.selnorex.pro.sdk.listener.PPGameUserListener;
import com.selnorex.pro.sdk.model.PPGameUserInfo;

public class GameSDK {

    private static PPGameListener gameListener;
    private static PPGameUserListener userListener;
    private static PPGamePayListener payListener;
    private static String gameUrl;

    public static void setGameListener(PPGameListener listener) {
        gameListener = listener;
    }

    public static void setGameUserListener(PPGameUserListener listener) {
        userListener = listener;
    }

    public static void setPPGamePayListener(PPGamePayListener listener) {
        payListener = listener;
    }

    public static void init(Activity activity, Bundle params) {
        try {
            Bundle meta = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            gameUrl = meta == null ? null : meta.getString("game_url");
        } catch (PackageManager.NameNotFoundException e) {
            gameUrl = null;
        }
        if (gameUrl == null) {
            gameListener.onInitFailed("-1", "game_url is not set");
        } else {
            gameListener.onInitSuccess("ok");
        }
    }

    public static String getGameUrl() {
        return gameUrl;
    }

    public static void login(PPGameUserInfo user) {
        userListener.onLoginSuccess(user);
    }

    public static void loginFailed(String msg) {
        userListener.onLoginFailed(msg);
    }

    public static void logout(boolean showLogin) {
        userListener.onLogout(showLogin);
    }

    // The back key is the platform's exit.
    public static void onBackPressed(Activity activity) {
        gameListener.onExitGame("back");
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
