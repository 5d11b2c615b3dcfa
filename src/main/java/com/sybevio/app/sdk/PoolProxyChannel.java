/*
 * Bridges the pool SDK's channel interface to the AlraLor SDK. Lifecycle calls keep the current
 * Activity in mContext, and onCreate starts AlraLor and registers a receiver for its login,
 * payment-request, payment-result and ad-reward broadcasts. Login starts AlraLor.signIn, and the
 * passport broadcast then drives loginCheck, which verifies the token before telling the game.
 * Payment creates a server order first and then hands its ids to AlraLor. A separate replay path
 * (goBuDan) runs once both a product id from the request-payment broadcast and a role from
 * submitRoleData with call type "1" are present, whichever arrives second triggering it.
 */
package com.sybevio.app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.pn.sdk.AlraLor;
import com.pn.sdk.billing.IProductDetailsResponseListener;
import com.pn.sdk.billing.ProductDetails;
import com.pn.sdk.thirdHelper.IFeedListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolProxyChannel extends PoolProxy {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static PoolProxyChannel instance = null;

    /**
     * Double-checked: the unlocked null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static PoolProxyChannel getInstance() {
        if (instance == null) {
            synchronized (PoolProxyChannel.class) {
                if (instance == null) {
                    instance = new PoolProxyChannel();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private, so code outside com.sybevio.app.sdk obtains the object through getInstance.
     */
    PoolProxyChannel() {

    }

    @Override
    public void activityOnCreate(Activity activity, Bundle bundle) {
        // mContext is the Activity passed to AlraLor by queryWithProducts, pay, goBuDan, the share
        // and ad methods and trackEvent; activityOnCreate, onResume and onCreate each refresh it.
        mContext = activity;
    }

    /**
     * Always reports the assistant center as available; openAssistantCenter does the work.
     */
    public boolean hasAssistantCenter() {
        PoolSdkLog.logError("调用hasAssistantCenter");
        return true;
    }

    /**
     * Opens AlraLor's bug-report screen with the role last stored by submitRoleData; the map
     * argument is ignored. Before any role is known it sends server "none", a not-logged-in name
     * and no extras.
     */
    public void openAssistantCenter(Map<Object, Object> map) {
        PoolSdkLog.logError("调用openAssistantCenter");
        if (mRoleInfo != null) {
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("roleid", mRoleInfo.getRoleID());
            extraMap.put("level", mRoleInfo.getRoleLevel());
            // The extras carry role id and level, and game_version is read from config on every
            // call.
            AlraLor.bugReport(mContext, mRoleInfo.getServerID(),mRoleInfo.getRoleName(), PoolSdkConfig.getConfigByKey("game_version"), extraMap);
        } else {
            AlraLor.bugReport(mContext, "none","未登入", PoolSdkConfig.getConfigByKey("game_version"), null);
        }
    }

    @Override
    public void getChannelParams() {

    }

    @Override
    public void onResume(Activity activity) {

        mContext = activity;
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // The try is needed because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered on this activity, for example when registration in
        // onCreate failed.
        if (activity != null) {
            if (myBroadcastReceiver != null) {
                try {
                    activity.unregisterReceiver(myBroadcastReceiver);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Language switching is not handled here; callers always get an empty string.
     */
    public String changeLanguage(Map<Object, Object> map) {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on without checking requestCode.
        AlraLor.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean hasChannelCenter(Activity activity) {
        return true;
    }

    @Override
    public void openChannelCenter(Activity activity) {
        // Same role handling as openAssistantCenter, but opens the user center on the given
        // activity instead of mContext.
        if (mRoleInfo != null) {
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("roleid", mRoleInfo.getRoleID());
            extraMap.put("level", mRoleInfo.getRoleLevel());
            AlraLor.userCenter(activity, mRoleInfo.getServerID(), mRoleInfo.getRoleName(), PoolSdkConfig.getConfigByKey("game_version"), extraMap);
        } else {
            AlraLor.userCenter(activity, "none", "未登入", PoolSdkConfig.getConfigByKey("game_version"), null);
        }

    }

    @Override
    public void openForum(Activity activity) {

    }



    /**
     * Reads a per-event flag from the rose_sdk_event_info preferences. It stays false until
     * saveReportEvent has stored true under the same name.
     */
    private boolean isAlreadyReport(Context context, String evtName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("rose_sdk_event_info", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(evtName, false);
    }

    private void saveReportEvent(Context context, String evtName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("rose_sdk_event_info", Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory value is visible to
        // isAlreadyReport at once.
        sharedPreferences.edit().putBoolean(evtName, true).apply();
    }



    public boolean hasGoogleComment() {
        return false;
    }

    public String showGoogleComment(Map<Object, Object> map) {
        return "";
    }


    @Override
    public boolean hasLogout() {
        return true;
    }

    /**
     * Signs out of AlraLor and then reports logout success without waiting for any result from
     * signOut. loginCheck also calls this after a failed token check.
     */
    @Override
    public void logout(Activity activity) {
        AlraLor.signOut(activity);
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    /**
     * Preferences opened on the specail_level_track file in onCreate.
     */
    private SharedPreferences sp;

    /**
     * Runs the base class handling and logs the map. It then maps the event type onto zero, one or
     * two AlraLor events; only consume_currency can fire two.
     */
    @Override
    public void trackEvent(Context context, String type, Map<String, Object> map) {
        super.trackEvent(context, type, map);
        PoolSdkLog.logError("trackEvent--type=" + type);
        if (map != null) {
            PoolSdkLog.logError(map.keySet().toString());
            PoolSdkLog.logError(map.values().toString());
        }

        // Two-step dispatch: the string switch picks an index, -1 for unknown types, and the int
        // switch acts on it. Purchase, month card and first-day level have indexes but fire
        // nothing here.
        int i = -1;
        switch (type) {
            case "af_purchase":
                i = 0;
                break;
            case "af_monthcard":
                i = 1;
                break;
            case "af_day_online_minute":
                i = 2;
                break;
            case "af_lack_diamond_show_pay":
                i = 3;
                break;
            case "af_firstday_level":
                i = 4;
                break;
            case "af_special_level":
                i = 5;
                break;
            case "consume_currency":
                i = 6;
                break;
            default:
                break;
        }
        switch (i) {
            case 0: //确认支付付费
                break;
            case 1: //月卡
                break;
            case 2: //达到一定时长
                if (map != null) {
                    if (map.containsKey("af_day_online_minute_value")) {
                        // Concatenating with "" lets a number or a numeric string parse alike. For
                        // example, 75 gives inTime 75 and fires stdhour3, while 59 fires nothing.
                        // It fires on every call at or above 60.
                        String time = "" + map.get("af_day_online_minute_value");
                        int inTime = Integer.parseInt(time);
                        if (inTime >= 60) {
                            AlraLor.evtTrack((Activity) context, "stdhour3");
                        }
                    }

                }
                break;
            case 3: //钻石不足弹窗
                // Here and in the online-time and checkpoint cases, context must be an Activity or
                // the cast throws ClassCastException.
                AlraLor.evtTrack((Activity) context, "stdrechargeprompt");
                break;
            case 4://首日达到某等级
                break;
            case 5: //特定关卡
                if (map != null) {
                    // Missing keys become the string "null" through concatenation, so they match
                    // neither pair. Only checkpoint id 3 with name 10 (stdexhausted) and id 4 with
                    // name 5 (stdstaminapurchase) report, compared ignoring case.
                    String checkpointId = "" + map.get("af_checkpoint_id");
                    String checkpointName = "" + map.get("af_checkpoint_name");
                    if (checkpointId.equalsIgnoreCase("3") && checkpointName.equalsIgnoreCase("10")) {
                        AlraLor.evtTrack((Activity) context, "stdexhausted");
                    } else if (checkpointId.equalsIgnoreCase("4") && checkpointName.equalsIgnoreCase("5")) {
                        AlraLor.evtTrack((Activity) context, "stdstaminapurchase");
                    }
                }
                break;
            case 6://消耗货币
                // Keeps a running total of spent currency in rose_sdk_consume_info and checks both
                // the total and this single spend against config thresholds.
                if (map != null && map.containsKey("name") && map.containsKey("value")) {

                    try {
                        String value = "" + map.get("value");
                        int valueInt = Integer.parseInt(value);

                        SharedPreferences sp = context.getSharedPreferences("rose_sdk_consume_info", Context.MODE_PRIVATE);
                        // Example: a stored total of 900 plus a value of 150 gives 1050. With
                        // totalConsumeDiamond at 1000, stdhour1 fires, and it fires again on every
                        // later spend because the total only grows.
                        int allConsume = sp.getInt("consume_all_data", 0);
                        allConsume += valueInt;
                        String totalConsumeDiamond = PoolSdkConfig.getConfigByKey("totalConsumeDiamond");
                        if (!TextUtils.isEmpty(totalConsumeDiamond)) {
                            int totalConsumeDiamondValue = Integer.parseInt(totalConsumeDiamond);
                            if (allConsume >= totalConsumeDiamondValue) {
                                Log.i("PoolSDK", "stdhour1" + totalConsumeDiamondValue);
                                // Reports through mContext, the Activity stored by the lifecycle
                                // calls, rather than the context parameter.
                                AlraLor.evtTrack(mContext, "stdhour1");
                            }
                        }
                        // Reached only if the value and totalConsumeDiamond both parsed. A
                        // non-numeric threshold throws before this point, so that spend is not
                        // added to the stored total.
                        sp.edit().putInt("consume_all_data", allConsume).apply();

                        String oneConsumeDiamond = PoolSdkConfig.getConfigByKey("oneConsumeDiamond");
                        if (!TextUtils.isEmpty(oneConsumeDiamond)) {
                            int oneConsumeDiamondValue = Integer.parseInt(oneConsumeDiamond);
                            // Compares the single spend, not the total. For example, with a
                            // threshold of 500, a spend of 500 fires stdlevel and 499 does not.
                            if (valueInt >= oneConsumeDiamondValue) {
                                Log.i("PoolSDK", "stdlevel" + oneConsumeDiamondValue);
                                AlraLor.evtTrack(mContext, "stdlevel");
                            }
                        }

                    } catch (Exception e) {
                        // Any parse failure, of the value or either threshold, ends this event
                        // with only a log line.
                        Log.e("PoolSDK", "report consume exception:" + e.getMessage());
                    }
                }
                break;
            default:
                break;
        }

    }

    public boolean hasQueryWithProducts() {
        return true;
    }

    /**
     * Product id from the latest AlraLor request-payment broadcast, waiting for goBuDan. Null or
     * empty means nothing is pending; goBuDan clears it after the purchase call or on cancel.
     */
    private String productId;

    /**
     * The map's keys are the product ids and its values are ignored. Keys must be Strings, or
     * toArray throws ArrayStoreException.
     */
    public void queryWithProducts(Map<Object, Object> map) {
        PoolSdkLog.logError("queryWithProducts");
        Set<Object> set = map.keySet();
        List<String> productIds = Arrays.asList(set.toArray(new String[]{}));
        PoolSdkLog.logError("queryWithProducts--" + productIds.toString());
        AlraLor.queryWithProducts(mContext, productIds, new IProductDetailsResponseListener() {
            @Override
            public void onPnProductDetailsResponse(List<ProductDetails> productDetailsList) {
                // A null list returns with no callback, so the game never gets code 1000 for this
                // query.
                if (productDetailsList == null) {
                    return;
                }
                // The result is keyed by sku, e.g.
                // {"sku1":{"displayPrice":...,"price":...,"priceAmountMicros":...,"priceCurrencyCode":...,"sku":"sku1","title":""}}.
                // A repeated sku overwrites the earlier entry, and title is always empty.
                JSONObject resultMain = new JSONObject();
                for (ProductDetails productInfo : productDetailsList) {
                    JSONObject resultInfo = new JSONObject();
                    try {
                        long priceAmountMicros = productInfo.getPriceAmountMicros();
                        String priceCurrencyCode = productInfo.getPriceCurrencyCode();
                        String sku = productInfo.getProductId();
                        String title = "";
                        resultInfo.put("displayPrice", productInfo.getDisplayPrice());
                        resultInfo.put("price", productInfo.getPrice()+"");
                        resultInfo.put("priceAmountMicros", priceAmountMicros);
                        resultInfo.put("priceCurrencyCode", priceCurrencyCode);
                        resultInfo.put("sku", sku);
                        resultInfo.put("title", title);
                        resultMain.put(sku, resultInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PoolSdkLog.logError("queryWithProducts解析数据失败");
                    }
                }
                PoolSdkLog.logError("queryWithProducts--上传的数据为" + resultMain);
                // Code 1000 carries the whole product JSON as a string.
                callBackListener.poolSdkCallBack(1000, resultMain.toString());
            }
        });
    }

    /**
     * Two steps: PoolPayCreateOrder creates an order using sdkUserId and createPayCreateOrderUrl,
     * and only on success is AlraLor's purchase started. The purchase outcome arrives later as an
     * AlraLorPaymentNotification broadcast, not here.
     */
    @Override
    public void pay(Activity activity, final PoolPayInfo poolPayInfo) {

        PoolPayCreateOrder createOrder = new PoolPayCreateOrder(poolPayInfo, sdkUserId, createPayCreateOrderUrl());
        createOrder.createOrder(activity, new PoolPayOrderListener() {
            @Override
            public void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo) {
                // Payload sent to AlraLor as a string, e.g. {"query_id":"q1","player_id":"r9"},
                // linking the purchase to the created order and role.
                JSONObject trans = new JSONObject();
                try {
                    trans.put("query_id", poolOrderInfo.getQueryId());
                    trans.put("player_id", poolOrderInfo.getRoleID());
                    Map<String, String> extraMap = new HashMap<>();
                    extraMap.put("roleid", poolOrderInfo.getRoleID());
                    extraMap.put("level", poolPayInfo.getRoleLevel());
                    AlraLor.payWithProductID(mContext, poolPayInfo.getProductID(), poolPayInfo.getServerID(), trans.toString(), extraMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCreateOrderFailed(String errorMsg) {
                // Order-creation failure passes back the pay info's custom value with the error
                // message.
                if (payListenter != null) {
                    payListenter.onPayFailed(poolPayInfo.getCustom(), errorMsg);
                }
            }
        });
    }

    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    public void onCreate(Activity activity) {
        mContext = activity;

        // hasInit is set before AlraLor starts, and the success callback is sent last, after the
        // receiver and preferences are set up.
        PoolSdkHelper.hasInit = true;
        String xd_appid = PoolSdkConfig.getConfigByKey("xd_appid");
        String xd_appkey = PoolSdkConfig.getConfigByKey("xd_appkey");
        String xd_fuid = PoolSdkConfig.getConfigByKey("xd_fuid");
        String xd_language = PoolSdkConfig.getConfigByKey("xd_language");
        // The four config keys xd_appid, xd_appkey, xd_fuid and xd_language are passed straight to
        // AlraLor.
        AlraLor.startWithAppID(activity, xd_appid, xd_appkey, xd_fuid, xd_language);
        // A registration failure is swallowed, and init still reports success, but then no login,
        // payment or ad broadcasts reach this class.
        try {
            myBroadcastReceiver = new MyBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            //广告
            filter.addAction("AlraLorAdRewardsNotification");
            //登入
            filter.addAction("AlraLorPassportNotification");
            //购买
            filter.addAction("AlraLorRequestPaymentNotification");
            filter.addAction("AlraLorPaymentNotification");
            // RECEIVER_NOT_EXPORTED exists from API 33 (Android 13) on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(myBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // 13以下没有RECEIVER_NOT_EXPORTED: 签名级权限只放行本应用的广播
                activity.registerReceiver(myBroadcastReceiver, filter, activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception e) {

        }
        sp = activity.getSharedPreferences("specail_level_track", Context.MODE_PRIVATE);
        // callBackListener is dereferenced without a null check, so it must be set before
        // onCreate.
        this.callBackListener.poolSdkCallBack(11, "初始化成功");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean hasExitDialog() {
        return false;
    }

    @Override
    public void showExitDialog(Activity activity) {
    }


    @Override
    public boolean hasSwitchAccount() {
        return false;
    }

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void applicationStart(Application application) {
    }


    @Override
    public void login(Activity activity, String s) {
        // The custom string is stored for loginCheck; the login result comes later through the
        // AlraLorPassportNotification broadcast.
        loginCustomString = s;
        AlraLor.signIn(activity);
    }

    /**
     * Builds login info from AlraLor's jwt and uid with a millisecond timestamp and has
     * PoolLoginChecker verify it. Success goes to loginListener. Failure signs out through logout,
     * which also fires onLogoutSuccess.
     */
    private void loginCheck(String jwt, String uid) {
        PoolLoginInfo loginInfo = createLoginInfo();
        loginInfo.setToken(jwt);
        loginInfo.setTimestamp(System.currentTimeMillis() + "");
        loginInfo.setOpenId(uid);
        loginInfo.setCustom(loginCustomString);
        loginInfo.setUserName("");
        loginInfo.setOther("");
        PoolLoginChecker loginChecker = new PoolLoginChecker(loginInfo, new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo poolLoginInfo) {
                loginListener.onLoginSuccess(poolLoginInfo);
            }

            @Override
            public void onLoginFailed(String error) {
                PoolSdkLog.logError("login fail:" + error);
                logout(mContext);
            }
        });

        loginChecker.startCheck();
    }

    /**
     * mRoleInfo is the last role submitted, of any call type. mBuDanRoleInfo is set only by call
     * type "1" and is the role that replayed purchases go to.
     */
    private PoolRoleInfo mRoleInfo;
    private PoolRoleInfo mBuDanRoleInfo;

    /**
     * Every call updates mRoleInfo. Type "1" arms the replay path. Type "3" asks for an app review
     * when the level string equals RoleLevel_Pureblood exactly: config "20" with level "20"
     * triggers, but level "21" or "020" does not.
     */
    @Override
    public void submitRoleData(Activity activity, final PoolRoleInfo poolRoleInfo) {
        mRoleInfo = poolRoleInfo;
        String type = poolRoleInfo.getCallType();
        if ("1".equals(type)) {
            //补发漏单
            mBuDanRoleInfo = poolRoleInfo;
            // Replays at once if a request-payment broadcast already left a productId; otherwise
            // the broadcast handler calls goBuDan when it arrives.
            if(!TextUtils.isEmpty(productId)){
                goBuDan();
            }
        } else if ("3".equals(type)) {
            String changZaiLevel = PoolSdkConfig.getConfigByKey("RoleLevel_Pureblood");
            String currentRoleLevel = poolRoleInfo.getRoleLevel();
            if (currentRoleLevel.equals(changZaiLevel)) {
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("roleid", mRoleInfo.getRoleID());
                extraMap.put("level", mRoleInfo.getRoleLevel());
                AlraLor.appReview(activity, mRoleInfo.getServerID(),mRoleInfo.getRoleName(), PoolSdkConfig.getConfigByKey("game_version"), extraMap);
            }
        }
    }

    /**
     * Starts an AlraLor purchase of the pending productId for mBuDanRoleInfo, with an empty
     * query_id since no server order is created; both callers check that role is set. Ids ending
     * in ".raw" first need the player to confirm the current role in a dialog on mContext. Other
     * ids go straight through.
     */
    private void goBuDan(){
        if(TextUtils.isEmpty(productId)){
            Log.e("PoolSDK", "goBuDan productId is null");
            return;
        }
        if (productId.endsWith(".raw")) {
            //含有商店直充补单的情况
            PoolSdkLog.logInfo("商店直充=" + productId);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setMessage("商店直充的订单，请确认当前角色是否正确")
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PoolSdkLog.logInfo("商店直充确认去补单");

                            JSONObject trans = new JSONObject();
                            try {
                                trans.put("query_id", "");
                                trans.put("player_id", mBuDanRoleInfo.getRoleID());
                                Map<String, String> extraMap = new HashMap<>();
                                extraMap.put("roleid", mBuDanRoleInfo.getRoleID());
                                extraMap.put("level", mBuDanRoleInfo.getRoleLevel());
                                AlraLor.payWithProductID(mContext, productId, mBuDanRoleInfo.getServerID(), trans.toString(), extraMap);
                                // Cleared only after the purchase call. If building the JSON
                                // fails, the id stays pending and a later call-type-1 submission
                                // or broadcast tries again.
                                productId = null;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PoolSdkLog.logInfo("取消商店直充确认");
                            // Cancel drops the pending id, so it returns only with a new
                            // request-payment broadcast.
                            productId = null;
                        }
                    });
            builder.show();

        } else {
            // 游戏内购买的补单
            PoolSdkLog.logInfo("游戏内充值=" + productId);
            JSONObject trans = new JSONObject();
            try {
                trans.put("query_id", "");
                trans.put("player_id", mBuDanRoleInfo.getRoleID());
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("roleid", mBuDanRoleInfo.getRoleID());
                extraMap.put("level", mBuDanRoleInfo.getRoleLevel());
                AlraLor.payWithProductID(mContext, productId, mBuDanRoleInfo.getServerID(), trans.toString(), extraMap);
                productId = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Handles the four actions registered in onCreate; each branch matches one action by exact
     * string.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        final String TAG = "PoolSDK";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, "AlraLorPassportNotification")) {
                Log.v(TAG, "游戏接收到广播：AlraLorPassportNotification");
                //登入
                Map<String, Object> accountInfo = AlraLor.getAccountInfo();
                // Null account info means no one is signed in, and nothing is sent to the game.
                if (accountInfo == null) {
                    Log.d(TAG, "游戏接收到PnSDKPassportNotification广播，账户没登录不向下执行代码");
                } else {
                    // Both values are cast to String, so AlraLor must store them as Strings.
                    String uid = (String) accountInfo.get("uid");
                    String jwt = (String) accountInfo.get("jwt");
                    Log.d(TAG, "PnAccountInfo ,uid: " + uid);
                    //开始验证
                    loginCheck(jwt, uid);
                }
            } else if (TextUtils.equals(action, "AlraLorPaymentNotification")) {
                Log.v(TAG, "游戏接收到广播：AlraLorPaymentNotification");
                String productid = intent.getStringExtra("productid");
                String transactionid = intent.getStringExtra("transactionid");
                // Success is judged only by a non-empty transactionid, and productid is only
                // logged. Failure passes fixed strings rather than the order's custom value that
                // pay uses.
                if (TextUtils.isEmpty(transactionid)) {
                    Log.d(TAG, "游戏广播接收，充值失败，transactionid is empty!");
                    if (payListenter != null) {
                        payListenter.onPayFailed("支付失败", "游戏广播接收，充值失败，transactionid is empty!");
                    }

                } else {
                    Log.d(TAG, "游戏广播接收，充值成功 " + productid);
                    if (payListenter != null) {
                        payListenter.onPaySuccess("支付成功");
                    }
                }

            } else if (TextUtils.equals(action, "AlraLorRequestPaymentNotification")) {
                Log.v(TAG, "游戏接收到广播：AlraLorRequestPaymentNotification");
                // The id is stored even when no role is known yet; a later submitRoleData with
                // call type "1" replays it.
                productId = intent.getStringExtra("productid");
                if(mBuDanRoleInfo != null){
                    goBuDan();
                }
                Log.v(TAG, "游戏接收到广播：productid=" + productId);
            } //广告接口监听
            else if (TextUtils.equals(action, "AlraLorAdRewardsNotification")) {
                Log.v(TAG, "游戏接收到广播：AlraLorAdRewardsNotification");
                String status = intent.getStringExtra("status");
                Log.d(TAG, "广告状态：" + status);
                // Status "cancel" sends -1401, and "reward" sends 1401 with the amount. "start"
                // and "complete" only log; any other status is ignored.
                if (TextUtils.equals(status, "cancel")) {
                    Log.d(TAG, "无广告，取消显示");
                    if (callBackListener != null) {
                        callBackListener.poolSdkCallBack(-1401, "cancel");
                    }
                } else if (TextUtils.equals(status, "start")) {
                    Log.d(TAG, "广告显示开始");
                } else if (TextUtils.equals(status, "complete")) {
                    Log.d(TAG, "广告显示结束");
                } else if (TextUtils.equals(status, "reward")) {
                    Log.d(TAG, "玩家已观看广告，需发放广告奖励");
                    String label = intent.getStringExtra("label");
                    // Amount defaults to -1 when the extra is missing, and that -1 is passed to
                    // the game as is.
                    int amount = intent.getIntExtra("amount", -1);
                    Log.d(TAG, "label: " + label + "  amount: " + amount);
                    if (callBackListener != null) {
                        callBackListener.poolSdkCallBack(1401, amount + "");
                    }
                }
            }
        }
    }

    private Activity mContext;

    public boolean hasAdVideoShow() {
        return true;
    }

    /**
     * Only type 1 shows a rewarded ad; the number 1 and the string "1" both pass after
     * concatenation. The outcome returns through the ad broadcast as 1401 or -1401. Nothing
     * happens when mContext is null, and the return is always "".
     */
    public String adShow(Map<Object, Object> map) {
        if (map != null) {
            Object type = map.get("type");
            if (type != null) {
                String typeStr = "" + type;//1 显示激励视频

                if ("1".equals(typeStr)) {
                    if (mContext != null) {
                        AlraLor.showAdWithExtra(mContext, null);
                    }
                }
            }
        }
        return "";
    }

    private void sdkShareResultCallBack2Game(int flagCode, String sharePlatform) {

        // Sends the code only when a game callback is registered.
        if (callBackListener != null) {
            callBackListener.poolSdkCallBack(flagCode, sharePlatform);
        }
    }

    private void sdkFacebookPicShare(Map<Object, Object> map) {
        // onError is the only result signal: an empty message reports 1104 and a non-empty one
        // 1204, each tagged facebook_capture.
        AlraLor.facebookFeedWithImage(mContext, getShareBitmap(map), null, new IFeedListener() {
            @Override
            public void onError(String errMsg) {
                if (TextUtils.isEmpty(errMsg)) {
                    sdkShareResultCallBack2Game(1104, "facebook_capture");
                } else {
                    sdkShareResultCallBack2Game(1204, "facebook_capture");
                }

            }
        });

    }

    private void sdkFacebookLinkShare(String contentMessage, String contentLink) {
        // Same result mapping as the picture share, tagged facebook_link.
        AlraLor.facebookFeedWithMessage(mContext, contentMessage, contentLink, null, new IFeedListener() {
            @Override
            public void onError(String errMsg) {
                if (TextUtils.isEmpty(errMsg)) {
                    sdkShareResultCallBack2Game(1104, "facebook_link");
                } else {
                    sdkShareResultCallBack2Game(1204, "facebook_link");
                }

            }
        });

    }

    private void sdkInstagramPicShare(Map<Object, Object> map) {
        AlraLor.instagramFeedWithImage(mContext, getShareBitmap(map), null);
        // Reports 1104 straight after the call, without any result from AlraLor.
        sdkShareResultCallBack2Game(1104, "instagram_capture");
    }

    /**
     * Decodes share_image_data from Base64 into a Bitmap and returns null when the key is absent.
     * decodeByteArray returns null for bytes that are not an image, and malformed Base64 throws
     * IllegalArgumentException.
     */
    private Bitmap getShareBitmap(Map<Object, Object> map) {
        if (map.containsKey("share_image_data")) {
            String shareImageBase64String = "" + map.get("share_image_data");
            byte[] decode = Base64.decode(shareImageBase64String, Base64.DEFAULT);
            Bitmap shareBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            PoolSdkLog.logInfo("shareBitmap:" + shareBitmap);
            return shareBitmap;
        }
        return null;
    }

    public boolean hasFacebookCaptureShare() {
        return true;
    }

    public boolean hasFacebookLinkShare() {
        return true;
    }

    public boolean hasInstagramCaptureShare() {
        return true;
    }

    /**
     * Dispatches on share_type, and unknown types do nothing. share_type must be present, because
     * equals is called on it directly.
     */
    public String showShareView(Map<Object, Object> map) {
        if (map == null) {
            return "";
        }
        String share_type = (String) map.get("share_type");
        if (share_type.equals("facebook_capture")) {
            sdkFacebookPicShare(map);
        } else if (share_type.equals("instagram_capture")) {
            sdkInstagramPicShare(map);
        } else if (share_type.equals("facebook_link")) {
            String fbLinkShareMessage = PoolSdkConfig.getConfigByKey("fbLinkShareMessage");
            String fbLinkShareAddress = PoolSdkConfig.getConfigByKey("fbLinkShareAddress");
            // Config text and link are defaults, replaced together when share_content is present;
            // share_link is then taken even if absent, which gives null.
            if (map.containsKey("share_content")) {
                fbLinkShareMessage = (String) map.get("share_content");
                fbLinkShareAddress = (String) map.get("share_link");
            }
            sdkFacebookLinkShare(fbLinkShareMessage, fbLinkShareAddress);
        }
        return "";
    }
}
