/*
 * Posts work to the main thread's looper.
 */
package com.pn.sdk.wrappWebview;

import android.os.Handler;
import android.os.Looper;

public class JsUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程执行
     */
    public static void executeMain(Runnable runnable) {
        // Always queues, even when called on the main thread, so the runnable runs later rather
        // than inline.
        mainHandler.post(runnable);
    }
}
