/*
 * Resizes the given view to the window's visible height after every global layout of the
 * activity's content view. The registered listener holds the instance, so assistActivity needs to
 * return nothing.
 */
package com.selnorex.pro.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 全屏窗口不会因软键盘调整大小：每次布局后按可见区域的高度设置 WebView 的高度
 */
public class AndroidBug5497Workaround {

    private final View content;
    private final View view;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity, View view) {
        new AndroidBug5497Workaround(activity, view);
    }

    private AndroidBug5497Workaround(Activity activity, View view) {
        this.content = activity.findViewById(android.R.id.content);
        this.view = view;
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.height();
        // Acting only on a change keeps requestLayout from retriggering the listener endlessly.
        // The first pass always resizes, because the stored height starts at 0.
        if (usableHeightNow != usableHeightPrevious) {
            view.getLayoutParams().height = usableHeightNow;
            view.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
