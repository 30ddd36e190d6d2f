/*
 * Robolectric tests that launch MainActivity and drive it from several sides: the platform SDK's
 * calls, the page's chooser and JavaScript interface, the back key and display changes. launch
 * builds the activity and takes the underlying WebView, whose shadow reports loaded URLs,
 * evaluated scripts and interfaces. idle then runs the posted work that many checks wait for.
 */
package com.selnorex.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebView;
import android.widget.Toast;

import com.selnorex.pro.constant.Constants;
import com.selnorex.pro.sdk.GameSDK;
import com.selnorex.pro.sdk.model.PPGameUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private WebView page;

    /**
     * Returns the meta-data Bundle that Robolectric's package manager hands out. Edits made here
     * change what GameSDK.init reads the next time it runs.
     */
    private Bundle metaData() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.selnorex.pro").applicationInfo.metaData;
    }

    private void launch() {
        // setup runs create, start, resume and visible, so the SDK init and the first page load
        // are done when it returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (WebView) activity.webView.getView();
    }

    private void idle() {
        // Runs the main-looper tasks due within one second, including the scripts that callPage
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void launchShowsSplashThenLoadsGamePage() {
        // Stores a version under index.js in the package-named preferences file before launch, so
        // the resVerMap check can see that it was read.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.selnorex.pro", 0).edit().putString("index.js", "3").commit();
        launch();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attrs.layoutInDisplayCutoutMode);
        assertEquals("3", Constants.resVerMap.get("index.js"));
        assertEquals("v1", Constants.assetVerMap.get("caches/assets/patch/v.txt"));
        // The URL is checked before idling, so the page must load while the splash image is still
        // shown.
        assertEquals("http://localhost:8080/index.html?app=1", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("appExt") instanceof MainActivity.WebAppInterface);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertNotNull(activity.findViewById(R.id.img));

        idle();
        assertNull(activity.findViewById(R.id.img));
        assertEquals(View.VISIBLE, activity.webView.getVisibility());

        // A second init with a new game_url must not reload the page: the last loaded URL stays
        // the first one.
        metaData().putString("game_url", "http://localhost:8080/other.html");
        GameSDK.init(activity, null);
        assertEquals("http://localhost:8080/index.html?app=1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void initFailureKeepsSplashAndLoadsNothing() {
        // Without game_url, GameSDK.init reports onInitFailed. The activity is then expected to
        // show a toast, keep the splash and load nothing.
        metaData().remove("game_url");
        launch();
        idle();
        assertEquals("初始化失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertNotNull(activity.findViewById(R.id.img));
        assertNull(shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void loginAndLogoutReachThePage() {
        launch();
        // The quote in the token checks that JSON escaping keeps the script valid. The expected
        // text shows it escaped inside the token string.
        GameSDK.login(new PPGameUserInfo("42", "tok\"en"));
        idle();
        assertEquals("loginSuccess({\"uid\":\"42\",\"token\":\"tok\\\"en\"})", shadowOf(page).getLastEvaluatedJavascript());

        // The page is expected to receive code -100 and the message, both as escaped string
        // literals.
        GameSDK.loginFailed("bad \"pass\"");
        idle();
        assertEquals("loginFailed(\"-100\",\"bad \\\"pass\\\"\")", shadowOf(page).getLastEvaluatedJavascript());

        // logout(true) must both set Constants.isNeedShowLogin and pass true to the page.
        GameSDK.logout(true);
        idle();
        assertTrue(Constants.isNeedShowLogin);
        assertEquals("logoutSuccess(true)", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void backKeyExitsGame() {
        launch();
        // The back key is expected to finish the activity and kill its own process.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Opens the page's file chooser, answers it, and checks the callback is cleared after. */
    private Uri[] chooseFile(boolean capture, int resultCode, Intent data, ShadowActivity.IntentForResult[] started) {
        List<Uri[]> received = new ArrayList<>();
        // received::add serves as the ValueCallback. The inline FileChooserParams fixes whether
        // capture is asked and which picker intent is built.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, received::add, new FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        started[0] = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started[0].intent, resultCode, data);
        // receiveResult has already passed this result to onActivityResult. This second call must
        // not reach the callback again, which the size check below proves.
        activity.onActivityResult(started[0].requestCode, resultCode, data);
        assertEquals(1, received.size());
        return received.get(0);
    }

    @Test
    public void fileChooserDeliversCameraPickedOrNothing() {
        launch();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        Uri[] photo = chooseFile(true, Activity.RESULT_OK, null, started);
        // Capture uses code 111. Even with null data, the photo Uri must be the one given to the
        // camera as EXTRA_OUTPUT.
        assertEquals(111, started[0].requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started[0].intent.getAction());
        assertNotNull(photo[0]);
        assertEquals(started[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo[0]);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A picked image arrives as the result's data Uri. A cancel, or OK with no data, must give
        // the callback null.
        assertArrayEquals(new Uri[]{picked}, chooseFile(false, Activity.RESULT_OK, new Intent().setData(picked), started));
        assertEquals(Intent.ACTION_GET_CONTENT, started[0].intent.getAction());
        assertNull(chooseFile(false, Activity.RESULT_CANCELED, null, started));
        assertNull(chooseFile(false, Activity.RESULT_OK, new Intent(), started));
    }

    @Test
    public void appExtSetsRefreshRateAndClearsCache() {
        launch();
        int displayId = activity.getDisplay().getDisplayId();
        // With modes of 120, 90 and 60 Hz, asking for 100 should pick mode 2. Since 90 Hz is both
        // the nearest rate and the highest rate not above 100, this case cannot tell those two
        // rules apart.
        ShadowDisplayManager.setSupportedModes(displayId,
                new Display.Mode(1, 1080, 1920, 120f), new Display.Mode(2, 1080, 1920, 90f), new Display.Mode(3, 1080, 1920, 60f));
        MainActivity.WebAppInterface appExt = (MainActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("appExt");
        appExt.setFpsNative(100);
        assertEquals(2, activity.getWindow().getAttributes().preferredDisplayModeId);
        appExt.clearCache("res");
        assertTrue(shadowOf(page).wasClearCacheCalled());
    }

    @Test
    public void keyboardResizesPageToVisibleFrame() {
        launch();
        View content = activity.findViewById(android.R.id.content);
        Rect frame = new Rect();
        content.getWindowVisibleDisplayFrame(frame);
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // The test expects that shrinking the default display by 200 px shrinks the visible frame.
        // dispatchOnGlobalLayout then runs the resize listener without a real layout pass, and
        // restoring the height must restore the WebView height.
        display.setHeight(frame.height() - 200);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(frame.height() - 200, activity.webView.getLayoutParams().height);
        display.setHeight(frame.height());
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(frame.height(), activity.webView.getLayoutParams().height);
    }
}
