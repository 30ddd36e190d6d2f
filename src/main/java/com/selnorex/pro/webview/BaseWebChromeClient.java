/*
 * Answers the page's file chooser by launching an activity for result. When capture is asked, it
 * starts the camera under code 111, writing to a new MediaStore image Uri; otherwise it starts the
 * chooser's own intent under code 112. The callback and the camera Uri are kept so the activity's
 * result handling can read them through the getters.
 */
package com.selnorex.pro.webview;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class BaseWebChromeClient extends WebChromeClient {

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;
    private Uri cameraPath;

    public BaseWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Only one pending callback is held, so a new chooser replaces the previous one.
        filePathCallback = callback;
        if (params.isCaptureEnabled()) {
            //拍照，照片写入 cameraPath，结果在 onActivityResult 的 111 中取
            cameraPath = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPath);
            activity.startActivityForResult(intent, 111);
        } else {
            activity.startActivityForResult(params.createIntent(), 112);
        }
        // Returning true claims the request, so the stored callback must be answered later.
        return true;
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    public Uri getCameraPath() {
        return cameraPath;
    }
}
