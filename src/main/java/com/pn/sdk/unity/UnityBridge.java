/*
 * Turns calls from Unity scripts, each a method name plus a JSON string, into calls on AlraLor,
 * and reports results back to Unity as named messages carrying JSON text. Every public entry point
 * goes through unityPort. It first registers a shared broadcast receiver on Unity's current
 * activity, then parses the JSON and dispatches on the UI thread. Results come back two ways:
 * listener callbacks for product and subscription queries, and the receiver, which turns four
 * broadcast actions into messages. Both paths end in callback, which always targets the game
 * object named in unityObjectName.
 */
package com.pn.sdk.unity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.pn.sdk.AlraLor;
import com.pn.sdk.billing.IProductDetailsResponseListener;
import com.pn.sdk.billing.IPurchaseResponseListener;
import com.pn.sdk.billing.ISpeificPurchaseListener;
import com.pn.sdk.billing.ProductDetails;
import com.pn.sdk.thirdHelper.IFeedListener;
import com.pn.sdk.utils.PnLog;
import com.unity3d.player.UnityPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper with no instances; its only mutable state is the registered activity and the
 * receiver it shares across calls.
 */
public class UnityBridge {
    private static final String TAG = "AlraLor UnityBridge";
    /**
     * Every message to Unity is addressed to the game object with this name, so it only arrives if
     * the scene holds an object with exactly this name.
     */
    private static String unityObjectName = "AlraLorNotification";

    /**
     * Each entry point passes its own name as the switch key in unityPort, so if a method is
     * renamed without changing the matching case string, the call is silently ignored.
     */
    public static void startWithAppID(String unityJsonParams) {
        unityPort("startWithAppID", unityJsonParams);
    }

    public static void signIn(String unityJsonParams) {
        unityPort("signIn", unityJsonParams);
    }

    public static void signOut(String unityJsonParams) {
        unityPort("signOut", unityJsonParams);
    }

    public static void bugReport(String unityJsonParams) {
        unityPort("bugReport", unityJsonParams);
    }

    public static void userCenter(String unityJsonParams) {
        unityPort("userCenter", unityJsonParams);
    }

    public static void evtTrack(String unityJsonParams) {
        unityPort("evtTrack", unityJsonParams);
    }

    public static void appReview(String unityJsonParams) {
        unityPort("appReview", unityJsonParams);
    }

    /**
     * Its result comes back through the listener as an AlraLorProductsNotification message.
     */
    public static void queryWithProducts(String unityJsonParams) {
        unityPort("queryWithProducts", unityJsonParams);
    }

    /**
     * No listener is attached here, so any payment outcome Unity sees has to come through the
     * broadcast receiver.
     */
    public static void payWithProductID(String unityJsonParams) {
        unityPort("payWithProductID", unityJsonParams);
    }

    public static void queryPendingTransaction(String unityJsonParams) {
        unityPort("queryPendingTransaction", unityJsonParams);
    }

    /**
     * Replies with AlraLorQuerySubscriptionNotification, the same message name that
     * querySubscriptions uses.
     */
    public static void querySubscription(String unityJsonParams) {
        unityPort("querySubscription", unityJsonParams);
    }

    public static void querySubscriptions(String unityJsonParams) {
        unityPort("querySubscriptions", unityJsonParams);
    }

    public static void setNotification(String unityJsonParams) {
        unityPort("setNotification", unityJsonParams);
    }

    public static void deleteNotifications(String unityJsonParams) {
        unityPort("deleteNotifications", unityJsonParams);
    }

    public static void openService(String unityJsonParams) {
        unityPort("openService", unityJsonParams);
    }

    public static void facebookFeedWithImage(String unityJsonParams) {
        unityPort("facebookFeedWithImage", unityJsonParams);
    }

    public static void facebookFeedWithMessage(String unityJsonParams) {
        unityPort("facebookFeedWithMessage", unityJsonParams);
    }

    public static void instagramFeedWithImage(String unityJsonParams) {
        unityPort("instagramFeedWithImage", unityJsonParams);
    }

    public static void setLanguage(String unityJsonParams) {
        unityPort("setLanguage", unityJsonParams);
    }

    public static void showAdWithExtra(String unityJsonParams) {
        unityPort("showAdWithExtra", unityJsonParams);
    }

    /**
     * Runs on the caller's thread only as far as receiver registration, then queues the parsing
     * and dispatch on the UI thread, so it returns to Unity before any SDK call is made.
     * UnityPlayer.currentActivity must be non-null at this point, because it is used for both
     * steps.
     */
    private static void unityPort(final String methodName, final String unityJsonParams) {
        PnLog.d(TAG, "unity调用" + methodName + "()接口，参数：" + unityJsonParams);
        Activity currentActivity = UnityPlayer.currentActivity;

        // Registration happens synchronously, before the SDK call is posted, so the receiver is
        // already in place when the SDK reacts to that call.
        registBroadcast(currentActivity);

        // runOnUiThread runs the block at once if already on the UI thread and queues it
        // otherwise; the parameters are final because the anonymous Runnable captures them.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts as an empty object so that empty or unparsable input still dispatches. In
                // that case optString yields "" and optJSONArray yields null. For example, signIn
                // with params "" still signs in, and startWithAppID with broken JSON passes "" for
                // all four of its fields.
                JSONObject unityJsonObject = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(unityJsonParams))
                        unityJsonObject = new JSONObject(unityJsonParams);
                } catch (JSONException e) {
                    // A parse error is only logged; the switch below still runs with the empty
                    // object.
                    PnLog.e(TAG, "解析Unity传递的参数发生错误：");
                    e.printStackTrace();
                }

                // There is no default branch, so a method name without a case does nothing and
                // Unity gets no reply.
                switch (methodName) {
                    case "startWithAppID":
                        // optString returns "" for a missing key, so the SDK receives empty
                        // strings, never null, for absent fields.
                        String appID = unityJsonObject.optString("appID");
                        String appKey = unityJsonObject.optString("appKey");
                        String channel = unityJsonObject.optString("channel");
                        String langID = unityJsonObject.optString("langID");
                        AlraLor.startWithAppID(currentActivity, appID, appKey, channel, langID);
                        break;
                    case "signIn":
                        AlraLor.signIn(currentActivity);
                        break;
                    case "signOut":
                        AlraLor.signOut(currentActivity);
                        break;
                    case "evtTrack":
                        String eventName = unityJsonObject.optString("eventName");
                        AlraLor.evtTrack(currentActivity, eventName);
                        break;
                    case "deleteNotifications":
                        // optJSONArray returns null when the key is missing or not an array, and
                        // toList turns that into an empty list, so the SDK never gets null here.
                        JSONArray notifications = unityJsonObject.optJSONArray("notifications");
                        AlraLor.deleteNotifications(toList(notifications));
                        break;
                    case "queryWithProducts":
                        JSONArray products = unityJsonObject.optJSONArray("products");
                        // The listener may run later, once the details arrive. Its reply always
                        // has the shape {"object":[...]}.
                        AlraLor.queryWithProducts(currentActivity, toList(products), new IProductDetailsResponseListener() {
                            @Override
                            public void onPnProductDetailsResponse(List<ProductDetails> list) {
                                JSONObject resultJson = new JSONObject();
                                try {
                                    // A null list becomes [], so Unity still receives
                                    // {"object":[]}.
                                    resultJson.put("object", productlistToJsonArray(list));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback("AlraLorProductsNotification", resultJson.toString());
                            }
                        });
                        break;
                    case "setNotification":
                        String notificationID = unityJsonObject.optString("notificationID");
                        String title = unityJsonObject.optString("title");
                        String body = unityJsonObject.optString("body");
                        String sendDateStr = unityJsonObject.optString("date");
                        // Stays null when "extra" is absent. getJSONObject throws if "extra" holds
                        // something other than an object, and that throw is caught below.
                        Map<String, String> extras = null;
                        try {
                            if (unityJsonObject.has("extra")) {
                                JSONObject extra = unityJsonObject.getJSONObject("extra");
                                extras = toMap(extra);
                            }
                        } catch (Exception e) {
                            PnLog.e(TAG, "获取setNotification附加参数发生错误：");
                            e.printStackTrace();
                            extras = null;
                        }
                        // Expects a 24-hour local time such as yyyy-MM-dd HH:mm:ss and parses it
                        // in the device's default time zone. A missing "date" key gives "", which
                        // throws ParseException and leaves date null.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(sendDateStr);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // When the date fails to parse, nothing is scheduled and Unity gets no
                        // reply; only an error is logged.
                        if (date != null) {
                            AlraLor.setNotification(notificationID, date, title, body, extras);
                        } else
                            PnLog.e(TAG, "setNotification时间格式错误");
                        break;
                    case "bugReport":
                        // This case and the next two read the key "srvid", while payWithProductID
                        // reads "svrID"; Unity must send whichever key each case expects.
                        String srvID1 = unityJsonObject.optString("srvid");
                        String uRoleName1 = unityJsonObject.optString("nickname");
                        String version1 = unityJsonObject.optString("version");
                        // If reading "extra" fails, this stays null and bugReport is still called
                        // without extra info.
                        Map<String, String> addInfo1 = null;
                        try {
                            if (unityJsonObject.has("extra")) {
                                JSONObject extra = unityJsonObject.getJSONObject("extra");
                                addInfo1 = toMap(extra);
                            }
                        } catch (Exception e) {
                            PnLog.e(TAG, "获取bugReport附加参数发生错误：");
                            e.printStackTrace();
                        }
                        AlraLor.bugReport(currentActivity, srvID1, uRoleName1, version1, addInfo1);
                        break;
                    case "userCenter":
                        String srvID2 = unityJsonObject.optString("srvid");
                        String uRoleName2 = unityJsonObject.optString("nickname");
                        String version2 = unityJsonObject.optString("version");
                        Map<String, String> addInfo2 = null;
                        try {
                            if (unityJsonObject.has("extra")) {
                                JSONObject extra = unityJsonObject.getJSONObject("extra");
                                addInfo2 = toMap(extra);
                            }
                        } catch (Exception e) {
                            PnLog.e(TAG, "获取userCenter附加参数发生错误：");
                            e.printStackTrace();
                        }
                        AlraLor.userCenter(currentActivity, srvID2, uRoleName2, version2, addInfo2);
                        break;
                    case "appReview":
                        String srvID3 = unityJsonObject.optString("srvid");
                        String uRoleName3 = unityJsonObject.optString("nickname");
                        String version3 = unityJsonObject.optString("version");
                        Map<String, String> addInfo3 = null;
                        try {
                            if (unityJsonObject.has("extra")) {
                                JSONObject extra = unityJsonObject.getJSONObject("extra");
                                addInfo3 = toMap(extra);
                            }
                        } catch (Exception e) {
                            PnLog.e(TAG, "获取appReview附加参数发生错误：");
                            e.printStackTrace();
                        }
                        AlraLor.appReview(currentActivity, srvID3, uRoleName3, version3, addInfo3);
                        break;
                    // Unity supplies productID, svrID and nonce here, and any "extra" object is
                    // passed on as a string map.
                    case "payWithProductID":
                        String productID4 = unityJsonObject.optString("productID");
                        String svrId4 = unityJsonObject.optString("svrID");
                        String nonce4 = unityJsonObject.optString("nonce");
                        Map<String, String> extras4 = null;
                        try {
                            if (unityJsonObject.has("extra")) {
                                extras4 = toMap(unityJsonObject.getJSONObject("extra"));
                            }
                        } catch (Exception e) {
                            PnLog.e(TAG, "获取payWithProductID附加参数发生错误：");
                            e.printStackTrace();
                        }
                        AlraLor.payWithProductID(currentActivity, productID4, svrId4, nonce4, extras4);
                        break;
                    case "queryPendingTransaction":
                        AlraLor.queryPendingTransaction(currentActivity);
                        break;
                    case "querySubscription":
                        String productID7 = unityJsonObject.optString("productID");

                        // Wraps the single purchase in a list so Unity gets the same
                        // {"userInfo":[...]} shape as from querySubscriptions. When purchase is
                        // null, the array is empty.
                        AlraLor.querySubscription(currentActivity, productID7, new ISpeificPurchaseListener() {
                            @Override
                            public void onPurchaseResponse(Purchase purchase) {
                                List<Purchase> list = new ArrayList<>();
                                if (purchase != null)
                                    list.add(purchase);
                                JSONObject resultJson = new JSONObject();
                                try {
                                    resultJson.put("userInfo", toJsonArray(list));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback("AlraLorQuerySubscriptionNotification", resultJson.toString());
                            }
                        });
                        break;
                    case "querySubscriptions":
                        // Shares its message name with querySubscription, so Unity cannot tell
                        // from the name alone which query produced a reply.
                        AlraLor.querySubscriptions(currentActivity, new IPurchaseResponseListener() {
                            @Override
                            public void onPurchaseResponse(List<Purchase> list) {
                                JSONObject resultJson = new JSONObject();
                                try {
                                    resultJson.put("userInfo", toJsonArray(list));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback("AlraLorQuerySubscriptionNotification", resultJson.toString());
                            }
                        });
                        break;
                    case "setLanguage":
                        // Reads the same "langID" key that startWithAppID uses for its language.
                        String languageKey = unityJsonObject.optString("langID");
                        AlraLor.setLanguage(languageKey);
                        break;
                    case "openService":
                        String service = unityJsonObject.optString("service");
                        Map<String, String> extra = null;
                        try {
                            if (unityJsonObject.has("extra")) {
                                extra = toMap(unityJsonObject.getJSONObject("extra"));
                            }
                        } catch (Exception e) {
                            PnLog.e(TAG, "获取openService附加参数发生错误：");
                            e.printStackTrace();
                        }
                        AlraLor.openService(currentActivity, service, extra);
                        break;
                    case "facebookFeedWithImage":
                        String imagePath = unityJsonObject.optString("image");
                        Map<String, String> ex = null;
                        try {
                            if (unityJsonObject.has("extra")) {
                                ex = toMap(unityJsonObject.getJSONObject("extra"));
                            }
                        } catch (Exception e) {
                            PnLog.e(TAG, "获取facebookFeedWithImage附加参数发生错误：");
                            e.printStackTrace();
                        }
                        // decodeFile returns null if the path is empty or the file cannot be
                        // decoded, and the result is handed to facebookFeedWithImage either way.
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        AlraLor.facebookFeedWithImage(currentActivity, bitmap, ex, new IFeedListener() {
                            @Override
                            public void onError(String msg) {
                                if (TextUtils.isEmpty(msg)) {
                                    PnLog.d(TAG, "Facebook分享图片成功");
                                } else
                                    PnLog.d(TAG, "Facebook分享图片失败： " + msg);
                            }
                        });
                        break;
                    case "facebookFeedWithMessage":
                        String message = unityJsonObject.optString("text");
                        String link = unityJsonObject.optString("link");
                        Map<String, String> ex1 = null;
                        try {
                            if (unityJsonObject.has("extra")) {
                                ex1 = toMap(unityJsonObject.getJSONObject("extra"));
                            }
                        } catch (Exception e) {
                            PnLog.e(TAG, "获取facebookFeedWithMessage附加参数发生错误：");
                            e.printStackTrace();
                        }
                        AlraLor.facebookFeedWithMessage(currentActivity, message, link, ex1, new IFeedListener() {
                            @Override
                            public void onError(String msg) {
                                // Same rule as the image feed: an empty msg is logged as success,
                                // any other text as failure, and neither is reported to Unity.
                                if (TextUtils.isEmpty(msg)) {
                                    PnLog.d(TAG, "Facebook分享文字成功");
                                } else
                                    PnLog.d(TAG, "Facebook分享文字失败： " + msg);
                            }
                        });
                        break;
                    case "instagramFeedWithImage":
                        String imagePath1 = unityJsonObject.optString("image");
                        Map<String, String> ex2 = null;
                        try {
                            if (unityJsonObject.has("extra")) {
                                ex2 = toMap(unityJsonObject.getJSONObject("extra"));
                            }
                        } catch (Exception e) {
                            PnLog.e(TAG, "获取instagramFeedWithImage附加参数发生错误：");
                            e.printStackTrace();
                        }
                        Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath1);
                        // return leaves the Runnable, which has the same effect as break because
                        // nothing follows the switch. The SDK is not called and Unity gets no
                        // reply.
                        if (bitmap1 == null) {
                            PnLog.e(TAG, "获取instagramFeedWithImage图片失败");
                            return;
                        }
                        AlraLor.instagramFeedWithImage(currentActivity, bitmap1, ex2);
                        break;
                    case "showAdWithExtra":
                        Map<String, String> ex3 = null;
                        try {
                            if (unityJsonObject.has("extra")) {
                                ex3 = toMap(unityJsonObject.getJSONObject("extra"));
                            }
                        } catch (Exception e) {
                            PnLog.e(TAG, "获取showAdWithExtra附加参数发生错误：");
                            e.printStackTrace();
                        }
                        // Ad progress can only reach Unity through the receiver's
                        // AlraLorAdRewardsNotification branch, if such broadcasts arrive.
                        AlraLor.showAdWithExtra(currentActivity, ex3);
                        break;
                }
            }
        });
    }//unityPort

    /**
     * Puts each Purchase object itself into the array, without picking out fields. A null list
     * gives an empty array, so callers always get a value to serialise.
     */
    private static JSONArray toJsonArray(List<Purchase> list) {
        JSONArray jsonArray = new JSONArray();
        if (list == null) {
            PnLog.d(TAG, "toJsonArray list is null");
            return jsonArray;
        }
        for (Purchase purchase : list) {
            jsonArray.put(purchase);
        }
        return jsonArray;
    }

    /**
     * Same pattern as toJsonArray, but for the SDK's own ProductDetails type; a null list also
     * gives [].
     */
    private static JSONArray productlistToJsonArray(List<ProductDetails> list) {
        JSONArray jsonArray = new JSONArray();
        if (list == null) {
            PnLog.d(TAG, "productlistToJsonArray list is null");
            return jsonArray;
        }
        for (ProductDetails productDetails : list) {
            jsonArray.put(productDetails);
        }

        return jsonArray;
    }

    /**
     * Callers pass a non-null object, since each one checks has("extra") and calls getJSONObject
     * first. getString coerces non-string values to text, so {"lv":5} becomes "lv" mapped to "5",
     * and a nested object becomes its JSON text. A key that fails to convert is logged and
     * skipped, and the rest are kept.
     */
    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = null;
            try {
                value = json.getString(key);
                map.put(key, value);
            } catch (JSONException e) {
                PnLog.e(TAG, "jsonObject转Map失败");
                e.printStackTrace();
            }

        }
        return map;
    }

    /**
     * A null array gives an empty list because the null check is part of the loop condition.
     * getString coerces each element, so [1,"a"] becomes ["1","a"], and any element that fails is
     * skipped.
     */
    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                list.add(array.getString(i));
            } catch (JSONException e) {
                PnLog.e(TAG, "jsonArray转List失败");
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * UnitySendMessage calls the method named methodName on the target object with one string
     * argument. The notification names used as methodName are therefore the method names the Unity
     * side must define.
     */
    private static void callback(String methodName, String parm) {
        PnLog.d(TAG, "回调Unity方法：" + methodName + " 参数：" + parm);
        UnityPlayer.UnitySendMessage(unityObjectName, methodName, parm);
    }

    /**
     * Holds the activity the receiver was last registered on. It is compared by identity only, and
     * an activity that is not this one triggers a new registration.
     */
    private static Activity registeredActivity;

    private static void registBroadcast(Activity currentActivity) {
        // The receiver is registered once per activity, so each broadcast reaches Unity once.
        if (registeredActivity == currentActivity) return;
        // Recorded before registering, so a repeat call with the same activity returns at the
        // identity check above.
        registeredActivity = currentActivity;
        // These four actions match the four branches in the receiver's onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("AlraLorPassportNotification");
        filter.addAction("AlraLorRequestPaymentNotification");
        filter.addAction("AlraLorPaymentNotification");
        filter.addAction("AlraLorAdRewardsNotification");
        // From API 33 (Android 13) the flag overload is used, and RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            currentActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13 a signature permission keeps out broadcasts from other apps.
            currentActivity.registerReceiver(receiver, filter, currentActivity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * A single static receiver is shared by every registration. Each action has its own
     * independent if-block, and each forwards to Unity under the action string itself as the
     * method name.
     */
    static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PnLog.d(TAG, "接收到广播：" + action);
            if (TextUtils.equals(action, "AlraLorPassportNotification")) {
                // When no account is signed in, Unity receives the same message name with an empty
                // string instead of JSON.
                Map<String, Object> accountInfo = AlraLor.getAccountInfo();
                if (accountInfo == null) {
                    PnLog.w(TAG, "账户没登录");
                    callback(action, "");
                    return;
                }
                String uid = (String) accountInfo.get("uid");
                String jwt = (String) accountInfo.get("jwt");
                // The casts unbox Integer values, so the SDK's map must hold Integer objects under
                // "age" and "guest".
                int age = (int) accountInfo.get("age");
                String idmd5 = (String) accountInfo.get("idmd5");
                String aastatus = (String) accountInfo.get("aa-status");
                int guest = (int) accountInfo.get("guest");
                // The reply has the shape
                // {"userInfo":{"uid":...,"jwt":...,"age":...,"idmd5":...,"aa-status":...,"guest":...}}.
                JSONObject userInfo = new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    userInfo.put("uid", uid);
                    userInfo.put("jwt", jwt);
                    userInfo.put("age", age);
                    userInfo.put("idmd5", idmd5);
                    userInfo.put("aa-status", aastatus);
                    userInfo.put("guest", guest);

                    json.put("userInfo", userInfo);
                } catch (JSONException e) {
                    PnLog.e(TAG, "json化账户信息发生错误：");
                    e.printStackTrace();
                }
                callback(action, json.toString());
            }
            if (TextUtils.equals(action, "AlraLorPaymentNotification")) {
                String productid = intent.getStringExtra("productid");
                String nonce = intent.getStringExtra("nonce");
                String orderid = intent.getStringExtra("orderid");
                String transactionid = intent.getStringExtra("transactionid");
                // An empty productid only changes the log line. The message is still sent, so
                // Unity has to detect a failure from the missing field.
                if (TextUtils.isEmpty(productid)) {
                    Log.d(TAG, "广播接收，充值失败，productid is empty!");
                } else {
                    Log.d(TAG, "广播接收，充值成功 " + productid);
                }

                // With org.json, putting a null value omits the key, so any extra absent from the
                // intent is simply missing from userInfo.
                JSONObject userInfo = new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    userInfo.put("productid", productid);
                    userInfo.put("nonce", nonce);
                    userInfo.put("orderid", orderid);
                    userInfo.put("transactionid", transactionid);

                    json.put("userInfo", userInfo);
                } catch (JSONException e) {
                    PnLog.e(TAG, "json化充值结果发生错误：");
                    e.printStackTrace();
                }
                callback(action, json.toString());
            }
            if (TextUtils.equals(action, "AlraLorRequestPaymentNotification")) {
                String productid = intent.getStringExtra("productid");
                JSONObject json = new JSONObject();
                try {
                    // Here userInfo is the product id string itself, not an object. If the id is
                    // null the key is omitted and Unity receives {}.
                    json.put("userInfo", productid);
                } catch (JSONException e) {
                    PnLog.e(TAG, "json化充值请求发生错误：");
                    e.printStackTrace();
                }
                callback(action, json.toString());
            }
            if (TextUtils.equals(action, "AlraLorAdRewardsNotification")) {
                String status = intent.getStringExtra("status");
                Log.d(TAG, "广告状态：" + status);
                if (TextUtils.equals(status, "cancel")) {
                    Log.d(TAG, "无广告，取消显示");
                }
                if (TextUtils.equals(status, "start")) {
                    Log.d(TAG, "广告显示开始");
                }
                if (TextUtils.equals(status, "complete")) {
                    Log.d(TAG, "广告显示结束");
                }
                // These defaults stay for every status except "reward". For example, status
                // "start" yields {"object":"start","userInfo":{"label":"","amount":-1}}.
                String label = "";
                int amount = -1;
                if (TextUtils.equals(status, "reward")) {
                    Log.d(TAG, "玩家已观看广告，需发送广告奖励");
                    label = intent.getStringExtra("label");
                    // getIntExtra returns -1 when the "amount" extra is missing, so -1 means no
                    // amount was given.
                    amount = intent.getIntExtra("amount", -1);
                }
                JSONObject json = new JSONObject();
                try {
                    JSONObject userInfo = new JSONObject();
                    userInfo.put("label", label);
                    userInfo.put("amount", amount);
                    json.put("object", status);
                    json.put("userInfo", userInfo);
                } catch (JSONException e) {
                    PnLog.e(TAG, "json化广告状态发生错误：");
                    e.printStackTrace();
                }
                callback(action, json.toString());
            }

        }
    };
}
