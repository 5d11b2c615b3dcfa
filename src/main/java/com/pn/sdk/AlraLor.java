/*
 * Gives game code one static entry point to the SDK. startWithAppID stores the app ID, sets the
 * language, writes the channel into the shared config and starts the helpers. Api reads both the
 * app ID and the channel for each request, so start must come first. Pages open in PnMainActivity
 * with JSON built by pageData, which always carries the current language. Store calls go to the
 * BillingManager singleton. Outcomes that have no listener, such as sign-out and ad progress,
 * reach the game as broadcasts through sendNotification.
 */
package com.pn.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.billing.BillingManager;
import com.pn.sdk.billing.IProductDetailsResponseListener;
import com.pn.sdk.billing.IPurchaseResponseListener;
import com.pn.sdk.billing.ISpeificPurchaseListener;
import com.pn.sdk.receiver.PnNotificationReceiver;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.thirdHelper.FacebookHelper;
import com.pn.sdk.thirdHelper.IFeedListener;
import com.pn.sdk.thirdHelper.StoreReviewHelper;
import com.pn.sdk.thirdHelper.TapHelper;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnJwtUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnMessage;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.utils.PnUtils;
import com.pn.standin.RewardedAd;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AlraLor SDK 接口
 */
public class AlraLor {
    private static final String TAG = "AlraLor";
    /**
     * Empty until startWithAppID runs, and Api puts it into every request body as appid.
     */
    private static String appID = "";
    private static String appKey = "";

    public static String getAppID() {
        return appID;
    }

    /**
     * 初始化SDK
     *
     * @param channel 渠道号, 之后由PnConfigParameterUtil.getConfig("channel")读取
     */
    public static void startWithAppID(Activity activity, String appID, String appKey, String channel, String langID) {
        PnLog.d(TAG, "startWithAppID: " + appID + " channel: " + channel + " lang: " + langID);
        AlraLor.appID = appID;
        AlraLor.appKey = appKey;
        // The language is set before the helpers start, so it is already in place for any later
        // page data or translated message.
        setLanguage(langID);
        try {
            // A JSONException here is only printed, so the helper initialization below still runs.
            PnApplication.configJSONObject.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataHelper.initialThirdParty(channel);
        DataHelper.initTapDB(activity);
        TapHelper.initTapTap(activity);
    }

    public static void setLanguage(String langID) {
        PnMessage.setLanguage(langID);
    }

    /**
     * 页面数据: 语言和给定的值
     */
    private static JSONObject pageData(Map<String, ?> values) {
        // lang is put first and the entries are copied over it, so a value keyed lang replaces it.
        // A null map yields only lang. For example, {tap:true} becomes {"lang":"en","tap":true}.
        JSONObject data = new JSONObject();
        try {
            data.put("lang", PnMessage.getLanguage());
            if (values != null) {
                for (Map.Entry<String, ?> value : values.entrySet()) data.put(value.getKey(), value.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * extra is nested as its own page-data object, so both levels carry lang. For example, srvid
     * s1, nickname Hero and an empty extra give {lang, srvid:s1, nickname:Hero, version,
     * extra:{lang}}.
     */
    private static JSONObject roleData(String srvid, String nickname, String version, Map<String, String> extra) {
        Map<String, Object> values = new HashMap<>();
        values.put("srvid", srvid);
        values.put("nickname", nickname);
        values.put("version", version);
        values.put("extra", pageData(extra));
        return pageData(values);
    }

    /**
     * 显示登录页面
     */
    public static void signIn(Activity activity) {
        Map<String, Object> values = new HashMap<>();
        // tap is true only when tap_clientid is configured, and the login page receives it in its
        // data.
        values.put("tap", !TextUtils.isEmpty(PnConfigParameterUtil.getConfig("tap_clientid")));
        // Passing false leaves the close button visible on the login page.
        PnMainActivity.start(activity, "login.html", pageData(values).toString(), false);
    }

    public static void signOut(Activity activity) {
        PnLog.d(TAG, "signOut");
        // The stored tokens are blanked before the broadcast goes out, so a receiver that reads
        // them on the notification sees signed-out values.
        PnSP.put("jwt", "");
        PnSP.put("aliveAAStatus", "");
        TapHelper.logout();
        sendNotification("AlraLorPassportNotification", null);
    }

    /**
     * @return 当前账户: uid, jwt, age, idmd5, aa-status, guest; 没有登录时为null
     */
    public static Map<String, Object> getAccountInfo() {
        PnJwtUtil jwt = PnJwtUtil.parseJwt();
        // An empty uid means there is no session. Callers such as userCenter then get null and
        // must handle it.
        if (TextUtils.isEmpty(jwt.getUid())) return null;
        Map<String, Object> info = new HashMap<>();
        info.put("uid", jwt.getUid());
        info.put("jwt", jwt.getJwt());
        info.put("age", jwt.getAge());
        info.put("idmd5", jwt.getIdmd5());
        info.put("aa-status", PnUtils.getAAStatus());
        info.put("guest", jwt.getGuest());
        return info;
    }

    /**
     * 发送SDK广播(只发给本应用)
     */
    public static void sendNotification(String action, Bundle extras) {
        PnLog.d(TAG, "sendNotification: " + action + " " + extras);
        Intent intent = new Intent(action);
        intent.setPackage(PnApplication.mPnApplication.getPackageName());
        // extras may be null, and then the intent carries only the action.
        if (extras != null) intent.putExtras(extras);
        PnApplication.mPnApplication.sendBroadcast(intent);
    }

    public static void evtTrack(Activity activity, String eventName) {
        DataHelper.evtTrack(activity, eventName, true);
    }

    public static void bugReport(Activity activity, String srvid, String nickname, String version, Map<String, String> extra) {
        PnMainActivity.start(activity, "bugreport.html", roleData(srvid, nickname, version, extra).toString(), false);
    }

    public static void userCenter(Activity activity, String srvid, String nickname, String version, Map<String, String> extra) {
        JSONObject data = roleData(srvid, nickname, version, extra);
        Map<String, Object> account = getAccountInfo();
        try {
            // For a signed-out user account is null. Android's JSONObject.put with a null value
            // removes the key, so the page gets no account field.
            data.put("account", account == null ? null : new JSONObject(account));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PnMainActivity.start(activity, "usercenter.html", data.toString(), false);
    }

    public static void appReview(Activity activity, String srvid, String nickname, String version, Map<String, String> extra) {
        StoreReviewHelper.openStoreReview(activity);
    }

    /**
     * 打开服务页面(pages目录下的service.html), extra为页面数据
     */
    public static void openService(Activity activity, String service, Map<String, String> extra) {
        // service is used as a file stem, so faq opens faq.html with the extra map as its page
        // data.
        PnMainActivity.start(activity, service + ".html", pageData(extra).toString(), false);
    }

    public static void queryWithProducts(Activity activity, List<String> productIds, IProductDetailsResponseListener listener) {
        BillingManager.getInstance().queryProducts(productIds, listener);
    }

    public static void payWithProductID(Activity activity, String productID, String svrID, String nonce, Map<String, String> extra) {
        // Nothing is returned here. BillingManager reports the outcome later as an
        // AlraLorPaymentNotification broadcast.
        BillingManager.getInstance().pay(activity, productID, svrID, nonce);
    }

    public static void queryPendingTransaction(Activity activity) {
        BillingManager.getInstance().queryPending();
    }

    public static void querySubscription(Activity activity, final String productID, final ISpeificPurchaseListener listener) {
        BillingManager.getInstance().querySubscriptions(new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // Picks the first subscription whose SKU list contains productID. If none matches,
                // the listener gets null, so each query ends in a single call with either a
                // purchase or null.
                for (Purchase purchase : purchases) {
                    if (purchase.getSkus().contains(productID)) {
                        listener.onPurchaseResponse(purchase);
                        return;
                    }
                }
                listener.onPurchaseResponse(null);
            }
        });
    }

    public static void querySubscriptions(Activity activity, final IPurchaseResponseListener listener) {
        BillingManager.getInstance().querySubscriptions(new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // The purchase list is passed on as received, without filtering.
                listener.onPurchaseResponse(purchases);
            }
        });
    }

    public static void setNotification(String notificationID, Date date, String title, String body, Map<String, String> extras) {
        PnNotificationReceiver.schedule(PnApplication.mPnApplication, notificationID, date, title, body, extras);
    }

    public static void deleteNotifications(List<String> notificationIDs) {
        // Each ID is cancelled on its own, so an empty list does nothing.
        for (String id : notificationIDs) PnNotificationReceiver.cancel(PnApplication.mPnApplication, id);
    }

    public static void facebookFeedWithImage(Activity activity, Bitmap bitmap, Map<String, String> extra, IFeedListener listener) {
        FacebookHelper.getInstance().feedWithImage(activity, bitmap, listener);
    }

    public static void facebookFeedWithMessage(Activity activity, String text, String link, Map<String, String> extra, IFeedListener listener) {
        FacebookHelper.getInstance().feedWithMessage(activity, text, link, listener);
    }

    /**
     * 把图片交给Instagram分享
     */
    public static void instagramFeedWithImage(Activity activity, Bitmap bitmap, Map<String, String> extra) {
        try {
            File dir = new File(activity.getCacheDir(), "share");
            // The directory may already exist. If it cannot be made, opening the stream below
            // throws, and the catch at the end handles it.
            dir.mkdirs();
            // The file name is fixed, so each share overwrites the previous image.
            File file = new File(dir, "instagram.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The quality value has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The authority is the package name plus .pnfileprovider and must match a FileProvider
            // declared for the app. Otherwise getUriForFile throws and the share ends in
            // SHARE_FAILED.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".pnfileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The intent is limited to the Instagram package and grants read access, so only that
            // app can open the content URI. If it is not installed, startActivity throws and the
            // catch shows the message.
            intent.setPackage("com.instagram.android");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            PnLog.e(TAG, "instagram分享失败: " + e);
            PnMessage.showMessageTranslate("SHARE_FAILED");
        }
    }

    /**
     * 激励广告, 广播AlraLorAdRewardsNotification: start, reward(label, amount), complete; 没有广告时cancel
     */
    public static void showAdWithExtra(Activity activity, Map<String, String> extra) {
        String adUnitId = PnConfigParameterUtil.getConfig("ad_unit_id");
        // With no ad unit configured the game still gets one broadcast, status cancel, so a caller
        // waiting on this notification is not left hanging.
        if (TextUtils.isEmpty(adUnitId)) {
            adStatus("cancel", null, 0);
            return;
        }
        RewardedAd.show(activity, adUnitId, new RewardedAd.Listener() {
            @Override
            public void onAdStart() {
                adStatus("start", null, 0);
            }

            @Override
            public void onReward(String label, int amount) {
                adStatus("reward", label, amount);
            }

            @Override
            public void onAdComplete() {
                adStatus("complete", null, 0);
            }

            @Override
            public void onAdFailed(String reason) {
                PnLog.w(TAG, "没有广告: " + reason);
                adStatus("cancel", null, 0);
            }
        });
    }

    private static void adStatus(String status, String label, int amount) {
        Bundle extras = new Bundle();
        extras.putString("status", status);
        // label decides whether amount is added too. For example, reward("gem", 5) sends
        // status=reward, label=gem, amount=5, while start, complete and cancel send only the
        // status.
        if (label != null) {
            extras.putString("label", label);
            extras.putInt("amount", amount);
        }
        sendNotification("AlraLorAdRewardsNotification", extras);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the Facebook helper, whatever the requestCode.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
