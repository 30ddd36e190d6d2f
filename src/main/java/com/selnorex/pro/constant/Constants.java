/*
 * App-wide static state: two version maps keyed by asset path, and the flag that logoutSuccess
 * sends to the page.
 */
package com.selnorex.pro.constant;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    // 资源版本：SharedPreferences 中记录的版本与 assets 中打包的版本
    public static final Map<String, String> resVerMap = new HashMap<>();
    public static final Map<String, String> assetVerMap = new HashMap<>();
    // 注销后是否需要显示登录界面
    public static boolean isNeedShowLogin = false;
}
