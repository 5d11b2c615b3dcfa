/*
 * Sends game events such as sign-in, level changes, server choice, payments and custom events to
 * several analytics services: TapDB, AppsFlyer, Toutiao AppLog, Facebook through FacebookHelper,
 * and Firebase. All state is static. The init methods read config keys through
 * PnConfigParameterUtil and set the hasTapDB, hasAppflyer and hasToutiao flags, and the reporting
 * methods check those flags so that an unconfigured service is skipped. Facebook calls and most
 * Firebase calls are not gated by any flag. initTapDB and initAppFlyer must run before any
 * reporting, or their flags stay false; Toutiao is only initialized inside didSignIn. Custom
 * events go through evtTrack, which either sends mapped standard events via eventTrackTransferred
 * or sends the raw name to each service.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnJwtUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnUtils;
import com.tds.tapdb.sdk.TapDB;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Used only through static methods. The three has-flags and the Firebase field are shared by every
 * report call, so their values depend on which init methods have already run.
 */
public class DataHelper {
    private static final String TAG = "AlraLor DataHelper";

    // TapDB
    private static boolean hasTapDB = false;
    // Appflyer
    private static boolean hasAppflyer = false;
    // 头条
    private static boolean hasToutiao = false;
    // FireBase
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * 初始化Firebase并得到第三方服务版本号
     *
     * @param channel 渠道号(保留)
     */
    public static void initialThirdParty(String channel) {
        // Kept for the reporting methods. If this method never ran, the field stays null and those
        // methods call FirebaseAnalytics.getInstance on each report.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(PnApplication.mPnApplication);
        FacebookHelper.getInstance().getVersion();
    }

    /**
     * 初始化TapDB
     *
     * @return TapDB设备ID，没有TapDB配置时为空字符串
     */
    public static String initTapDB(Context nowActivity) {
        // The channel may be empty. It is passed unchanged to TapDB.init and only logged here.
        String channel = PnConfigParameterUtil.getConfig("channel");

        PnLog.d(TAG, "initTapdb channel: " + channel);
        String tapdbAppId = PnConfigParameterUtil.getConfig("tapdb");

        // Stays "" when the "tapdb" key is empty, so a caller gets an empty device id and hasTapDB
        // is false.
        String uDID = "";
        if (!TextUtils.isEmpty(tapdbAppId)) {
            PnLog.d(TAG, "存在TapDB配置，初始化TapDB...");
            String tapdbDomain = PnConfigParameterUtil.getConfig("tapdb_host");
            // The host override is applied only when "tapdb_host" is set, and it is applied before
            // TapDB.init is called.
            if (!TextUtils.isEmpty(tapdbDomain)) {
                PnLog.d(TAG, "TapDB.setHost(" + tapdbDomain + ")");
                TapDB.setHost(tapdbDomain);
            }

            // Setting this flag turns on the TapDB calls in didSignIn, setLevel, setServer and
            // trackAccount.
            hasTapDB = true;
            TapDB.init(PnApplication.mPnApplication, tapdbAppId, channel, null);

            // The device id is read from the context the caller passed in, after init has run.
            uDID = TapDB.getDeviceId(nowActivity);
        } else {
            PnLog.e(TAG, "不存在TapDB配置");
            hasTapDB = false;
        }
        return uDID;
    }

    /**
     * An empty "appflyer" dev key clears hasAppflyer and skips all AppsFlyer setup, so every later
     * AppsFlyer report is silently skipped.
     */
    public static void initAppFlyer() {
        PnLog.d(TAG, "初始化AppFlyer...");

        String appflyer_dev_key = PnConfigParameterUtil.getConfig("appflyer");
        if (TextUtils.isEmpty(appflyer_dev_key)) {
            PnLog.d(TAG, "没有配置AppFlyer,return!");
            hasAppflyer = false;
        } else {
            hasAppflyer = true;

            // The listener only logs each attribution or conversion attribute. Nothing it receives
            // is stored or used by other methods.
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    for (String attrName : conversionData.keySet()) {
                        PnLog.d(TAG, "AppFlyer,attribute: " + attrName + " = " + conversionData.get(attrName));
                    }
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    PnLog.e(TAG, "AppFlyer,error getting conversion data: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                    for (String attrName : conversionData.keySet()) {
                        PnLog.d(TAG, "AppFlyer,attribute: " + attrName + " = " + conversionData.get(attrName));
                    }
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    PnLog.e(TAG, "AppFlyer,error onAttributionFailure : " + errorMessage);
                }
            };
            // init registers the key and listener, and start then begins tracking. Both use the
            // application, not an activity.
            AppsFlyerLib.getInstance().init(appflyer_dev_key, conversionListener, PnApplication.mPnApplication.getApplicationContext());
            AppsFlyerLib.getInstance().start(PnApplication.mPnApplication);
            // AppsFlyer debug logging is turned on only when PnUtils.isPrivateTrackLog() returns
            // true.
            if (PnUtils.isPrivateTrackLog()) {
                PnLog.d(TAG, "AppsFlyerLib setDebugLog true");
                AppsFlyerLib.getInstance().setDebugLog(true);
            }

            // The guid is attached with hyphens removed, for example "ab-12-cd" becomes
            // "ab1212cd"… more precisely "ab12cd". When the guid is empty, no additional data is
            // set here; didSignIn sets it again later with the account id.
            String guid = PnUtils.getGuid();
            if (!TextUtils.isEmpty(guid)) {
                guid = guid.replaceAll("-", "");
                PnLog.d(TAG, "guid: " + guid);
                HashMap<String, Object> CustomDataMap = new HashMap<>();
                CustomDataMap.put("ta_distinct_id", guid);
                AppsFlyerLib.getInstance().setAdditionalData(CustomDataMap);
            }
        }
    }


    /**
     * Only didSignIn calls this method, and only when there is no Facebook app id. hasToutiao
     * therefore stays false until such a sign-in, which makes every Toutiao report before it a
     * no-op.
     */
    private static void initToutiao() {
        String toutiao_appid = PnConfigParameterUtil.getConfig("toutiao_appid");
        if (!TextUtils.isEmpty(toutiao_appid)) {
            // The flag depends only on toutiao_appid being present. The channel is checked
            // afterwards.
            hasToutiao = true;
            String channel = PnConfigParameterUtil.getConfig("channel");

            if (TextUtils.isEmpty(channel)) {
                PnLog.e(TAG, "头条缺少渠道信息！");
            } else {
                try {
                    PnLog.d(TAG, "初始化头条");

                    // The config is built from the app id and channel, with auto start enabled
                    // before AppLog.init is called.
                    InitConfig config = new InitConfig(toutiao_appid, channel);
                    config.setUriConfig(0);
                    config.setEnablePlay(true);
                    // AppLog output is routed to PnLog only when private track logging is on.
                    // Empty messages are dropped.
                    if (PnUtils.isPrivateTrackLog()) {
                        //打印日志
                        config.setLogger(new ILogger() {
                            @Override
                            public void log(String s, Throwable throwable) {
                                if (!TextUtils.isEmpty(s)) {
                                    PnLog.d(TAG, "applog: " + s);
                                }
                            }
                        });
                    }
                    config.setAutoStart(true);
                    AppLog.init(PnApplication.mPnApplication, config);
                    PnLog.d(TAG, "初始化头条结束");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else {
            PnLog.e(TAG, "不存在toutiao_appid配置");
            hasToutiao = false;
        }
    }

    /**
     * Returns "" when AppsFlyer is not configured, so the SDK is never queried without init.
     */
    public static String getAppsflyerVer() {
        return hasAppflyer ? AppsFlyerLib.getInstance().getSdkVersion() : "";
    }

    /**
     * Returns a fixed string; the value is not read from the Firebase SDK at runtime.
     */
    public static String getFirebaseCommonVer() {
        return "20.3.1";
    }

    /**
     * Returns a fixed string, the same way as getFirebaseCommonVer.
     */
    public static String getFirebaseMessageVer() {
        return "23.1.2";
    }

    /**
     * 玩家登录
     */
    public static void didSignIn(Activity ctx) {
        // Each configured service is handled in turn: TapDB, the Toutiao init, AppsFlyer, Toutiao
        // events, Facebook, then Firebase. The JWT is parsed again for each field that is needed.
        PnLog.i(TAG, "didSignIn");

        // The identifier becomes the TapDB user, the AppsFlyer account id and the customer user
        // id. Toutiao reads it again on its own.
        String hid = PnJwtUtil.parseJwt().getIdentifier();
        //TapDB
        if (hasTapDB) {
            PnLog.d(TAG, "TabDB didSignIn");

            String uid = PnJwtUtil.parseJwt().getUid();
            // The TapDB user is set only when the identifier is non-empty. The uid is set as the
            // TapDB name only after the user, and only when the uid is non-empty too.
            if (!TextUtils.isEmpty(hid)) {
                PnLog.d(TAG, "TabDB didSignIn,identifier: " + hid);
                TapDB.setUser(hid);

                if (!TextUtils.isEmpty(uid)) {
                    PnLog.d(TAG, "TabDB didSignIn,uid: " + uid);
                    TapDB.setName(uid);
                }
            } else {
                PnLog.d(TAG, "TabDB didSignIn not setUser!");
            }
        }

        // 没有facebook配置的情况，使用头条统计登录
        if (!FacebookHelper.hasFacebookAppId() && hasToutiaoConfig()) {
            // This runs on every sign-in that meets the condition, so AppLog.init can run more
            // than once. onResume is wrapped because the activity callback may throw when init did
            // not complete.
            initToutiao();
            try {
                AppLog.onResume(ctx);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        //Appflyer
        if (hasAppflyer) {
            PnLog.d(TAG, "Appsflyer didSignIn");
            // The registration event is sent with an empty method string on every sign-in.
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_registration_method", "");
            PnLog.d(TAG, "didSignIn: AFInAppEventType.COMPLETE_REGISTRATION");
            AppsFlyerLib.getInstance().logEvent(ctx, "af_complete_registration", eventValue);

            // This map replaces the one set in initAppFlyer and adds the account id. If the guid
            // is empty, it is stored unchanged instead of being stripped.
            HashMap<String, Object> CustomDataMap = new HashMap<>();
            String guid = PnUtils.getGuid();
            if (!TextUtils.isEmpty(guid)) {
                PnLog.d(TAG, "origin guid: " + guid);
                guid = guid.replaceAll("-", "");
                PnLog.d(TAG, "after parsing guid: " + guid);
            }

            CustomDataMap.put("ta_distinct_id", guid);
            CustomDataMap.put("ta_account_id", hid);
            AppsFlyerLib.getInstance().setAdditionalData(CustomDataMap);

            // Sets the AppsFlyer customer user id to the JWT identifier, which may be empty.
            AppsFlyerLib.getInstance().setCustomerUserId(hid);
        }

        //头条统计
        if (hasToutiao) {
            PnLog.d(TAG, "Toutiao didSignIn");
            // The provider is used as the register type. The register event is skipped when the
            // provider is empty, but the login event is always sent, with an empty method.
            String longinType = PnJwtUtil.parseJwt().getProvider();
            try {
                // 上报注册事件
                if (!TextUtils.isEmpty(longinType)) {
                    GameReportHelper.onEventRegister(longinType, true);
                    PnLog.d(TAG, "toutiao didSignIn onEventRegister");
                } else {
                    PnLog.d(TAG, "longinType is empty! toutiao not didSignIn onEventRegister");
                }
                // 设置用户唯一ID并上报登录事件
                String userId = PnJwtUtil.parseJwt().getIdentifier();
                if (!TextUtils.isEmpty(userId)) {
                    AppLog.setUserUniqueID(userId);
                } else {
                    PnLog.d(TAG, "Toutiao didSignIn not setUserUniqueID!");
                }
                GameReportHelper.onEventLogin("", true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Facebook
        FacebookHelper.getInstance().completedRegistration();

        //Firebase
        if (mFirebaseAnalytics != null) {
            // The login event goes through the cached instance when there is one. Otherwise it
            // falls back to an instance obtained from the activity.
            PnLog.d(TAG, "mFirebaseAnalytics.logEvent(login,null)");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
        } else {
            PnLog.d(TAG, "mFirebaseAnalytics.logEvent(login,null) ,getInstance");

            FirebaseAnalytics.getInstance(ctx).logEvent(FirebaseAnalytics.Event.LOGIN, null);
        }
    }

    /**
     * 设置玩家级别
     *
     * @param level 人物级别
     */
    public static void setLevel(int level) {
        // The level goes to every configured service, plus Facebook and Firebase without any
        // check. AppsFlyer uses the application as its context because no activity is passed in.
        PnLog.d(TAG, "setLevel(" + level + ")");

        //TapDB
        if (hasTapDB) {
            TapDB.setLevel(level);
        }

        //Appflyer
        if (hasAppflyer) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_level", level);
            AppsFlyerLib.getInstance().logEvent(PnApplication.mPnApplication, "af_level_achieved", eventValue);
        }

        //头条
        if (hasToutiao) {
            try {
                GameReportHelper.onEventUpdateLevel(level);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Facebook
        FacebookHelper.getInstance().trackLevel(level);

        //Firebase
        Bundle bundle = new Bundle();
        // The int level is widened to long because the Firebase level parameter is stored as a
        // long.
        bundle.putLong("level", level);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
        } else {
            FirebaseAnalytics.getInstance(PnApplication.mPnApplication).logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
        }
    }

    /**
     * 设置服务器
     *
     * @param svrid 选择的服务器对应的ID号
     */
    public static void setServer(final String svrid) {
        //TapDB
        if (hasTapDB) {
            // Only TapDB receives the server id. No other service is told about it here.
            PnLog.d(TAG, String.format(Locale.CHINA, "TapDB.setServer(%s)", svrid));
            TapDB.setServer(svrid);
        }
    }

    /**
     * 玩家等级改变
     *
     * @param svrid 服务器id
     * @param level 玩家等级
     */
    public static void trackAccount(Activity ctx, final String svrid, final Integer level) {
        //TapDB
        if (hasTapDB) {
            // Does what setLevel does and also sets the TapDB server first. AppsFlyer and the
            // Firebase fallback use the given activity instead of the application.
            TapDB.setServer(svrid);
            TapDB.setLevel(level);
        }

        //Appflyer
        if (hasAppflyer) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_level", level);
            AppsFlyerLib.getInstance().logEvent(ctx, "af_level_achieved", eventValue);
        }

        //头条
        if (hasToutiao) {
            try {
                GameReportHelper.onEventUpdateLevel(level);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Facebook
        FacebookHelper.getInstance().trackAccount(svrid, level);

        //Firebase
        Bundle bundle = new Bundle();
        // The Integer level is unboxed here, and also in the TapDB and Toutiao calls above.
        bundle.putLong("level", level);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
        } else {
            FirebaseAnalytics.getInstance(ctx).logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
        }

        PnLog.d(TAG, "trackAccount  over");
    }

    /**
     * 支付成功
     *
     * @param item_id  道具ID
     * @param price    道具价格
     * @param orderid  订单ID
     * @param currency 货币(国家)
     * @param paytype  支付渠道
     */
    public static void paymentSuccess(Activity ctx, String item_id, float price, String orderid, String currency, String paytype) {
        PnLog.d(TAG, "充值结束,上报数据");

        // A zero or negative price, for example 0.0, returns before any service is told. TapDB,
        // Facebook and Firebase are not sent purchases from this method.
        if (price <= 0) {
            PnLog.d(TAG, "paymentSuccess(), tapdbDomainprice <= 0 , return!");
            return;
        }

        //Appflyer
        if (hasAppflyer) {
            // The AppsFlyer purchase sends the price as revenue, the item id as content id and the
            // given currency. The content type is always "google".
            PnLog.d(TAG, String.format(Locale.CHINA, "AppsFlyerLib.trackEvent(%s, %s, %s, %s)", item_id, price, orderid, currency));
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", price);
            eventValue.put("af_content_type", "google");
            eventValue.put("af_content_id", item_id);
            eventValue.put("af_currency", currency);
            AppsFlyerLib.getInstance().logEvent(ctx, "af_purchase", eventValue);
        }

        //头条
        if (hasToutiao) {
            // The amount sent to Toutiao is cast to int, so 6.99 is reported as 6. Quantity 1 and
            // the "¥" symbol are fixed, and the currency argument is not used.
            try {
                PnLog.d(TAG, "paymentSuccess(),onEventPurchase巨量统计支付成功");
                // 巨量统计支付成功
                GameReportHelper.onEventPurchase("", item_id, item_id, 1, paytype, "¥", true, (int) price);
            } catch (Throwable e1) {
                PnLog.e(TAG, "paymentSuccess(),巨量统计发生异常：");
                e1.printStackTrace();
            }
        }
    }

    /**
     * 上报自定义事件
     *
     * @param evtName  事件名称
     * @param isDedupe 是否去重；以dup开头的事件总是上报，否则去重时已上报过的事件不再上报
     */
    public static void evtTrack(Activity cx, @NotNull String evtName, boolean isDedupe) {
        // A name starting with "dup" always passes, and so does any name when isDedupe is false;
        // otherwise the name passes only when trackedEvent returns false. eventTrackTransferred is
        // evaluated only after that check passes, and it sends the event itself. For example,
        // "stdrate" is sent as mapped events, while "dupfoo" matches nothing and falls through to
        // the raw path below.
        if ((evtName.startsWith("dup") || !isDedupe || !PnEventHelper.getInstance().trackedEvent(evtName)) && !eventTrackTransferred(cx, evtName)) {
            // On the raw path, Facebook always receives the name as an achievement event.
            // AppsFlyer and Toutiao depend on their flags.
            FacebookHelper.getInstance().evtUnlockedAchievement(evtName);
            //Appflyer
            if (hasAppflyer) {
                // An empty value map is sent, so AppsFlyer receives only the event name.
                Map<String, Object> eventValue = new HashMap<String, Object>();
                PnLog.d(TAG, "Appflyer evtTrack: " + evtName);
                AppsFlyerLib.getInstance().logEvent(cx, evtName, eventValue);
            }
            //头条
            if (hasToutiao) {
                try {
                    PnLog.d(TAG, "Toutiao evtTrack：" + evtName);
                    // The params object is always empty.
                    JSONObject paramsObj = new JSONObject();
                    AppLog.onEventV3(evtName, paramsObj);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            //Firebase
            PnLog.d(TAG, "Firebase evtTrack：" + evtName);
            Bundle bundle = new Bundle();
            // Firebase is fetched from the given activity on every call, not taken from the static
            // field, with an empty bundle.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(cx);
            firebaseAnalytics.logEvent(evtName, bundle);
        }
    }

    /**
     * 转换部分事件打点
     *
     * @param cx        当前Activity
     * @param eventName 事件名称
     * @return 是否已转换发送
     */
    private static Boolean eventTrackTransferred(Activity cx, @NotNull String eventName) {
        // 名称包含stdspend的事件，facebook额外触发Donate
        if (eventName.contains("stdspend")) {
            // contains means any name with this substring matches, for example "stdspend100".
            // Apart from Donate, each service gets the raw name. This test runs before the
            // dupspend test, so a name containing both takes only this branch.
            FacebookHelper.getInstance().evtTrackTransferred("Donate");
            FacebookHelper.getInstance().evtTrackTransferred(eventName);
            evtTrackTransferredAppsFlyer(cx, eventName);
            //firebase
            evtTrackTransferredFirebase(cx, eventName);
            //头条
            evtTrackTransferredToutiao(eventName);
            return true;
        }
        // 名称包含dupspend的事件，facebook额外触发FindLocation
        if (eventName.contains("dupspend")) {
            // The same pattern as the stdspend branch, except that Facebook's extra event is
            // FindLocation.
            FacebookHelper.getInstance().evtTrackTransferred("FindLocation");
            FacebookHelper.getInstance().evtTrackTransferred(eventName);
            evtTrackTransferredAppsFlyer(cx, eventName);
            //firebase
            evtTrackTransferredFirebase(cx, eventName);
            //头条
            evtTrackTransferredToutiao(eventName);
            return true;
        }
        //java string常量表达式： switch可以使用常量字符串
        switch (eventName) {
            // The switch matches only exact, case-sensitive names. Facebook, AppsFlyer and
            // Firebase get the mapped standard names, while Toutiao always gets the original name.
            case "stdstaminapurchase":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_initiated_checkout");
                evtTrackTransferredAppsFlyer(cx, "af_initiated_checkout");
                evtTrackTransferredFirebase(cx, FirebaseAnalytics.Event.SELECT_PROMOTION);
                evtTrackTransferredToutiao(eventName);
                return true;

            case "stdhour1":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_add_payment_info");
                evtTrackTransferredAppsFlyer(cx, "af_add_payment_info");
                evtTrackTransferredFirebase(cx, FirebaseAnalytics.Event.ADD_PAYMENT_INFO);
                evtTrackTransferredToutiao(eventName);
                return true;
            case "stdmonthly":
                FacebookHelper.getInstance().evtTrackTransferred("Subscribe");
                evtTrackTransferredAppsFlyer(cx, "af_share");
                evtTrackTransferredFirebase(cx, FirebaseAnalytics.Event.SHARE);
                evtTrackTransferredToutiao(eventName);
                return true;
            case "stdhour3":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_add_to_wishlist");
                evtTrackTransferredAppsFlyer(cx, "af_add_to_wishlist");
                evtTrackTransferredFirebase(cx, FirebaseAnalytics.Event.ADD_TO_WISHLIST);
                evtTrackTransferredToutiao(eventName);
                return true;
            case "stdlevel":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_add_to_cart");
                evtTrackTransferredAppsFlyer(cx, "af_add_to_cart");
                evtTrackTransferredFirebase(cx, FirebaseAnalytics.Event.ADD_TO_CART);
                evtTrackTransferredToutiao(eventName);
                return true;
            case "stdrechargeprompt":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_search");
                evtTrackTransferredAppsFlyer(cx, "af_search");
                evtTrackTransferredFirebase(cx, FirebaseAnalytics.Event.SEARCH);
                evtTrackTransferredToutiao(eventName);
                return true;
            case "stdrate":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_rate");
                evtTrackTransferredAppsFlyer(cx, "af_rate");
                evtTrackTransferredFirebase(cx, FirebaseAnalytics.Event.POST_SCORE);
                evtTrackTransferredToutiao(eventName);
                return true;
            case "stdrecharge":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_spent_credits");
                evtTrackTransferredAppsFlyer(cx, "af_spent_credits");
                evtTrackTransferredFirebase(cx, FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY);
                evtTrackTransferredToutiao(eventName);
                return true;
            case "stdlackofdiamonds":
                FacebookHelper.getInstance().evtTrackTransferred("Schedule");
                evtTrackTransferredAppsFlyer(cx, "af_customer_segment");
                evtTrackTransferredFirebase(cx, FirebaseAnalytics.Event.VIEW_ITEM_LIST);
                evtTrackTransferredToutiao(eventName);
                return true;
            case "stdtransaction":
                FacebookHelper.getInstance().evtTrackTransferred("AdClick");
                evtTrackTransferredAppsFlyer(cx, "af_ad_click");
                evtTrackTransferredFirebase(cx, FirebaseAnalytics.Event.VIEW_ITEM);
                evtTrackTransferredToutiao(eventName);
                return true;
            case "stdexhausted":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_content_view");
                evtTrackTransferredAppsFlyer(cx, "af_content_view");
                evtTrackTransferredFirebase(cx, FirebaseAnalytics.Event.SELECT_CONTENT);
                evtTrackTransferredToutiao(eventName);
                return true;
            // Returning false sends evtTrack down its raw-name path for every service.
            default:
                return false;
        }
    }

    /**
     * Appflyer转发打点服务
     *
     * @param cx      当前Activity
     * @param evtName 事件
     */
    private static void evtTrackTransferredAppsFlyer(Activity cx, String evtName) {
        //Appflyer
        if (hasAppflyer) {
            // An empty value map is sent, so AppsFlyer receives only the mapped or raw event name.
            PnLog.d(TAG, "evtTrack AppsFlyer: " + evtName);
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().logEvent(cx, evtName, eventValue);
        } else {
            PnLog.d(TAG, "evtTrack AppsFlyer: cancel");
        }
    }

    /**
     * Toutiao转发打点服务 ,使用自定义事件传递
     *
     * @param evtName 事件
     */
    private static void evtTrackTransferredToutiao(String evtName) {
        //头条
        if (hasToutiao) {
            // This is skipped until a sign-in has run initToutiao, because hasToutiao starts
            // false. Throwables from AppLog are printed and swallowed.
            try {
                PnLog.d(TAG, "evtTrack Toutiao: " + evtName);
                JSONObject paramsObj = new JSONObject();
                AppLog.onEventV3(evtName, paramsObj);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            PnLog.d(TAG, "evtTrack Toutiao: cancel");
        }
    }

    /**
     * Firebase转发打点服务
     *
     * @param cx      当前Activity
     * @param evtName 事件
     */
    private static void evtTrackTransferredFirebase(Activity cx, String evtName) {
        // There is no flag check. Firebase always receives the event, with an instance obtained
        // from the activity on each call and with null parameters.
        PnLog.d(TAG, "evtTrack firebase: " + evtName);
        FirebaseAnalytics.getInstance(cx).logEvent(evtName, null);
    }

    //判断是否有头条配置
    public static boolean hasToutiaoConfig() {
        // Checks only the config value, not whether AppLog was initialized. didSignIn uses it to
        // decide whether to run initToutiao, which in turn sets hasToutiao.
        String toutiao_appid = PnConfigParameterUtil.getConfig("toutiao_appid");
        return !TextUtils.isEmpty(toutiao_appid);
    }
}
