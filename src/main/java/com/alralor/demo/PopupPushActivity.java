/*
 * Activity opened when a system push notice is tapped; the push SDK base class passes the notice's
 * title, content and extra key-value map to onSysNoticeOpened, which only logs them.
 */
package com.alralor.demo;

import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.pn.sdk.utils.PnLog;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {
    final static String TAG = "AlraLor PopupPushActivity 2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extMap) {
        String info = "OnMiPushSysNoticeOpened, title: " + title + ", content: " + content + ", extMap: " + extMap;
        PnLog.d(TAG, info);
    }
}
