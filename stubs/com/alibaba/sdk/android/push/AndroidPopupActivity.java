// Stand-in for Alibaba Cloud push: the activity an opened notice starts. It hands the notice's
// title, content and extras (intent extras "title", "content" and "extras", a JSON object) on.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title == null) return;
        Map<String, String> extMap = new HashMap<>();
        try {
            JSONObject extras = new JSONObject(String.valueOf(getIntent().getStringExtra("extras")));
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extMap.put(key, extras.getString(key));
            }
        } catch (JSONException e) {
            extMap = null;
        }
        onSysNoticeOpened(title, getIntent().getStringExtra("content"), extMap);
    }

    protected abstract void onSysNoticeOpened(String title, String content, Map<String, String> extMap);
}
