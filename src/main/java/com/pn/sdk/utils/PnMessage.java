/*
 * Shows toast messages on the main thread. Message keys are looked up as string resources in the
 * language chosen by setLanguage.
 */
package com.pn.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.pn.sdk.application.PnApplication;
import com.pn.sdk.wrappWebview.JsUtils;

import java.util.Locale;

/**
 * 提示信息, 按AlraLor.setLanguage设置的语言翻译
 */
public class PnMessage {
    /**
     * Empty means string lookups use the device's own locale.
     */
    private static String language = "";

    public static void setLanguage(String langID) {
        language = langID == null ? "" : langID;
    }

    public static String getLanguage() {
        return language;
    }

    public static void showMessage(final String msg) {
        // Posted to the main thread because callers such as JsApi and its Api callbacks may run on
        // other threads.
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PnApplication.mPnApplication, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showMessageTranslate(String key) {
        showMessage(translate(key));
    }

    /**
     * @return key在当前语言下的文字，没有这个key时为key本身
     */
    private static String translate(String key) {
        Context context = PnApplication.mPnApplication;
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // getIdentifier returns 0 when no string resource has this name.
        if (id == 0) return key;
        if (!TextUtils.isEmpty(language)) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            // A language id like "zh_CN" becomes the tag "zh-CN" that forLanguageTag expects.
            configuration.setLocale(Locale.forLanguageTag(language.replace('_', '-')));
            // The configuration context affects only this lookup, not the app's locale.
            context = context.createConfigurationContext(configuration);
        }
        return context.getString(id);
    }
}
