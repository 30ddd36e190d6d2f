/*
 * Hosts a game page in a full-screen WebView and connects it to GameSDK. onCreate sets up the
 * window, fills the Constants version maps from saved preferences and the bundled assets,
 * registers the SDK listeners and only then calls GameSDK.init. The SDK's initSuccess callback
 * runs startGame, which configures the WebView, exposes the appExt bridge to page script and loads
 * the game URL, then removes the splash image one second later. Lifecycle callbacks are forwarded
 * to GameSDK, and onActivityResult also completes the file-chooser callback held by the chrome
 * client.
 */
package com.selnorex.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.selnorex.pro.command.LoginCommand;
import com.selnorex.pro.command.LogoutCommand;
import com.selnorex.pro.constant.Constants;
import com.selnorex.pro.sdk.GameSDK;
import com.selnorex.pro.sdk.listener.PPGameListener;
import com.selnorex.pro.sdk.listener.PPGamePayListener;
import com.selnorex.pro.sdk.listener.PPGameUserListener;
import com.selnorex.pro.sdk.model.PPGameUserInfo;
import com.selnorex.pro.utils.LogUtil;
import com.selnorex.pro.utils.SPUtil;
import com.selnorex.pro.utils.ToastUtil;
import com.selnorex.pro.webview.AndroidBug5497Workaround;
import com.selnorex.pro.webview.BaseWebChromeClient;
import com.selnorex.pro.webview.BaseWebView;
import com.selnorex.pro.webview.BaseWebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";

    /**
     * Hidden behind the splash image until startGame makes it visible; it is also handed to
     * LogoutCommand in initSDKListener.
     */
    BaseWebView webView ;
    ImageView imgview;
    /**
     * Kept as a field because onActivityResult reads and clears its pending file-chooser callback;
     * it stays null until startGame runs, so results arriving earlier only reach GameSDK.
     */
    private   BaseWebChromeClient  webChromeClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before findViewById below, or both lookups return null.
        setContentView(R.layout.activity_main);

        //设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        webView = findViewById(R.id.web);
        imgview = findViewById(R.id.img);

        makeWindowFullScreen();
        setCutoutMode();
        setRefreshRate(60.0F);

        // The last argument turns Bugly's debug mode off.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //SDK生命周期回调与初始化，处理SDK的生命周期任务，请确保接入游戏方法在这里都做处理
        GameSDK.onCreate(this, savedInstanceState);
        // SPUtil must be initialised before loadResVer, which reads every saved entry through it.
        SPUtil.init(this);
        loadResVer();

        // Runs last because it ends with GameSDK.init, and the listeners must already be
        // registered when the SDK reports success or failure.
        initSDKListener();//初始化SDK的监听
    }

    /***
     * 设置屏幕刷新率
     * @param rate 刷新率(选取不高于该值的显示模式)
     */
    private void setRefreshRate(float rate) {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // From Android Q a concrete display mode is chosen; older versions only accept a
            // preferred refresh rate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Display.Mode[] modes = getDisplay().getSupportedModes();
                //find best Mode according to your needs
                for (Display.Mode mode : modes) {
                    if (mode.getRefreshRate() <= rate) {
                        layoutParams.preferredDisplayModeId = mode.getModeId();
                        break;
                    }
                }
            } else {
                layoutParams.preferredRefreshRate = rate;
            }
            window.setAttributes(layoutParams);
    }

    /**
     * SDK success ends up here, and the isInitSuccess flag makes every call after the first return
     * immediately, so the page is set up and loaded only once.
     */
    private void startGame(){
        if(isInitSuccess){
            return;
        }

        isInitSuccess=true;

        ViewGroup parent = (ViewGroup) imgview.getParent();
        // The splash image stays over the page for 1000 ms while the URL starts loading, and is
        // then detached from its parent on the UI thread.
        new Handler().postDelayed(() -> {
            runOnUiThread(()->{
                parent.removeView(imgview);
                webView.setVisibility(View.VISIBLE);
            });
        }, 1000);

        AndroidBug5497Workaround.assistActivity(this, this.webView);
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);
        // Cached resources are used even when expired; the network is used only when nothing is
        // cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置 缓存模式
        webView.getSettings().setAppCacheEnabled(true);
        // 开启 DOM storage API 功能
        wSet.setDomStorageEnabled(true);
        //app cache 最大空间为1G
        webView.getSettings().setAppCacheMaxSize(1024*1024*1024);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        wSet.setAllowContentAccess(true);
        wSet.setSupportMultipleWindows(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);

        // Page script reaches the methods of WebAppInterface through the global name appExt.
        webView.addJavascriptInterface(new WebAppInterface(this), "appExt");
        webChromeClient = new BaseWebChromeClient(this);
        webView.setCustomWebChromeClient(webChromeClient);
        webView.setCustomWebViewClient(new BaseWebViewClient());

        // The fixed app=1 query parameter is appended to the URL that GameSDK supplies.
        webView.loadUrl(GameSDK.getGameUrl() +"?app=1" );
    }

    /**
     * Bridge methods called from page script do not run on the main thread, so each one posts its
     * work with runOnUiThread.
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void setFpsNative(int fps) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRefreshRate(fps);
                }
            });
        }

        @JavascriptInterface
        public void clearCache(String jsRes) {
            // Passing true also deletes the WebView's cached files on disk, not only those in
            // memory.
            runOnUiThread(() -> webView.clearCache(true));
        }
    }

    /**
     * Set once by startGame and never reset.
     */
    private boolean isInitSuccess=false;
    /**
     * Saved preference entries are copied into resVerMap with their values turned into strings.
     * Asset versions come from the first line of assets/patch/v.txt prefixed with "v", so a line
     * "12" gives "v12"; an empty file gives "vnull". If reading v.txt fails, resVerMap is filled
     * but assetVerMap stays empty.
     */
    private void loadResVer() {
        Map<String,?> savedVersions = SPUtil.getAll();
        for(String file : savedVersions.keySet()){
            Constants.resVerMap.put(file,savedVersions.get(file).toString());
        }
        try{
            InputStream in = getAssets().open("assets/patch/v.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String version = reader.readLine();
            reader.close();
            in.close();
            listFiles("",getAssets().list(""),"v"+version);
            Log.i("ss", Constants.assetVerMap.toString());
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Walks the asset tree depth-first. Any path with no listed children is treated as a file and
     * stored under "caches/" plus its path, so assets/patch/v.txt becomes key
     * "caches/assets/patch/v.txt". An empty directory is also stored as a file. If one entry fails
     * to list, it is skipped and its siblings are still processed.
     */
    private void listFiles(String dir,String[] files,String version){
        for(String name : files){
            String path = dir.isEmpty() ? name : (dir +'/'+name);
            try{
                String[] children = getAssets().list(path);
                if(children.length>0){
                    listFiles(path,children,version);
                }else{
                    Constants.assetVerMap.put("caches/"+path,version);
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    private void setCutoutMode(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // From Android P, short-edges mode lets content extend into a display cutout on the
            // short edges of the screen.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
    }

    private void makeWindowFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode hides the status and navigation bars, which come back briefly
            // after a swipe. The layout flags keep the content size from changing when they
            // appear.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG", "onActivityResult requestCode:" + requestCode +"-");
        // GameSDK sees every result before the file-chooser handling, including results it did not
        // start.
        GameSDK.onActivityResult(this, requestCode, resultCode, data);
        if (webChromeClient != null && webChromeClient.getFilePathCallback() != null){
            ValueCallback<Uri[]> filePathCallback = webChromeClient.getFilePathCallback();

            //打开相机或文件选择后按下了返回键
            if(resultCode == Activity.RESULT_CANCELED) {
                filePathCallback.onReceiveValue(null);
                webChromeClient.setFilePathCallback(null);
                return;
            }
            // Request code 111 is treated as a camera capture and answered with the photo path
            // held by the chrome client. Other codes use the URI picked in the returned intent.
            // Every branch clears the stored callback.
            if(requestCode == 111 && filePathCallback!=null){
                try {
                    filePathCallback.onReceiveValue(new Uri[]{webChromeClient.getCameraPath()});

                    webChromeClient.setFilePathCallback(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                if(filePathCallback!=null && data!=null && data.getData()!=null){
                    try {
                        filePathCallback.onReceiveValue(new Uri[]{data.getData()});
                        webChromeClient.setFilePathCallback(null);
                    } catch (Exception e) {
                        filePathCallback.onReceiveValue(null);
                        webChromeClient.setFilePathCallback(null);
                    }
                } else if(filePathCallback!=null){
                    // if you not do anything,you must make sure filePathCallback is null,otherwise you don't click on the button - input again
                    filePathCallback.onReceiveValue(null);
                    webChromeClient.setFilePathCallback(null);
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }else{
            Log.i("TAG", "onActivityResult getFilePathCallback is null");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameSDK.onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSDK.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSDK.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before the activity's own destruction, the reverse of the other
        // callbacks.
        GameSDK.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameSDK.onNewIntent(this, intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does whatever GameSDK decides, and the activity
        // does not finish by default.
        GameSDK.onBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameSDK.onConfigurationChanged(this, newConfig);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GameSDK.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * 若游戏有需要在onCreate()中保存一些数据时，使用onSaveInstanceState(Bundle outState)保存
     * 请到onRestoreInstanceState(Bundle savedInstanceState)取数据。
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved state is passed only to GameSDK.
        GameSDK.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle newState) {
        GameSDK.onRestoreInstanceState(newState);
    }


    /**
     * 初始化SDK监听。
     */
    private void initSDKListener() {
        // LogoutCommand gets the WebView now, while startGame has not yet loaded any page into it.
        LogoutCommand.getInstance().mWebView = webView;
        //设置游戏的退出监听和初始化监听
        GameSDK.setGameListener(new PPGameListener() {
            //SDK被关闭（退出）时会回调该方法
            @Override
            protected void exitGame(String s) {
                LogUtil.d("initSDKListener exitGame");
                //游戏退出时，结束界面并结束进程
                MainActivity.this.finish();
                // finish alone would leave the process alive, so the process is killed right
                // after.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            //SDK初始化完成时会回调这个方法
            @Override
            protected void initSuccess(String s) {
                LogUtil.d("initSDKListener initSuccess");
                startGame();
            }
            //SDK初始化失败会回调这个方法
            @Override
            protected void initFailed(String code, String msg) {
                LogUtil.d("initSDKListener initFailed, code:" +code+ " ,msg" +msg);
                // startGame is not called on this path, so the splash image is never removed.
                ToastUtil.showLong(MainActivity.this,"初始化失败！");
            }
        });

        //设置游戏用户相关信息事件监听器（登陆、注销）
        GameSDK.setGameUserListener(new PPGameUserListener() {
            //uCenter登录成功时会回调这个方法
            @Override
            protected void loginSuccess(PPGameUserInfo result) {
                //通知cp登陆成功
                LoginCommand.getInstance().loginSuccess(result);
            }
            //uCenter登录失败会回调这个方法
            @Override
            protected void loginFailed(String msg) {
                //通知cp登陆失败
                LoginCommand.getInstance().loginFailed("-100",msg);
            }
            //游戏用户退出登录时会回调该方法
            @Override
            protected void logout(boolean showLogin) {
                //记录是否需要显示登录界面
                Constants.isNeedShowLogin = showLogin;
                // The showLogin flag is stored in Constants before logoutSuccess runs.
                LogoutCommand.getInstance().logoutSuccess();
            }
        });

        //设置游戏支付结果事件监听器
        GameSDK.setPPGamePayListener(new PPGamePayListener() {
            @Override
            protected void payFinish(String s) {
            }
        });

        //SDK初始化
        GameSDK.init(MainActivity.this,null);
    }

}
